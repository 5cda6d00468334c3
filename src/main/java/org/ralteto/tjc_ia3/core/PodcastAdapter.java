/*
 * Shows podcast episodes in a RecyclerView and streams one at a time through a single MediaPlayer,
 * with a play button, seek bar and time labels on the playing row. A row click in
 * PodcastViewHolder sets playingPosition and currentHolder, then calls startPlayback.
 * onBindViewHolder re-attaches whichever holder shows playingPosition and calls updatePlayerState,
 * which starts message 1845 repeating every 100 ms; handleMessage uses it to move the seek bar.
 * stopPlayback and onViewRecycled undo this state, and PodcastFilter swaps the shown items while
 * allItems keeps the full list.
 */
package org.ralteto.tjc_ia3.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.beliefs.PodcastItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ralteto.tjc_ia3.R;

public class PodcastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback, Filterable {
    private MediaPlayer mediaPlayer;
    private boolean hideDivider;
    private Context context;
    private List<PodcastItem> items;
    private Handler handler;
    /**
     * The holder of the playing row, or null while that row is off screen; the tick loop, seek bar
     * drags and updatePlayerState all write into it.
     */
    PodcastViewHolder currentHolder;
    /**
     * Position of the playing episode in the shown items, or -1 when nothing plays.
     */
    private int playingPosition;
    private int lastPosition;
    private PodcastItem currentItem;
    private List<PodcastItem> allItems = Collections.emptyList();
    private PodcastFilter filter;

    public PodcastAdapter(Context context, List<PodcastItem> items, boolean hideDivider) {
        this.context = context;
        this.items = items;
        this.hideDivider = hideDivider;
        this.allItems = items;
        playingPosition = -1;
        // Handler(Callback) binds to the constructing thread's looper, so tick messages reach
        // handleMessage on that thread.
        handler = new Handler(this);
    }

    /**
     * Redraws the playing row idle with both labels at 0:00 and zeroes its saved position, so a
     * later click starts from the beginning. It then releases and nulls the player and sets
     * playingPosition back to -1. mediaPlayer must be non-null here, which stopIfPlaying checks
     * first.
     */
    private void stopPlayback() {
        if (currentHolder != null) {
            currentHolder.savedPosition = mediaPlayer.getCurrentPosition();
            resetHolder(currentHolder);
            this.currentHolder.endText.setText("0:00");
            this.currentHolder.startText.setText("0:00");
        }
        mediaPlayer.seekTo(0);

        if (currentHolder != null) {
            currentHolder.savedPosition = 0;
        }
        mediaPlayer.release();
        mediaPlayer = null;

        playingPosition = -1;
    }

    /**
     * Expects currentHolder to be set already, since playback resumes from that holder's
     * savedPosition. The stream loads off the UI thread and plays once prepared; a failing
     * setDataSource is only printed and nothing plays, and a failing load ends as a completion.
     */
    private void startPlayback(String url) {
        mediaPlayer = new MediaPlayer();
        // Captured so that onPrepared seeks and labels the clicked row, even if currentHolder
        // changes or is cleared while the stream loads.
        final PodcastViewHolder holder = currentHolder;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.seekTo(holder.savedPosition);
                holder.startText.setText("" + formatTime(holder.savedPosition));
                player.start();
                // The row may have scrolled away while the stream loaded; its next bind shows it.
                if (currentHolder != null) updatePlayerState();
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The parameter shadows the field; reset clears the finished player before
                // stopPlayback seeks and releases the field's player.
                mediaPlayer.reset();
                stopPlayback();
            }
        });
    }

    private void resetHolder(PodcastViewHolder holder) {
        // Only the current holder owns the tick loop, so its messages are cancelled only when that
        // holder is reset.
        if (holder == this.currentHolder) {
            handler.removeMessages(1845);
        }
        if (holder != null) {
            holder.seekBar.setEnabled(false);
            holder.seekBar.setProgress(holder.savedPosition);
            holder.playButton.setBackgroundResource(R.drawable.ic_circle_play);
        }
    }

    private void updatePlayerState() {
        currentHolder.seekBar.setEnabled(true);
        // While paused or still preparing, isPlaying is false, so ticking stops and the play icon
        // shows; onPrepared calls this again once the stream starts.
        if (mediaPlayer.isPlaying()) {
            currentHolder.seekBar.setMax(mediaPlayer.getDuration());
            // The end label first shows the full duration; from the first tick on, handleMessage
            // turns it into the remaining time.
            currentHolder.endText.setText("" + formatTime(mediaPlayer.getDuration()));

            currentHolder.seekBar.setProgress(mediaPlayer.getCurrentPosition());
            currentHolder.startText.setText("" + formatTime(mediaPlayer.getCurrentPosition()));
            handler.sendEmptyMessageDelayed(1845, 100);
            currentHolder.playButton.setBackgroundResource(R.drawable.ic_circle_pause);
        } else {
            handler.removeMessages(1845);
            currentHolder.playButton.setBackgroundResource(R.drawable.ic_circle_play);
        }
    }

    public String formatTime(long millis) {
        // Example: 3,725,000 ms gives 1 hour with 125,000 ms left, which is 2 minutes and 5
        // seconds, so "1:2:05"; 65,000 ms gives "1:05", because zero hours are dropped and only
        // seconds are zero-padded.
        int hours = (int) (millis / (1000 * 60 * 60));
        long remainingMillis = millis % (1000 * 60 * 60);
        int minutes = (int) remainingMillis / (1000 * 60);
        int seconds = (int) ((remainingMillis % (1000 * 60)) / 1000);
        return (hours > 0 ? hours + ":" : "") + (minutes + ":") + (seconds < 10 ? "0" + seconds : "" + seconds);
    }

    void stopIfPlaying() {
        if (mediaPlayer != null) {
            stopPlayback();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the position it was
        // created for, which keeps savedPosition tied to one episode.
        return position;
    }

    @Override
    public Filter getFilter() {
        if(filter==null){
            filter = new PodcastFilter();
        }
        return filter;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            // On each tick, reads progress and elapsed time from the player and sets the end label
            // to duration minus position, then schedules the next tick in 100 ms; any other
            // message is left unhandled.
            case 1845:
                currentHolder.seekBar.setProgress(mediaPlayer.getCurrentPosition());
                currentHolder.startText.setText("" + formatTime(mediaPlayer.getCurrentPosition()));
                currentHolder.endText.setText("" + formatTime((long) mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()));

                handler.sendEmptyMessageDelayed(1845, 100);
                return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PodcastViewHolder viewHolder = (PodcastViewHolder) holder;

        currentItem = items.get(position);

        viewHolder.titleText.setText(currentItem.title);
        viewHolder.dateText.setText(currentItem.date);
        viewHolder.descriptionText.setText(currentItem.description);

        if (hideDivider) {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        // Cleared after the first bind, so only the first row bound after construction has its
        // divider hidden.
        hideDivider = false;

        viewHolder.imageView.setImageResource(R.drawable.ic_list_meetjesus);


        // A rebind makes whichever holder now shows the playing position the currentHolder and
        // restores its controls; every other row is reset to the play icon with a disabled seek
        // bar.
        if (position == playingPosition) {
            currentHolder = viewHolder;
            viewHolder.itemView.setBackgroundResource(R.color.item_selected);
            updatePlayerState();
        } else {
            resetHolder(viewHolder);
            viewHolder.itemView.setBackgroundResource(android.R.color.background_light);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PodcastViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.podcast_items, parent, false));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // When the playing row is recycled, its ticks stop and currentHolder becomes null while
        // audio keeps playing; onPrepared checks for null and the next bind of that position
        // restores the holder.
        if (playingPosition == holder.getAdapterPosition()) {
            resetHolder(currentHolder);
            currentHolder = null;
        }
    }

    private class PodcastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        TextView titleText;
        TextView dateText;
        TextView descriptionText;
        ImageView imageView;
        View divider;
        ImageButton playButton;
        SeekBar seekBar;
        /**
         * Offset in ms to resume from; it is stored when another row takes over and zeroed by
         * stopPlayback.
         */
        int savedPosition;
        TextView startText;
        TextView endText;

        public PodcastViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.titleText);
            descriptionText = view.findViewById(R.id.descriptionText);
            dateText = view.findViewById(R.id.dateText);
            divider = view.findViewById(R.id.divider);
            imageView = view.findViewById(R.id.imgView);
            playButton = view.findViewById(R.id.imagePlay);
            seekBar = view.findViewById(R.id.seekBar);
            startText=view.findViewById(R.id.startText);
            endText=view.findViewById(R.id.endText);

            seekBar.setOnSeekBarChangeListener(this);
            playButton.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicking the playing row toggles pause; clicking any other row saves and resets the
            // old row, releases the old player and starts the new episode from this holder's saved
            // position.
            if (getAdapterPosition() == playingPosition) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
            } else {
                playingPosition = getAdapterPosition();
                if (mediaPlayer != null) {
                    if (currentHolder != null) {
                        currentHolder.savedPosition = mediaPlayer.getCurrentPosition();
                        resetHolder(currentHolder);
                    }
                    mediaPlayer.release();
                }
                currentHolder = this;
                startPlayback(items.get(playingPosition).url);
            }

            lastPosition = playingPosition;
            // Rebinding every row moves the highlight; updatePlayerState then refreshes this row's
            // icon and seek bar.
            notifyDataSetChanged();
            updatePlayerState();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek the player, because the adapter's own setProgress calls arrive
            // with fromUser false; the labels go to currentHolder, since only that row's seek bar
            // is enabled.
            if (fromUser) {
                currentHolder.startText.setText(""+formatTime(progress));
                mediaPlayer.seekTo(progress);
                currentHolder.endText.setText(""+formatTime((long) mediaPlayer.getDuration() - progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { }
    }



    private class PodcastFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            //If there's nothing to filter on, return the original data for your list
            if (charSequence.length() == 0) {
                filterResults.values = allItems;
                filterResults.count = allItems.size();
            } else {
                ArrayList<PodcastItem> filterItem = new ArrayList<>();

                for (int i = 0; i < allItems.size(); i++) {
                    // Matches case-insensitively on title, date (skipped when null) or
                    // description, and keeps the original item objects rather than copies.
                    if (allItems.get(i).title.toUpperCase().contains(charSequence.toString().toUpperCase()) ||
                            (allItems.get(i).date != null && allItems.get(i).date.toUpperCase().contains(charSequence.toString().toUpperCase())) ||
                            allItems.get(i).description.toUpperCase().contains(charSequence.toString().toUpperCase())) {
                        filterItem.add(allItems.get(i));
                    }


                }

                filterResults.count = filterItem.size();
                filterResults.values = filterItem;
            }


            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // allItems is never changed here, so an empty query brings back the full list.
            items = (List<PodcastItem>) filterResults.values;
            notifyDataSetChanged();
        }
    }

}
