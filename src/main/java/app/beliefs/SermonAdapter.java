/*
 * Adapts the shared playlist in SermonData to a list view. Each row shows a sermon's title,
 * author, church, type icon and play button. Audio subtypes 5 and 7 that are not yet downloaded
 * also get a download button handled by DownloadClickListener. The play button starts
 * PlayaudioActivity for audio, a YouTube intent with a browser fallback when videoSiteId is 1, or
 * the Vimeo player page otherwise. The wake lock and progress dialog fields are shared with the
 * download task, and SermonFilter matches title, author and church ignoring case.
 */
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

import org.ralteto.tjc_ia3.R;
import org.ralteto.tjc_ia3.core.PlayaudioActivity;
import youtube.VideoIntents;

public class SermonAdapter extends BaseAdapter implements Filterable {

    /**
     * Same list object as SermonData.playlist; getCount, getItem and getView all read it.
     */
    private List<SermonItem> sermons;
    Context context;
    /**
     * DownloadClickListener checks these one by one before each download and requests any that are
     * not granted in one call.
     */
    String[] permissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Created and acquired by each download task in onPreExecute, and released when that task
     * finishes or is cancelled.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * Replaced on every getView call; the download task shows, cancels and dismisses whichever
     * dialog this field holds.
     */
    ProgressDialog progressDialog;
    /**
     * Source list that SermonFilter searches; an empty constraint returns it unchanged.
     */
    List<SermonItem> allSermons = Collections.emptyList();
    /**
     * Receives the filter's results in publishResults.
     */
    List<SermonItem> filteredSermons = Collections.emptyList();
    private LayoutInflater inflater;
    private SermonFilter filter;
    
    /**
     * The adapter keeps a reference to SermonData.playlist itself, so removeItem changes
     * that shared list too.
     */
    SermonAdapter(Context context) {
        this.context = context;
        this.sermons = SermonData.playlist;
    }

    /**
     * Removes one row, or every row when pos is -1, from the list shared with SermonData.playlist;
     * any other pos outside the list throws IndexOutOfBoundsException. On a list of three,
     * removeItem(-1) removes index 0 three times and leaves it empty.
     */
    public void removeItem(int pos) {
        if (pos==-1) {
        	// -1 removes all sermons
            while (sermons.size() != 0) {
                    sermons.remove(0);
            }
        } else {
            sermons.remove(pos);
        }
        notifyDataSetChanged();
    }
    
    @Override
     public int getCount() {
         return sermons.size();
     }

     @Override
     public Object getItem(int position) {
         return sermons.get(position);
     }

     @Override
     public Filter getFilter() {
       if (filter == null)
           filter = new SermonFilter();
       return filter;
     }

     @Override
     public long getItemId(int position) {
         // Every row reports id 0, so rows cannot be told apart by id.
         return 0L;
     }

     @Override
     public View getView(int pos, View view, ViewGroup viewGrp) {

         // The inflater is fetched on the first call and reused after that.
         if (inflater == null)
             inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // Only a fresh row is inflated. A recycled view keeps its widgets and old state, so the
         // visibilities below are set on both branches to overwrite the previous sermon's state.
         if (view == null) {
             view = inflater.inflate(R.layout.sermon_container, viewGrp, false);
             view.setLongClickable(true);
         }
         
         TextView title = view.findViewById(R.id.textTitle);
         TextView author = view.findViewById(R.id.textAuthor);
         TextView church = view.findViewById(R.id.textChurch);
         ImageView imgView = view.findViewById(R.id.imgView);
         ImageView playView = view.findViewById(R.id.imagePlay);
         ImageView downView = view.findViewById(R.id.imageDownload);
               
         final SermonItem sermon = sermons.get(pos);

         view.setSelected(true);
         title.setText(sermon.title);
         author.setText(sermon.author);
         church.setText(sermon.church);
    	 playView.setVisibility(View.VISIBLE);
         
         // downloaded must be an integer string or parseInt throws; 0 means not yet downloaded,
         // and DownloadClickListener sets it to 1 after a successful download.
         int downloadFlag = Integer.parseInt(sermon.downloaded);
         // subType 5 with downloaded 0 shows the download button; the same sermon with downloaded
         // 1, or a subType 6 video, hides it.
         if ((sermon.subType.equals("5") || (sermon.subType.equals("7")))
         && (downloadFlag==0)) {
      	    downView.setVisibility(View.VISIBLE);            	 
         } else {
        	downView.setVisibility(View.INVISIBLE);
         }
   
         playView.setOnClickListener(new View.OnClickListener(){
   			@Override
   			public void onClick(View clickedView) {
   	            if (sermon.subType.equals("5") || (sermon.subType.equals("7"))) {
   	       	       String url = MediaUrls.resolveUrl(sermon.url);
   	   	           final Intent audioIntent = new Intent(context, PlayaudioActivity.class);
   	   	           // Passes four fields joined with %, with the downloaded flag last, such as
   	   	           // Title%Author%Church%1.
   	   	           String audioInfo = sermon.title+"%"+sermon.author+"%"+sermon.church+"%"+sermon.downloaded;
   	   	           audioIntent.putExtra("audioURL", url);
   	   	           audioIntent.putExtra("audioInfo", audioInfo);
   	   	           context.startActivity(audioIntent);
   	            } else if (sermon.videoSiteId.equals("1")) {
   	            	 // use YouTube intent, fall back to the browser
   	                 Intent youtubeIntent = VideoIntents.createPlayVideoIntent(context, sermon.videoId, false, true);
   	                 Intent browseIntent = new Intent(Intent.ACTION_VIEW,
   		                         Uri.parse("http://www.youtube.com/watch?v=" + sermon.videoId));
   	                 try {
   	                	 // If no app handles the YouTube intent, a toast suggests the app and the
   	                	 // watch page opens in a browser instead.
   	                	 context.startActivity(youtubeIntent);
   	                 } catch (ActivityNotFoundException ex) {
   	                     Toast toast = Toast.makeText(context,R.string.suggestyouTubeAppMsg , Toast.LENGTH_LONG);
   	                	 toast.show();
   	                     context.startActivity(browseIntent);
   	                 }
   	            } else {
   	            	 // open the vimeo player page
   	                 Intent browseIntent = new Intent(Intent.ACTION_VIEW,
                      Uri.parse("http://player.vimeo.com/video/" + sermon.videoId));
 	                 context.startActivity(browseIntent);
   	            }
   			}      
         });
               
         progressDialog = new ProgressDialog(context);
         
         // register download task
         downView.setOnClickListener(new DownloadClickListener(this, sermon, playView, downView));
         // subType must parse as an integer; 6 gets the video icon and every other value the audio
         // icon.
         imgView.setImageResource(Integer.parseInt(sermon.subType) == 6 ? R.drawable.ic_list_sermon_video:R.drawable.ic_list_sermon_audio);
         return view;
     }
     
     private class SermonFilter extends Filter {

       	  @Override
       	  protected FilterResults performFiltering(CharSequence constraint) {
       		  FilterResults results = new FilterResults();
       		  if(constraint.length() == 0) {
       			// return all 
       			results.values = allSermons;
       			results.count = allSermons.size();
       			return results;
       		  } else {
       			  // filter result
       	    	  ArrayList<SermonItem> filteredArray = new ArrayList<SermonItem>();
       			  for (int index=0; index < allSermons.size(); index++) {
       				if(allSermons.get(index).title.toUpperCase().contains(constraint.toString().toUpperCase()) ||
       				   allSermons.get(index).author.toUpperCase().contains(constraint.toString().toUpperCase()) ||
         		       allSermons.get(index).church.toUpperCase().contains(constraint.toString().toUpperCase()))
       				{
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
       	      // Runs on the UI thread, stores the results in filteredSermons and then asks the
       	      // list to redraw.
       	      filteredSermons = (List<SermonItem>)results.values;
       	      notifyDataSetChanged();
       	  }
     }
  
}
