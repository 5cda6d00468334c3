/*
 * Plays the saved favourite hymns as a playlist. The list shows SermonData.favorites through
 * FavoriteAdapter, and the row click and the prev, next, play and jump buttons all act on the
 * shared position field. Each hymn's audio is a raw resource named "v" plus its number in lower
 * case, without an A or B suffix. The prev, next and play buttons refuse numbers above 469. The
 * playing flag follows the play button's icon, and the player's completion callback clicks next
 * and then play so playback moves down the list. A long-press menu deletes one favourite or all of
 * them, from both the shared list and the database's favorites table.
 */
package org.ralteto.tjc_ia3.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.beliefs.BeliefVideoListener;
import app.beliefs.Hymn;
import app.beliefs.SermonData;

import org.ralteto.tjc_ia3.R;

public class FavoriteActivity extends app.beliefs.BaseActivity {

    /**
     * Created by initPlayer in onCreate. Every button, menu and lifecycle handler calls it, so
     * onCreate must run initPlayer before any of them can fire.
     */
    public BeliefVideoListener player;

    public int resId;
    public View anchorView = null;
    public View secondaryView = null;
    private Button prevButton,nextButton, playButton, jumpButton;
    private ListView listView;
    private FavoriteAdapter adapter;
    /**
     * Index of the current row in the adapter, shared by the row click, all four buttons and the
     * delete handler. Each of them reads it with adapter.getItem, so it must stay below
     * adapter.getCount() whenever the list is not empty.
     */
    public int position;
    private Context context;
    /**
     * True while the play button shows the pause icon. The play button's click pauses when it is
     * true and loads and starts the current hymn when it is false.
     */
    boolean playing = false;
    private boolean pendingSelection = false;
    Intent pdfIntent;
    String resourceName, hymnNumber;
    Hymn currentHymn;

    /**
     * Attaches PlaybackHandler before storing the player, so completion of any clip loaded later
     * reaches onPlaybackComplete.
     */
    private void initPlayer() {
        AudioPlayer player = new AudioPlayer(this);
        player.setListener(new PlaybackHandler());
        this.player = player;
    }
    public class PlaybackHandler extends PlaybackListener {

        @Override
        public void onStateChanged(int newState) {
            log(String.format("onStateChanged(%s)", PlaybackListener.stateName(newState)));
        }

        @Override
        public void onPlaybackComplete() {
            // Moves to the next row through the next button's own handler. If that leaves playing
            // false, the play click then loads and starts the hymn at the position the next button
            // left.
            nextButton.performClick();
            if (!playing)
                playButton.performClick();
        }
    }
    @Override
    public void onBackPressed() {
        // Only a playing clip is released here. onDestroy releases the player in every case.
        if (player.isPlaying())
            player.release();
        finish();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final Integer position;
        // The long-pressed row's index. It is available because onCreate registers the list for
        // context menus.
        final AdapterContextMenuInfo contextMenuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
        position = contextMenuInfo.position;
        String[] details = new String[3];
        AlertDialog.Builder builder;
        switch (item.getItemId()) {
            case R.id.delete_id :
                // Read from the shared list: adapter.getItem would move the highlight to this row.
                final Hymn clickedFav = SermonData.favorites.get(position);
                details[0] = clickedFav.getTitle();
                details[1] = clickedFav.getNumber();
                details[2] = Integer.toString(clickedFav.getIndex());
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.deletefavTitle);
                builder.setMessage(R.string.confirmdelfavMsg);
                builder.setPositiveButton(R.string.OKText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Playback is stopped before any row is removed, so no clip keeps playing
                        // for a row that may no longer exist.
                        if (player.isPlaying()) {
                            player.release();
                            playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
                            playing = true;
                        }
                        // remove(Integer) is remove(Object) and removes nothing: the adapter holds
                        // SermonData.favorites itself, so its removeItem removes the favourite. The
                        // database entry is keyed by the hymn number.
                        SermonData.favorites.remove(position);
                        adapter.removeItem(position);
                        // The shared position stays on its hymn, or on the new last row.
                        if (FavoriteActivity.this.position > position || FavoriteActivity.this.position == adapter.getCount())
                            FavoriteActivity.this.position = Math.max(0, FavoriteActivity.this.position - 1);
                        // details[1] holds the hymn number read before the row was removed, so the
                        // right database row is deleted even though the list has already shifted.
                        SermonData.database.deleteRow("favorites", details[1]);
                        // Forces the list to redraw from the shortened data, so the highlight
                        // follows the adjusted position.
                        adapter.notifyDataSetInvalidated();
                    }
                });
                builder.setNegativeButton(R.string.CANCELText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
                break;
            case R.id.deleteall_id :
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.delAllTitle);
                builder.setMessage(R.string.confirmdelallMsg);
                builder.setPositiveButton(R.string.OKText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (player.isPlaying()) {
                            player.release();
                            playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
                            playing = true;
                        }
                        // Empties the shared list one element at a time, from the front, until its
                        // size is 0.
                        while (SermonData.favorites.size()!=0)
                            SermonData.favorites.remove(0);
                        adapter.removeItem(-1);
                        // Clears the whole favorites table, so the stored favourites match the now
                        // empty list.
                        SermonData.database.deleteAll("favorites");
                        adapter.notifyDataSetInvalidated();
                    }
                });
                builder.setNegativeButton(R.string.CANCELText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
                break;
            default :
                // Menu items other than the two delete entries go to the default handling.
                return super.onContextItemSelected(item);

        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorites_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = findViewById(R.id.favoriteList);
        adapter = new FavoriteAdapter(this);
        context = this;
        listView.setAdapter(adapter);
        // A long press on a row then opens the menu built in onCreateContextMenu and handled in
        // onContextItemSelected.
        registerForContextMenu(listView);

        initPlayer();
        // Keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Loaded once and searched by the jump button. Each title starts with its hymn number
        // followed by a space.
        final String[] englishTitles = context.getResources().getStringArray(R.array.EnglishHymnTitle);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentHymn = (Hymn) adapter.getItem(position);
                FavoriteActivity.this.position = position;
                hymnNumber = currentHymn.getNumber();
                view.setSelected(true);
                listView.setSelection(FavoriteActivity.this.position);
                adapter.notifyDataSetInvalidated();
                // Clearing the flag first makes the play click below always take its load branch,
                // so a tapped row starts from the beginning even while another hymn is playing.
                if (playing)
                    playing = false;
                playButton.performClick();
            }
        });

        prevButton = findViewById(R.id.prevButton);
        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no favourites, every button returns here and nothing changes.
                if (adapter.getCount() == 0)
                    return;
                v.setSelected(true);
                if (position > 0) {
                    position = position-1;
                    currentHymn = (Hymn) adapter.getItem(position);
                    // Example: "12B" becomes "12", and the resource looked up is "v12".
                    hymnNumber = (currentHymn.getNumber()).trim();
                    if (hymnNumber.endsWith("A") || hymnNumber.endsWith("B"))
                        hymnNumber = hymnNumber.substring(0, hymnNumber.length() - 1);

                    // hymnNumber, without an A or B suffix, is all digits here. Numbers above 469
                    // are refused with a toast. The return comes after position has moved but
                    // before the selection and player state change.
                    if (Integer.parseInt(hymnNumber) > 469) {
                        Toast.makeText(context, R.string.Over469, Toast.LENGTH_LONG).show();
                        return;
                    }
                    listView.setSelection(position);
                    adapter.notifyDataSetInvalidated();
                    resourceName = "v" + hymnNumber.toLowerCase();
                    // getIdentifier returns 0 when no raw resource has that name.
                    resId = getResources().getIdentifier(resourceName, "raw", getPackageName());
                    // If a clip is playing, the new hymn is loaded and the button shows
                    // pause. Otherwise the button goes back to the play icon and playing is
                    // cleared.
                    if (player.isPlaying()) {
                        player.release();
                        playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
                        playing = true;
                        player.loadMedia(resId);
                        player.play();
                    } else {
                        player.release();
                        playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                        playing = false;
                    }
                } else {
                    // Already on the first row: a toast reports it, playback stops and the button
                    // returns to the play icon.
                    Toast.makeText(context, R.string.ffavMsg, Toast.LENGTH_LONG).show();
                    player.release();
                    playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                    playing = false;
                    listView.setSelection(-2);
                    adapter.notifyDataSetInvalidated();
                }
            }
        });
        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (adapter.getCount() == 0)
                    return;
                v.setSelected(true);
                // Only moves while a later row exists. On the last row the else branch reports it
                // with lfavMsg and stops playback.
                if (position < adapter.getCount()-1) {
                    position = position+1;
                    currentHymn = (Hymn) adapter.getItem(position);
                    hymnNumber = currentHymn.getNumber();
                    if (hymnNumber.endsWith("A") || hymnNumber.endsWith("B"))
                        hymnNumber = hymnNumber.substring(0, hymnNumber.length() - 1);
                    listView.setSelection(position);
                    listView.setItemChecked(position, true);
                    // Unlike the prev button, this refusal also releases the player and resets the
                    // button before returning.
                    if (Integer.parseInt(hymnNumber) > 469) {
                        Toast.makeText(context, R.string.Over469, Toast.LENGTH_LONG).show();
                        player.release();
                        playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                        playing = false;
                        return;
                    }
                    resourceName = "v" + hymnNumber.toLowerCase();
                    resId = getResources().getIdentifier(resourceName, "raw", getPackageName());
                    if (player.isPlaying()) {
                        player.release();
                        playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
                        playing = true;
                        player.loadMedia(resId);
                        player.play();
                    } else {
                        player.release();
                        playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                        playing = false;
                    }
                } else {
                    Toast.makeText(context, R.string.lfavMsg, Toast.LENGTH_LONG).show();
                    player.release();
                    playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                    playing = false;
                    listView.setSelection(-2);
                    adapter.notifyDataSetInvalidated();
                }
            }
        });
        playButton = findViewById(R.id.playButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (adapter.getCount() == 0)
                    return;
                // Plays whatever row position points at. That row is set by the row click, prev,
                // next or a deletion.
                currentHymn = (Hymn) adapter.getItem(position);
                hymnNumber = currentHymn.getNumber();
                // For "A" or "B" hymns:
                if (hymnNumber.charAt(hymnNumber.length() - 1) == 'A' ||
                        hymnNumber.charAt(hymnNumber.length() - 1) == 'B') {
                    hymnNumber = hymnNumber.substring(0, hymnNumber.length() - 1);
                }
                v.setSelected(true);
                listView.setSelection(position);
                adapter.notifyDataSetInvalidated();
                if (Integer.parseInt(hymnNumber) > 469) {
                    Toast.makeText(context, R.string.Over469, Toast.LENGTH_LONG).show();
                    playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                    playing = false;
                    return;
                }
                // A click while playing pauses playback. Any other click loads and starts the hymn
                // at the current position.
                if (playing) {
                    player.pause();
                    playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                    playing = false;
                } else if (player.isPlaying() || !playing) {
                    player.release();
                    resourceName = "v" + hymnNumber.toLowerCase();
                    resId = getResources().getIdentifier(resourceName, "raw", getPackageName());
                    playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
                    playing = true;
                    player.loadMedia(resId);
                    player.play();
                }
            }
        });
        jumpButton = findViewById(R.id.jumpButton);
        jumpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (adapter.getCount() == 0)
                    return;
                // Looks up the current hymn's number among the first words of englishTitles,
                // ignoring case, and stops at the first match. Example: number "12A" matches a
                // title beginning "12a ". If nothing matches, the click does nothing.
                currentHymn = (Hymn) adapter.getItem(position);
                hymnNumber = currentHymn.getNumber();
                int i=0;
                boolean found = false;
                int v_index = 0;
                while ((i< englishTitles.length)&&(!found)) {
                    if ((englishTitles[i].split(" ")[0].trim()).equalsIgnoreCase(hymnNumber)) {
                        v_index = i;
                        found = true;
                    }
                    i++;
                }
                if (found) {
                    // The index of the matching title is passed as "Position". Playback is stopped
                    // and the button reset before the viewer opens.
                    pdfIntent = new Intent(context, PdfViewerActivity.class);
                    pdfIntent.putExtra("Position", v_index);
                    player.release();
                    playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                    playing = false;
                    context.startActivity(pdfIntent);
                }
            }
        });

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        menu.setHeaderTitle(R.string.favMenu);
        inflater.inflate(R.menu.favorite_context_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Any options item, the up arrow included, stops a playing clip and closes the screen.
        if (player.isPlaying())
            player.release();
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Also when the system or a rotation ends the screen, which back and the menu don't cover.
        player.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the same adapter again makes the list rebuild its rows from the shared
        // favourites when the screen returns to the foreground.
        if (adapter != null && listView != null)
            listView.setAdapter(adapter);
    }

}
