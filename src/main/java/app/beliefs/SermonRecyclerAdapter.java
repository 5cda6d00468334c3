/*
 * Adapts a caller-supplied list of sermons to a RecyclerView with search, selection and playlist
 * adding. allSermons keeps the full list while sermons holds what is shown; both start as the same
 * list, and the filter swaps sermons for its results. Binding copies each sermon's ids, type and
 * audio path into the view holder. The holder's tap handler records the selected position, redraws
 * the highlight and starts audio playback or a YouTube or Vimeo video. A long-press context menu
 * adds the sermon to SermonData.playlist and inserts it into the playlist table unless its id is
 * already there.
 */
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

import org.ralteto.tjc_ia3.R;
import org.ralteto.tjc_ia3.core.PlayaudioActivity;
import youtube.VideoIntents;

public class SermonRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    @SuppressWarnings("FieldCanBeLocal")
    private LayoutInflater inflater;
    List<SermonItem> allSermons = Collections.emptyList();
    List<SermonItem> sermons = Collections.emptyList();
    /**
     * Adapter position of the last tapped row, or -1 when none has been tapped; onBindViewHolder
     * highlights only the row at this position.
     */
    int selectedPosition = -1;
    /**
     * Set from the constructor; when false, every row gets the video icon.
     */
    boolean audioOnly = false;
    private Context context;
    private RecyclerSermonFilter filter;
    /**
     * Holds whichever sermon was bound last, not the tapped one; tap handling reads the holder's
     * fields and the list instead.
     */
    SermonItem currentSermon;
    
    /**
     * data becomes both the shown list and the full list, as the same object.
     */
    public SermonRecyclerAdapter(Context context, List<SermonItem> data, boolean audio) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.sermons = data;
        this.allSermons = data;
        this.audioOnly = audio;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = this.inflater.inflate(R.layout.sermon_container, parent, false);
        return new SermonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SermonViewHolder sermonHolder = (SermonViewHolder) holder;
        this.currentSermon = sermons.get(position);
        sermonHolder.titleView.setText(currentSermon.title);
        sermonHolder.authorView.setText(currentSermon.author);
        // These copies let the row's tap handler use the bound sermon's video id, type and audio
        // path without looking them up again.
        sermonHolder.videoId = currentSermon.videoId;
        sermonHolder.type  = currentSermon.subType;
        sermonHolder.audioPath = currentSermon.url;
        sermonHolder.sermonId = currentSermon.id;
        // An empty church clears what a recycled row showed before.
        if (currentSermon.church.length() > 0)
        	sermonHolder.churchView.setText(currentSermon.church);
        else
        	sermonHolder.churchView.setText("");
                
        // subType must parse as an integer. With audioOnly true, subType 7 gets the audio icon and
        // 6 the video icon.
        int subType = Integer.parseInt(currentSermon.subType);
        if (audioOnly && (subType == 5 || subType == 7))
        	sermonHolder.imageView.setImageResource(R.drawable.ic_list_sermon_audio);
        else
			sermonHolder.imageView.setImageResource(R.drawable.ic_list_sermon_video);

        // Both branches set a background so a recycled row drops an old highlight.
        if (selectedPosition == position) {
            sermonHolder.itemView.setBackgroundResource(R.color.item_selected);
        } else {
			sermonHolder.itemView.setBackgroundResource(android.R.color.background_light);
        }
    }

    @Override
    public int getItemCount() {
        return sermons.size();
    }

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new RecyclerSermonFilter();
		return filter;
	}
	
	/**
	 * Holds one row's widgets plus strings copied from its sermon in onBindViewHolder;
	 * selectedFlag is filled on tap from the sermon's videoSiteId.
	 */
	class SermonViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener  {
        // row widgets and metadata of the bound sermon
        TextView titleView;
        TextView authorView;
        TextView churchView;
        ImageView imageView;
        String videoId;
        String type;
        String selectedFlag;
        String audioPath;
        String sermonId;
        
        public SermonViewHolder(View itemView) {
            super(itemView);
            // Registering here makes a long press on the row build the context menu below.
            itemView.setOnCreateContextMenuListener(this);
            
            titleView = itemView.findViewById(R.id.textTitle);
            authorView = itemView.findViewById(R.id.textAuthor);
            churchView = itemView.findViewById(R.id.textChurch);
            imageView = itemView.findViewById(R.id.imgView);
                       
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // a tap while the row's position is pending is ignored
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    // mark selected item
                    selectedPosition = getAdapterPosition();
                    // redraw with selected color(s)
                    notifyDataSetChanged();
                    if (type.equals("5") || type.equals("7") && audioOnly) {
                    	 	// is audio
                   	       String url = MediaUrls.resolveUrl(audioPath);
                  	       final Intent audioIntent = new Intent(context, PlayaudioActivity.class);
             	           // Builds the extra from the list entry at the tapped position with 0 in
             	           // the downloaded slot, such as Title%Author%Church%0.
             	           String audioInfo = sermons.get(selectedPosition).title+"%"+sermons.get(selectedPosition).author+"%"+
             	                              sermons.get(selectedPosition).church+"%"+0;
             	           audioIntent.putExtra("audioURL", url);
             	           audioIntent.putExtra("audioInfo", audioInfo);
             	           context.startActivity(audioIntent);                  	            
                    } else {
                        // is video  
                    	selectedFlag = sermons.get(selectedPosition).videoSiteId;                 	
                        // Site id 1 selects YouTube with a browser fallback; any other value opens
                        // the Vimeo player page for the same video id.
                        if (selectedFlag.equals("1")) {
                        	// use YouTube intent	   	            	
           	                 Intent youtubeIntent = VideoIntents.createPlayVideoIntent(context, videoId, false, true);
           	                 Intent browseIntent = new Intent(Intent.ACTION_VIEW,
           		              Uri.parse("http://www.youtube.com/watch?v=" + videoId));
           	                 try {
           	                	 // A missing YouTube app raises ActivityNotFoundException, which
           	                	 // shows a toast and opens the watch page in a browser.
           	                	 context.startActivity(youtubeIntent);
           	                 } catch (ActivityNotFoundException ex) {
           	                     Toast toast = Toast.makeText(context,R.string.suggestyouTubeAppMsg, Toast.LENGTH_LONG);
           	                	 toast.show();
           	                     context.startActivity(browseIntent);
           	                 }                    	
                        } else {
                        	// use default browser video player
                        	 Intent browseIntent = new Intent(Intent.ACTION_VIEW,
                             Uri.parse("http://player.vimeo.com/video/" + videoId));
       	 	                 context.startActivity(browseIntent);
                        }
                     }
                 }
            });
        }
        
        /**
         * Returns the enclosing adapter, for use from the menu listener, where this would refer to
         * the listener itself.
         */
        final SermonRecyclerAdapter outerAdapter() {
            return SermonRecyclerAdapter.this;
        }

		@Override
		public void onCreateContextMenu(ContextMenu menu, View itemView, ContextMenu.ContextMenuInfo menuInfo) {
    	    // Builds a menu with a header and one add item each time the row is long-pressed.
    	    menu.setHeaderTitle(R.string.playlistMenu);
            MenuItem add = menu.add(R.string.addText);
            add.setOnMenuItemClickListener( new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {   
					// getAdapterPosition indexes sermons, the shown list, so it picks the pressed
					// row even while a filter is active.
					final SermonItem sermon = outerAdapter().sermons.get(getAdapterPosition());  
					// When the playlist already holds this id, only a toast is shown and nothing
					// is added.
					if (!SermonData.containsPlaylistItem(SermonData.playlist, sermon.id)) {
						StringBuilder message = new StringBuilder()
						.append(context.getString(R.string.thissertmonText))
                        .append(sermon.title)
                        .append(" ")
                        .append(context.getString(R.string.willaddFavorite));
						Toast toast = Toast.makeText(context, message.toString(), Toast.LENGTH_LONG);
						toast.show();
						// The in-memory playlist is updated before the database insert; the nine
						// values follow the same order and "0" defaults as saveToPlaylist in
						// DownloadClickListener.
						SermonData.playlist.add(sermon);  
						String[] valueList = new String[] { sermon.id, sermon.title, sermon.author, sermon.church, 
						                                    sermon.subType, sermon.downloaded,sermon.url,
						                                    sermon.videoId.isEmpty() ? "0":sermon.videoId, 
						                                    !sermon.videoSiteId.isEmpty() ? sermon.videoSiteId : "0"
						                                  };
						// update playlist
						SermonData.database.insertRow("playlist",valueList);
					} else {
						Toast.makeText(context, R.string.alreadinPlaylist, Toast.LENGTH_LONG).show();
					}
					// Returning true marks the menu click as handled.
					return true;
				}           	
            });                  		
		}
    	
    }
    
	private class RecyclerSermonFilter extends Filter {
	      // Invoked in a worker thread
		  @Override
	      protected FilterResults performFiltering(CharSequence constraint) {
	    	  // An empty constraint returns the full list object. Otherwise a sermon matches when
	    	  // its title, author or church contains the constraint once both are upper-cased, so
	    	  // "JOHN" matches the author "John Smith".
	    	  FilterResults results = new FilterResults();
	    	  if(constraint.length() == 0) {
	    		  results.values = allSermons;
	    		  results.count = allSermons.size();
	    		  return results;
	    	  } else {
	    		  ArrayList<SermonItem> filteredArray = new ArrayList<SermonItem>();
	        	  
	        	  for (int index=0; index < allSermons.size(); index++) {
	        		if(allSermons.get(index).title.toUpperCase().contains(constraint.toString().toUpperCase()) ||
	        		   allSermons.get(index).author.toUpperCase().contains(constraint.toString().toUpperCase()) ||
	        		   allSermons.get(index).church.toUpperCase().contains(constraint.toString().toUpperCase())) {
	        					filteredArray.add(allSermons.get(index));
	        		  }
	        	  }
	        	  results.count = filteredArray.size();
	        	  results.values = filteredArray;
	        	  return results;
	      	}
	    }
	
		  @SuppressWarnings("unchecked")
		  @Override
	    protected void publishResults(CharSequence constraint, FilterResults results) {
	        // Runs on the UI thread. Only sermons is replaced, so allSermons keeps the full list
	        // for the next search and an empty constraint restores it.
	        sermons = (List<SermonItem>)results.values;
	        notifyDataSetChanged();
	    }
	}    
  
}
