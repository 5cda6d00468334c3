package org.ralteto.tjc_ia3.core;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.beliefs.BaseActivity;

import org.ralteto.tjc_ia3.R;

/**
 * Plays one audio item whose URL and details arrive in the intent extras. The seek bar works in
 * percent, 0 to 99, not in milliseconds.
 */
public class PlayaudioActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener {

    private MediaPlayer player = null;
    private String audioUrl;
    private final Handler handler = new Handler();
    private ImageButton returnButton;
    private ImageButton playPauseButton;
    private long duration, seekPos;
    private SeekBar seekbar;
    private long leftTime;
    private boolean prepared;
    TextView startText, endTxt;

    //Initialize all layout objects
    private void initViews() {

        playPauseButton = findViewById(R.id.playpauseBut);
        playPauseButton.setOnClickListener(this);


        returnButton = findViewById(R.id.returnBut);
        returnButton.setOnClickListener(this);

        //Tie Seekbar onTouchListener
        seekbar = findViewById(R.id.seekBar);
        // Progress is a percentage of the duration, so the bar's range is 0 to 99 rather than the
        // track length.
        seekbar.setMax(99); // It means 100% .0-99
        seekbar.setOnTouchListener(this);

        //Initialize Sermon information
        TextView text, speakerTxt, churchTxt, statusTxt;

        text = findViewById(R.id.titleText);
        speakerTxt = findViewById(R.id.speakerText);
        churchTxt = findViewById(R.id.churchText);
        statusTxt = findViewById(R.id.sermonStatus);
        startText = findViewById(R.id.startText);
        endTxt = findViewById(R.id.endText);

        //Extract sermon details and URL from the intent extras
        String audioInfo;
        Intent intent = getIntent();
        int position = intent.getExtras().getInt("Position");
        audioUrl = intent.getExtras().getString("audioURL");
        audioInfo = intent.getExtras().getString("audioInfo");
        // audioInfo is '%'-separated: title, speaker, church, then a flag where "0" means remote
        // streaming. At least four fields must be present, or the array indexing below throws.
        final String[] arr = audioInfo.split("%");


        text.setText(arr[0]);
        speakerTxt.setText(arr[1]);
        churchTxt.setText(arr[2]);
        statusTxt.setText(getString(arr[3].equals("0") ? R.string.streamingRemotely : R.string.streamingLocally));

        //Initialize MediaPlayer when streaming the audio online
        player = new MediaPlayer();
        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);
        // Once the stream is loaded, a click on the play button starts it.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                prepared = true;
                playPauseButton.performClick();
            }
        });
        // A stream that fails to load or to play stops here, and the button shows play.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                prepared = false;
                playPauseButton.setBackgroundResource(R.drawable.ic_circle_play);
                return true;
            }
        });
        // Runs onClick for the play button, which starts loading the stream as soon as the screen
        // opens.
        playPauseButton.performClick();

    }

    /**
     * Updates the seekbar and time labels, repeating every second while playing
     */
    private void updateProgress() {

        if (player != null) {
            // duration is set in onClick before this runs. Example: position 30000 of 120000 ms
            // gives 25.
            seekbar.setProgress((int) ((float) player.getCurrentPosition() / duration * 100)); // This math construction
            // give a percentage of "was playing"/"song length"

            startText.setText("" + formatTime(player.getCurrentPosition()));
            endTxt.setText("" + formatTime(player.getDuration() - player.getCurrentPosition()));

            // Reposts itself every second only while playing. A pause ends the chain, and the next
            // start begins a new one.
            if (player.isPlaying()) {
                Runnable progressUpdate = new Runnable() {
                    public void run() {
                        updateProgress();
                    }
                };
                handler.postDelayed(progressUpdate, 1000);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Releases the player and sets it to null, so any pending updateProgress callback finds
        // null and does nothing.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Also when the system or a rotation ends the screen, which back, return and the menu
        // don't cover.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        if (mediaPlayer != null) {
            seekbar.setSecondaryProgress(percent);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.playpauseBut) {

            if (!prepared) {
                try {
                    // Loads the stream off the UI thread; onPrepared plays it. A click while it
                    // loads, or after it failed, throws here and the exception is caught.
                    player.setDataSource(audioUrl);
                    player.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            duration = player.getDuration();
            if (!player.isPlaying()) {

                player.start();
                // The remaining time is reset to the full length on each start, including after a
                // pause.
                leftTime = duration;
                endTxt.setText("" + formatTime(leftTime));
                playPauseButton.setBackgroundResource(R.drawable.ic_circle_pause);

            } else {

                player.pause();
                playPauseButton.setBackgroundResource(R.drawable.ic_circle_play);

            }
            updateProgress();
        } else if (v.getId() == R.id.returnBut) {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            // Closes the screen the same way as the system back button.
            super.onBackPressed();
        }

    }


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playPauseButton.setBackgroundResource(R.drawable.ic_circle_play);
        // Rewinds so the next play starts from the beginning; both labels show 0:00.
        player.seekTo(0);
        startText.setText("0:00");
        endTxt.setText("0:00");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.playaudio_activity);

        //Enable the back button on the ToolBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        initViews();

        //Add a flag so that the phone will keep its screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    //Handle ToolBar Menu options selection
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every toolbar item, including the home arrow enabled in onCreate, releases the player
        // first.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v.getId() == R.id.seekBar) {
            /** Seekbar onTouch event handler. Method which seeks MediaPlayer to seekBar primary progress position. */
            SeekBar sb = (SeekBar) v;
            seekPos = sb.getProgress();
            // Divides before multiplying. Example: duration 80000 gives 800 per percent, and
            // progress 25 seeks to 20000 ms. A remainder under 100 ms is dropped.
            long playPositionInMillisecconds = (duration / 100) * sb.getProgress(); //ex: 80000 /100*sb primary position

            leftTime = duration - playPositionInMillisecconds;
            startText.setText("" + formatTime(playPositionInMillisecconds));
            endTxt.setText("" + formatTime(leftTime));
            player.seekTo((int) playPositionInMillisecconds);
        }
        // Returning false passes the event on to the SeekBar so its thumb still moves. This
        // listener runs for every touch event, including moves.
        return false;
    }


    /**
     * Formats as [h:]m:ss. Examples: 65000 gives "1:05"; 3725000 gives "1:02:05". Hours appear
     * only when at least one full hour is present.
     */
    public String formatTime(long millis) {
        String output;
        int hours = (int) (millis / 3600000);
        int minutes = (int) (millis - hours * 3600000) / 60000;
        int seconds = (int) (millis - hours * 3600000 - minutes * 60000) / 1000;

        String secondsStr = seconds + "";
        if (seconds < 10) secondsStr = "0" + seconds;

        output = hours > 0 ? hours + ":" : "";
        output += minutes + ":" + secondsStr;
        return output;
    }
}
