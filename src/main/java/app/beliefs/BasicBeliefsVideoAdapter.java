/*
 * Feeds an ExpandableListView with one group row per title and, under it, one child row per video
 * entry that the map holds for that title string. Groups and children are looked up by position,
 * first in titles and then in the list found under that title. Both row kinds come from platform
 * simple layouts and are filled by row, which reuses a recycled view when one is given.
 */
package app.beliefs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * The belief topics as groups, in the order of titles; each expands to the titles (pair[0]) of
 * its videos in the catalog's order.
 */
public class BasicBeliefsVideoAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> titles;
    private final Map<String, List<String[]>> videos;

    public BasicBeliefsVideoAdapter(Context context, List<String> titles, Map<String, List<String[]>> videos) {
        this.context = context;
        this.titles = titles;
        this.videos = videos;
    }

    @Override
    public int getGroupCount() {
        return titles.size();
    }

    @Override
    public int getChildrenCount(int group) {
        // Each title must have an entry in videos, or get yields no list and size fails.
        return videos.get(titles.get(group)).size();
    }

    @Override
    public Object getGroup(int group) {
        return titles.get(group);
    }

    @Override
    public Object getChild(int group, int child) {
        return videos.get(titles.get(group)).get(child);
    }

    @Override
    public long getGroupId(int group) {
        return group;
    }

    @Override
    public long getChildId(int group, int child) {
        return child;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are bare positions, so they change when the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        return true;
    }

    @Override
    public View getGroupView(int group, boolean expanded, View view, ViewGroup parent) {
        return row(android.R.layout.simple_expandable_list_item_1, view, parent, titles.get(group));
    }

    @Override
    public View getChildView(int group, int child, boolean last, View view, ViewGroup parent) {
        // getChild returns the whole String[] entry; only element 0 is shown as the child's text.
        return row(android.R.layout.simple_list_item_1, view, parent, ((String[]) getChild(group, child))[0]);
    }

    private View row(int layout, View view, ViewGroup parent, String text) {
        // A new view is inflated only when the list offers no recycled one; false leaves attaching
        // to the list itself.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(text);
        return view;
    }
}
