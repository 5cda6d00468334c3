package app.beliefs;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import youtube.VideoIntents;

import org.ralteto.tjc_ia3.R;

/**
 * A fragment showing the basic belief videos as an expandable list grouped by topic.
 */
public class BasicBeliefsVideoFragment extends Fragment {

    Context context;
    View rootView;
    ExpandableListView listView;
    ExpandableListAdapter adapter;
    List<String> group_titles; // header titles
    // child data in format of group head category, and list of (title, video id) pairs
    LinkedHashMap<String, List<String[]>> video_map;
    private LinearLayoutManager layoutManager;
    View selectedView;

    /**
     * Creates a new instance of this fragment.
     */
    public static BasicBeliefsVideoFragment newInstance() {
        return new BasicBeliefsVideoFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields outlive a destroyed view, so this drops any row kept from an earlier
        // creation.
        selectedView = null;
        context = getActivity();

        layoutManager = new LinearLayoutManager(context);
        rootView = inflater.inflate(R.layout.fragment_basicbeliefs_video, container, false);

        // get the listview and listen to item selection from user
        listView = rootView.findViewById(R.id.expandableListView);
        // The catalog is rebuilt each time the view is created, so a sortMode change shows once
        // the view is recreated.
        video_map = BasicBeliefsVideoCatalog.getVideoCatalog();
        // The click handler maps groupPosition back through this list. It must stay in the same
        // order as the keys passed to the adapter.
        group_titles = new ArrayList<>(video_map.keySet());

        adapter = new BasicBeliefsVideoAdapter(context, group_titles, video_map);
        listView.setAdapter(adapter);

// Listview expand and collapse entry
        // Listview Group expanded listener
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        // Listview Group collapsed listener
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        // capture the title/video id pair when user click on a specific item in drop down list
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, final View view,
                                        int groupPosition, int childPosition, long id) {

                // Positions index straight into the catalog lists, so the adapter must list
                // children in the same order.
                String[] string_pair = video_map.get(group_titles.get((groupPosition)))
                        .get(childPosition);
                // At most one row is highlighted. A new row takes the highlight and the previous
                // row is reset, while clicking the highlighted row again resets it to the light
                // background.
                if (selectedView != view) {
                    view.setBackgroundResource(R.color.item_selected);
                    if (selectedView != null) {
                        selectedView.setBackgroundResource(android.R.color.background_light);
                    }
                    selectedView = view;
                } else {
                    if (selectedView != null) {
                        selectedView.setBackgroundResource(android.R.color.background_light);
                    }
                    selectedView = null;
                }

                // Index 1 is the video id; the title at index 0 is not used here.
                Intent youtube_player = VideoIntents.createPlayVideoIntent(context, string_pair[1], false, true);
                // This is built before the try so the catch block can start it with the same id.
                Intent browser_player = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.youtube.com/watch?v=" + string_pair[1]));
                // fall back to the browser when the YouTube app is not available
                try {
                    youtube_player.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(youtube_player);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, R.string.suggestyouTubeAppMsg, Toast.LENGTH_LONG).show();
                    context.startActivity(browser_player);
                }
                // Returning true marks the click as handled.
                return true;
            }
        });

        return rootView;

    }
}
