/*
 * Displays a hymn's sheet music from the PDF assets and plays its audio clip from raw resources;
 * the previous and next buttons move through HymnAdapter's list. The start position comes from the
 * "Position" intent extra. The PDF name is en_dir plus the upper-cased hymn number plus ".pdf",
 * and the clip is found by the name "v" plus the lower-cased number. position, currentPage,
 * hymnNumber and isPlaying are shared by the button handlers and the playback callback. When a
 * clip finishes, the callback moves to the next hymn and tries to start its clip.
 */
package org.ralteto.tjc_ia3.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import app.beliefs.BaseActivity;
import app.beliefs.BeliefVideoListener;
import app.beliefs.Hymn;
import app.beliefs.SermonData;

import java.util.List;

import org.ralteto.tjc_ia3.R;

/**
 * Shows one hymn's PDF and plays its raw audio, moving through HymnAdapter by position. It
 * receives page and load callbacks through onPageChanged and loadComplete.
 */
public class PdfViewerActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener {

    private BeliefVideoListener playbackController;

    /**
     * Follows the icon on the play button rather than the player; the handlers query
     * playbackController.isPlaying() separately.
     */
    boolean isPlaying=false;
    /**
     * Holds 0 when getIdentifier finds no clip with that name.
     */
    public int rawResourceId;
    private Context context = null;
    Hymn currentItem;
    /**
     * position indexes HymnAdapter; currentPage is the zero-based page that loadPdf reopens.
     */
    Integer position = 0;
    Integer currentPage = 0;
    /**
     * Positions above this value show the Over469 toast instead of audio; onCreate sets it from
     * the language.
     */
    private int maxPage = 0;
    String message;
    String hymnNumber;
    String rawResourceName;
    String directory;
    PDFView pdfView;
    String pdfFileName;
    String pdfPath;
    Button prevButton, nextButton, addButton, playButton;
    private boolean isPaused = false;
    /**
     * Holds the row written to the favorites table: title, number, and at index 2 the list size at
     * the time of adding.
     */
    String[] favoriteFields = new String[3];

    /**
     * Opens the file at currentPage, the last page reported through onPageChanged, or 0 for a new
     * hymn, and registers this activity for the page change and load callbacks.
     */
    private void loadPdf( String pdfFileName) {
        // Kept so that onPageChanged can show the file name in the header.
        this.pdfPath = pdfFileName;
        pdfView.fromAsset(pdfFileName).defaultPage(currentPage)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }



    private void initializePlaybackController() {
        // The player is held only through the BeliefVideoListener interface, and PlaybackCallback
        // receives its state and completion events.
        AudioPlayer audioPlayer = new AudioPlayer(this);
        Log.d("PdfViewer Activity", "initializePlaybackController: created MediaPlayerHolder");
        audioPlayer.setListener(new PlaybackCallback());
        playbackController = audioPlayer;
        Log.d("PdfViewer Activity", "initializePlaybackController: MediaPlayerHolder duration_control callback set");
    }



    @Override
    public void onPageChanged(int page, int pageCount) {
        // Stores the zero-based page, while the header shows it one-based, e.g. page 0 of 3 reads
        // "… 1/3".
        currentPage = page;
        TextView tv = findViewById(R.id.tv_header);
        String aTitle = String.format("%s   %s/%s", pdfPath, page + 1, pageCount);
        tv.setText(aTitle);
    }

    @Override
    public void onBackPressed() {
        // Releases the player only if it is playing; onDestroy releases it again after finish.
        if (playbackController.isPlaying()) {
            playbackController.release();
        }
        finish();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfviewer_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Keeps the screen awake while the user reads or listens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = this;
        Intent intent = getIntent();
        final HymnAdapter adapter = new HymnAdapter(this);
        Bundle extras = intent.getExtras();
        // getInt returns 0 when the key is absent, so in that case the first hymn opens.
        position = extras.getInt("Position");
        directory = getString(R.string.en_dir);
        currentItem = (Hymn) adapter.getItem(position);
        hymnNumber = currentItem.getNumber();
        // The audio cutoff depends on the language flag: 479 for sortMode 0, 473 otherwise.
        if(SermonData.sortMode == 0) {

            maxPage = 479;
        }
        else{
            maxPage = 473;
        }
        // Must run before the handlers below and onBackPressed, which all use playbackController.
        initializePlaybackController();



        pdfView=findViewById(R.id.pdfView);
        // With hymn number "h12" this gives en_dir + "H12.pdf" and the clip name "vh12".
        pdfFileName = directory+ hymnNumber.toUpperCase() + ".pdf";
        rawResourceName = "v"+hymnNumber.toLowerCase();
        loadPdf(pdfFileName);

        addButton= findViewById(R.id.addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentItem = (Hymn) adapter.getItem(position);
                // Taken before the add, so it is the index the new entry will have.
                favoriteFields[2] = "" + SermonData.favorites.size();
                favoriteFields[0] = currentItem.getTitle();
                favoriteFields[1] = currentItem.getNumber();
                // Duplicates are matched by title, not number; a new favorite goes into the
                // in-memory list and into the database.
                boolean exist = SermonData.containsFavorite(SermonData.favorites,currentItem.getTitle());
                if (!exist) {
                    message = getString(R.string.thishymnText) + currentItem.getNumber() + " " + currentItem.getTitle() + " " + getString(R.string.willaddFavorite);
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    SermonData.favorites.add(currentItem);
                    SermonData.database.insertRow("favorites", favoriteFields);
                } else {

                    Toast.makeText(context, R.string.alreadyinFav, Toast.LENGTH_LONG).show();
                }
            }
        });

        prevButton= findViewById(R.id.prevButton);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At the first position this only shows ffavMsg and resets playback. Otherwise the
                // previous hymn is loaded; if a clip was playing and the new hymn has one, that
                // one plays.
                if (position > 0) {
                    position--;
                    // Reset so that the new file opens at its first page rather than the old
                    // hymn's page.
                    currentPage = 0;
                    currentItem = (Hymn) adapter.getItem(position);
                    hymnNumber = currentItem.getNumber();
                    pdfFileName = directory+ hymnNumber.toUpperCase() + ".pdf";
                    loadPdf(pdfFileName);
                    // Past maxPage the handler returns before the reset below, leaving the
                    // playback state as it was.
                    if (position > maxPage) {
                        Toast.makeText(context, R.string.Over469, Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        rawResourceName = "v" + hymnNumber.toLowerCase();
                        rawResourceId = getResources().getIdentifier(rawResourceName, "raw", getPackageName());
                        // Carries playback over only when a clip was playing and the new hymn has
                        // one: the old player is released, then the new clip is loaded and played.
                        // In every other case the code falls through to the reset.
                        if (playbackController.isPlaying() && rawResourceId != 0) {
                            playbackController.release();
                            playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
                            isPlaying = true;
                            playbackController.loadMedia(rawResourceId);
                            playbackController.play();
                            return;
                        }
                    }
                } else {
                    Toast.makeText(context, R.string.ffavMsg, Toast.LENGTH_LONG).show();

                }
                // Reached at the first hymn, when nothing was playing, or when the new hymn has no
                // clip: playback stops and the button shows play.
                playbackController.release();
                playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                isPlaying=false;

            }
        });

        nextButton= findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bound is the last adapter index; at the end only lfavMsg shows, and playback
                // is reset.
                if (position < adapter.getCount() - 1) {
                    position++;
                    currentPage = 0;
                    currentItem = (Hymn) adapter.getItem(position);
                    hymnNumber = currentItem.getNumber();

                    pdfFileName = directory+ hymnNumber.toUpperCase() + ".pdf";
                    loadPdf(pdfFileName);
                    if (position > maxPage) {
                        Toast.makeText(context, R.string.Over469, Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        rawResourceName = "v" + hymnNumber.toLowerCase();
                        rawResourceId = getResources().getIdentifier(rawResourceName, "raw", getPackageName());
                        if (playbackController.isPlaying() && rawResourceId != 0) {
                            playbackController.release();
                            playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
                            isPlaying = true;
                            playbackController.loadMedia(rawResourceId);
                            playbackController.play();
                            return;
                        }
                    }
                } else {
                    Toast.makeText(context, R.string.lfavMsg, Toast.LENGTH_LONG).show();
                }
                // Same reset as in the previous handler.
                playbackController.release();
                playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                isPlaying=false;
            }
        });

        playButton = findViewById(R.id.playButton);
        playButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Past maxPage only the toast shows, and isPlaying is left unchanged.
                if (position > maxPage) {
                    Toast.makeText(context, R.string.Over469, Toast.LENGTH_LONG).show();
                } else {
                    if (!isPlaying) {
                        rawResourceName = "v" + hymnNumber.toLowerCase();
                        rawResourceId = getResources().getIdentifier(rawResourceName, "raw", getPackageName());
                        // A hymn without a clip leaves the button as it is.
                        if (rawResourceId != 0) {
                            playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
                            isPlaying = true;
                            playbackController.loadMedia(rawResourceId);
                            playbackController.play();
                        }
                    } else {
                        // Pausing keeps isPlaying false, so the next press goes through loadMedia
                        // and play again.
                        playbackController.pause();
                        playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                        isPlaying = false;
                    }
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Also when the system or a rotation ends the screen, which back and the menu don't cover.
        playbackController.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including Up, stops playback and closes the screen before the
        // superclass sees the item.
        if (playbackController.isPlaying()) {
            playbackController.release();
        }
        finish();
        return super.onOptionsItemSelected(item);
    }



    /**
     * Receives AudioPlayer events; log has an empty body, so onStateChanged produces no output.
     */
    public class PlaybackCallback extends PlaybackListener {


        @Override
        public void onStateChanged(int state) {
            log(String.format("onStateChanged(%s)", stateName(state)));
        }

        @Override
        public void onPlaybackComplete() {
            // The next handler's reset sets isPlaying to false, so the following play click starts
            // the new hymn's clip; at the last hymn it replays the same clip. If the handler
            // returned early past maxPage, isPlaying stays true and no play click follows.
            nextButton.performClick();
            if(!isPlaying)playButton.performClick();
        }

        @Override
        public void log(String msg) {

        }


    }

    @Override
    public void loadComplete(int i) {
        pdfView.getDocumentMeta();

        // Once the document has loaded, its bookmark tree is written to the log.
        printBookmarks(pdfView.getTableOfContents(), "-");

    }
    /**
     * Walks the tree depth first, adding one "-" per level, e.g. "- Intro, p 0" then "-- Verse, p
     * 1", each at error level.
     */
    public void printBookmarks(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            Log.e("PdfViewer Activity", String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));

            if (b.hasChildren()) {
                printBookmarks(b.getChildren(), sep + "-");
            }
        }
    }
}
