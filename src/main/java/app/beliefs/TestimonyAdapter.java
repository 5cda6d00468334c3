package app.beliefs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import youtube.VideoIntents;
import org.ralteto.tjc_ia3.R;
import org.ralteto.tjc_ia3.core.PlayaudioActivity;

/*
	This class shows the testimonies in a list with
	three text fields and one image for every item
*/
public class TestimonyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * storage for the context.
     */
    private Context context;

    /**
     * storage for the views.
     */
    private LayoutInflater inflater;

    /**
     * storage for the filter.
     */
    private TestimonyFilter filter;

    /**
     * storage for items for the list.
     */
    List<SermonItem> allItems = Collections.emptyList();

    /**
     * storage for the items as they are shown.
     */
    List<SermonItem> visibleItems = Collections.emptyList();

    /**
     * storage for the selectedPosition from a array of items.
     */
    int selectedPosition = -1;

    /**
     * the SermonItem selected.
     */
    SermonItem selected;

    /**
     * storage for audioOnly.
     */
    boolean audioOnly = false;

    /**
     * Create a new TestimonyAdapter with items showed.
     * @param c storage for the current display context.
     * @param sermonItems what to show.
     */
    public TestimonyAdapter(Context c, List<SermonItem> sermonItems, boolean isAudio) {
        this.context = c;
        this.inflater = LayoutInflater.from(c);
        // Both fields start as the same list; the filter replaces only visibleItems, so allItems
        // always keeps the full set.
        this.visibleItems = sermonItems;
        this.allItems = sermonItems;
        this.audioOnly = isAudio;
    }

    /**
     * get the item count.
     * @return int size count.
     */
    @Override
    public int getItemCount() {
        // The count follows the filtered list.
        return visibleItems.size();
    }

    /**
     * get a filter on our data.
     * @return String / Filter.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new TestimonyFilter();
        }
        return filter;
    }

    /**
     * Binds the item at the given position to the holder.
     * @param viewHolder The ViewHolder which should be updated to represent the contents of the item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TestimonyViewHolder holder = (TestimonyViewHolder) viewHolder;
        // selected is overwritten on every bind, so it holds the last bound item, not the clicked
        // one.
        selected = visibleItems.get(position);

        holder.titleView.setText(selected.title);
        holder.authorView.setText(selected.author);
        holder.videoId = selected.videoId;
        holder.mediaType = selected.subType;
        holder.audioLink = selected.url;
        holder.testimonyId = selected.id;
        // An empty church clears what a recycled row showed before.
        if (selected.church.length() > 0) {
            holder.churchView.setText(selected.church);
        } else {
            holder.churchView.setText("");
        }

        // subType must be an integer string or parseInt throws NumberFormatException.
        int subType = Integer.parseInt(selected.subType);
        int resource;
        // The audio icon appears only in audio-only lists and only for subtype 5.
        if (audioOnly && subType == 5) {
            resource = R.drawable.ic_list_testimony_audio;
        }
        else {
            resource = R.drawable.ic_list_testimony_video;
        }
        holder.imageView.setImageResource(resource);

        // Only the row at selectedPosition is highlighted; the initial -1 matches no row.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(R.color.item_selected);
        }
        else {
            holder.itemView.setBackgroundResource(android.R.color.background_light);
        }
    }

    /**
     * Creates a holder for one list row.
     * @param parent The ViewGroup into which the new View will be added after it is bound to an adapter position.
     * @param viewType The view type of the new View.
     * @return the new holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching; RecyclerView adds the view to parent itself.
        View view = inflater.inflate(R.layout.sermon_container, parent, false);
        return new TestimonyViewHolder(view);
    }

    /**
     * Holds the views of one list row.
     */
    class TestimonyViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        /**
         * storage for audio link.
         */
        String audioLink;
        /**
         * storage for mediaType.
         */
        String mediaType;
        /**
         * storage for videoId.
         */
        String videoId;
        /**
         * storage for the youTubeFlag.
         */
        String youtubeFlag;
        /**
         * storage for testimonyId.
         */
        String testimonyId;
        /**
         * storage for titleText view.
         */
        TextView titleView;
        /**
         * storage for authorText view.
         */
        TextView authorView;
        /**
         * storage for churchText view.
         */
        TextView churchView;
        /**
         * storage for imageThumbNail view.
         */
        ImageView imageView;

        /**
         * the testimony ViewHolder view.
         * @param itemView any item in the view.
         */
        public TestimonyViewHolder(View itemView) {
            super(itemView);
            // A long press on the row opens the context menu built in onCreateContextMenu.
            itemView.setOnCreateContextMenuListener(this);
            titleView = itemView.findViewById(R.id.textTitle);
            authorView = itemView.findViewById(R.id.textAuthor);
            churchView = itemView.findViewById(R.id.textChurch);
            imageView = itemView.findViewById(R.id.imgView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TestimonyAdapter.TestimonyViewHolder thisHolder = TestimonyViewHolder.this;

                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder's
                    // position is pending; such a tap is ignored.
                    if (thisHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    thisHolder.getAdapter().selectedPosition = thisHolder.getAdapterPosition();
                    // Rebinds every row so the old highlight is cleared and the new one drawn.
                    notifyDataSetChanged();

                    // Subtype "5" always plays as audio; "7" plays as audio only in an audio-only
                    // list; everything else opens as video.
                    if ( thisHolder.mediaType.equals("5") ||  (thisHolder.mediaType.equals("7") && audioOnly)) {//audio
                        String filePath = MediaUrls.resolveUrl(thisHolder.audioLink);
                        Intent playAudioIntent = new Intent(context, PlayaudioActivity.class);
                        String data = visibleItems.get(selectedPosition).title + "%";
                        data += visibleItems.get(selectedPosition).author + "%";
                        data += visibleItems.get(selectedPosition).church + "%";
                        // The downloaded flag sent to the player is always "0" here, while
                        // FavoriteAdapter sends sermon.downloaded.
                        data += "0";
                        playAudioIntent.putExtra("audioURL", filePath);
                        playAudioIntent.putExtra("audioInfo", data);
                        context.startActivity(playAudioIntent);
                    } else{
                        // videoSiteId "1" starts the YouTube intent from VideoIntents; any other value
                        // opens the Vimeo player page.
                        thisHolder.youtubeFlag = thisHolder.getAdapter().visibleItems.get(selectedPosition).videoSiteId;
                        if (thisHolder.youtubeFlag.equals("1")) {
                            Intent intent = VideoIntents.createPlayVideoIntent(context, thisHolder.videoId, false, true);
                            Intent youTubeWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + thisHolder.videoId));
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                Toast.makeText(context, R.string.suggestyouTubeAppMsg, Toast.LENGTH_LONG).show();
                                context.startActivity(youTubeWebIntent);
                            }
                        } else {
                            context.startActivity(new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("http://player.vimeo.com/video/" + thisHolder.videoId)));
                        }
                    }
                }
            });
        }

        /**
         * Creates the Context Menu on long click, which offers to add the item to the favorites list.
         * The item's data is stored as a string array in the DB when it is not in the list yet.
         *
         * @param menu Context menu we are populating
         * @param v    View for which we are creating the context menu
         * @param menuInfo menu information
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.setHeaderTitle(R.string.testlistMenu);
            menu.add(R.string.addText).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                /**
                 * Adds the item to the favorites list and the DB, or tells that it is already there.
                 * @param item Long click context menu.
                 * @return true if success.
                 */
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    SermonItem sermon = TestimonyViewHolder.this.getAdapter().visibleItems.get(TestimonyViewHolder.this.getAdapterPosition());
                    // Duplicates are detected by id, so the same item is never added to testiList
                    // twice.
                    if (!SermonData.containsTestiItem(SermonData.testiList, sermon.id)) {
                        String msg = context.getString(R.string.thistestimonyText) + sermon.title + " " + context.getString(R.string.willaddFavorites);
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        // Empty video fields are stored as "0".
                        String vId =  (sermon.videoId.isEmpty()) ? "0" : sermon.videoId;
                        String vSiteId =  (sermon.videoSiteId.isEmpty()) ? "0" : sermon.videoSiteId;
                        // testiList is the shared list that FavoriteAdapter shows as its items.
                        SermonData.testiList.add(sermon);
                        // Nine values in testilist column order, one more than storeTestimony
                        // passes to updateRow.
                        String[] columnData = {sermon.id, sermon.title, sermon.author, sermon.church, sermon.subType, sermon.downloaded, sermon.url, vId, vSiteId};
                        SermonData.database.insertRow("testilist", columnData);
                    } else {
                        Toast.makeText(context, R.string.alreadinTestlist, Toast.LENGTH_LONG).show();
                    }
                    // Returning true marks the menu click as handled.
                    return true;
                }
            });
        }

        /**
         * Gives the adapter that owns this holder.
         *
         * @return TestimonyAdapter - the enclosing adapter
         */
        final TestimonyAdapter getAdapter() {
            return TestimonyAdapter.this;
        }
    }

    /**
     * Used for filtering.
     */
    private class TestimonyFilter extends Filter {

        /**
         * Filter the items by title, author or church.
         *
         * @param query what to search for.
         * @return the matching items.
         */
        @Override
        protected FilterResults performFiltering(CharSequence query) {
            FilterResults results = new FilterResults();
            // An empty query shows the full list again; query must not be null.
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
         * Publish the data.
         *
         * @param query what to search for.
         * @param results what you want to filter.
         */
        @Override
        protected void publishResults(CharSequence query, FilterResults results) {
            // Runs on the UI thread; only visibleItems changes, so the next search again starts
            // from allItems.
            visibleItems = (List<SermonItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
