package app.beliefs;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import youtube.VideoIntents;
import org.ralteto.tjc_ia3.R;
import org.ralteto.tjc_ia3.core.PlayaudioActivity;

/*
	This class shows the favorite testimonies with
	three text fields, one image, one play button and one download button
*/

public class FavoriteAdapter extends BaseAdapter implements Filterable {

    /**
     * inflater for the list rows.
     */
    private LayoutInflater inflater;
    /**
     * an array with the permission it needs to save the audio.
     */
    String[] permissions = new String[] {
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * The context of the layout.
     */
    Context context;
    /**
     * the download status for the audio.
     */
    ProgressDialog progressDialog;
    /**
     * we get/set the information in items.
     */
    private ArrayList<SermonItem> items;
    /**
     * storage for power for the audio download.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * storage for the filter.
     */
    private SermonFilter filter;
    /**
     * the list storage.
     */
    List<SermonItem> allItems = Collections.emptyList();
    /**
     * the list storage.
     */
    List<SermonItem> visibleItems = Collections.emptyList();

    /**
     * Initializes the gobal Context variable and takes the favorites list upon instantiation of the class.
     *
     * @param context The contex for the layout.
     */
    FavoriteAdapter(Context context) {
        // items is the same list object as SermonData.testiList, so removals here also change that
        // shared list and whatever else reads it.
        this.context = context;
        this.items = SermonData.testiList;
    }

    /**
     * Removes an item from the ListView, or removes all items when {@code position}
     * equals {@code -1}.
     *
     * @param position      An item position
     */
    public void removeItem(int position) {
        // -1 clears the whole list; any other value must be a valid index into items, or remove
        // throws IndexOutOfBoundsException.
        if (position == -1) {
            // remove all items
            while (this.items.size() != 0){
                // Removes the head until the list is empty; on an already empty list the loop body
                // never runs.
                items.remove(0);
            }
        } else {
            // remove a specific item
            this.items.remove(position);
        }
        notifyDataSetChanged();
    }

    /**
     * get the number of items.
     *
     * @return Length of array as integer.
     */
    @Override
    public int getCount() {
        // The row count and the rows in getView both come from items; visibleItems, which the
        // filter sets, is not read here.
        return this.items.size();
    }

    /**
     * get the filter.
     *
     * @return String / Filter.
     */
    @Override
    public Filter getFilter() {
        // Created on first use and then reused for every later search.
        if (filter == null) {
            filter = new SermonFilter();
        }
        return filter;
    }

    /**
     * get the item index.
     *
     * @return The item at the specified position.
     * @param index The position of the item within data set of the adapter.
     */
    @Override
    public Object getItem(int index) {
        return this.items.get(index);
    }

    /**
     * get item id.
     *
     * @return always 0.
     * @param id The position of the item
     */
    @Override
    public long getItemId(int id) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Loads the texts, the media type image, the play button and the download button
     * for every ListView Item
     *
     * @param position    The position of the item within the adapter's data set of the item whose view we want.
     * @param convertView An view that has already been inflated and instantiated
     * @param parent      The parent that this view will eventually be attached to.
     * @return View    The view corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is looked up once, on the first row that is drawn.
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Recycled rows keep their long-click setting, so only newly inflated rows need it set.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sermon_container, parent, false);
            convertView.setLongClickable(true);
        }

        TextView titleTextView = convertView.findViewById(R.id.textTitle);
        TextView authorTextView = convertView.findViewById(R.id.textAuthor);
        TextView churchlocTextView = convertView.findViewById(R.id.textChurch);
        ImageView mediaTypeImageView = convertView.findViewById(R.id.imgView);
        ImageView playImageView = convertView.findViewById(R.id.imagePlay);
        ImageView downloadImageView = convertView.findViewById(R.id.imageDownload);

        final SermonItem sermon = items.get(position);

        convertView.setSelected(true);
        titleTextView.setText(sermon.title);
        authorTextView.setText(sermon.author);
        churchlocTextView.setText(sermon.church);

        playImageView.setVisibility(View.VISIBLE);
        // downloaded must be an integer string or parseInt throws NumberFormatException; 0 means
        // the audio is not stored locally.
        int isDownloaded = Integer.parseInt(sermon.downloaded);
        // Only audio subtypes "5" and "7" that are not yet downloaded get a download button;
        // INVISIBLE keeps its space so the row layout stays the same.
        if ( (sermon.subType.equals("5") ||  sermon.subType.equals("7")) && isDownloaded == 0){
            downloadImageView.setVisibility(View.VISIBLE);
        }
        else {
            downloadImageView.setVisibility(View.INVISIBLE);
        }

        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subtypes "5" and "7" play as audio; every other subtype opens a video.
                if ( sermon.subType.equals("5") ||  sermon.subType.equals("7")) {//audio
                    String filePath = MediaUrls.resolveUrl(sermon.url);

                    Intent playAudioIntent = new Intent(context, PlayaudioActivity.class);
                    // audioInfo joins title, author, church and the downloaded flag with "%", e.g.
                    // "Title%Author%Church%0"; a "%" inside a field shifts the later parts.
                    String str = sermon.title + "%";
                    str += sermon.author + "%";
                    str += sermon.church + "%";
                    str += sermon.downloaded;
                    playAudioIntent.putExtra("audioURL", filePath);
                    playAudioIntent.putExtra("audioInfo", str);
                    context.startActivity(playAudioIntent);
                } else {
                    // videoSiteId "1" starts the YouTube intent from VideoIntents; any other value
                    // opens the Vimeo player page.
                    if (sermon.videoSiteId.equals("1")) {
                        Intent intent = VideoIntents.createPlayVideoIntent(context, sermon.videoId, false, true);
                        Intent youTubeWebIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.youtube.com/watch?v=" + sermon.videoId));
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, R.string.suggestyouTubeAppMsg, Toast.LENGTH_LONG).show();
                            context.startActivity(youTubeWebIntent);
                        }
                    } else {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://player.vimeo.com/video/" + sermon.videoId)));
                    }
                }
            }
        });

        // Replaced on every getView call; a download click attaches its cancel listener to
        // whichever dialog is current then.
        progressDialog = new ProgressDialog(context);
        downloadImageView.setOnClickListener(new TestimonyDownloadClickListener(this, sermon, playImageView, downloadImageView));

        int thumbnailResourceId =0;

        // subType must parse as an integer; only 5 gets the audio icon, so subtype 7 shows the
        // video icon although it plays as audio.
        if (Integer.parseInt(sermon.subType) == 5) {
            thumbnailResourceId = R.drawable.ic_list_testimony_audio;
        }
        else {
            thumbnailResourceId = R.drawable.ic_list_testimony_video;
        }
        mediaTypeImageView.setImageResource(thumbnailResourceId);
        return convertView;
    }

    /**
     * Used for filtering.
     */
    private class SermonFilter extends Filter {

        /**
         * Filter data entered when searching.
         * @param query of data
         * @return Filter.FilterResults.
         */
        @Override
        protected FilterResults performFiltering(CharSequence query) {
            FilterResults results = new FilterResults();
            // An empty query restores the full list; query must not be null.
            if (query.length() == 0) {
                results.values = allItems;
                results.count = allItems.size();
            } else {
                List<SermonItem> filteredItems = new ArrayList<>();
                for (int i = 0; i < allItems.size(); i++) {
                    // Case-insensitive substring match on title, author or church, e.g. "john"
                    // matches "St. John"; all three fields must be non-null.
                    if (allItems.get(i).title.toUpperCase().contains(query.toString().toUpperCase())
                            || allItems.get(i).author.toUpperCase().contains(query.toString().toUpperCase())
                            || allItems.get(i).church.toUpperCase().contains(query.toString().toUpperCase()))
                        filteredItems.add(allItems.get(i));
                }
                results.count = filteredItems.size();
                results.values = filteredItems;
            }
            return results;
        }

        /**
         * Publish the filtered data.
         * @param query of data
         * @param results.
         */
        @Override
        protected void publishResults(CharSequence query, FilterResults results) {
            // Runs on the UI thread; the unchecked cast holds because performFiltering only stores
            // List<SermonItem> values.
            visibleItems = (List<SermonItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
