package org.ralteto.tjc_ia3.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.RecyclerView;

import app.beliefs.SermonData;
import app.beliefs.SermonItem;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.ralteto.tjc_ia3.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the app's tests share: the content server of stubs/ at the port the app's strings name, a
 * fresh process state (SermonData and the screens' remembered tabs live as long as the process),
 * and the ways a person reaches a screen.
 */
public abstract class AppTestSupport {
    private static final Path CONTENT = Paths.get("stubs/content");
    private static HttpServer server;
    private static Path served;
    protected Context context;

    /** The MediaPlayers the app creates, newest last. */
    protected final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void freshProcess() throws IOException {
        context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        if (!CONTENT.equals(served)) {
            serve(CONTENT);
        }
        SermonData.database = null;
        SermonData.sortMode = 0;
        SermonData.lastFetchTime = 0;
        for (List<?> list : List.of(SermonData.favorites, SermonData.playlist, SermonData.testiList,
                SermonData.topAudioA, SermonData.topVideoA, SermonData.topAudioB, SermonData.topVideoB,
                SermonData.testimonyAudioA, SermonData.testimonyVideoA, SermonData.testimonyAudioB,
                SermonData.testimonyVideoB)) {
            list.clear();
        }
        SermonData.audioAFetched = SermonData.videoAFetched = SermonData.audioBFetched = SermonData.videoBFetched = false;
        SermonData.testimonyAudioFetched = SermonData.testimonyVideoFetched = false;
        SermonData.testimonyAudioBFetched = SermonData.testimonyVideoBFetched = false;
        SermonsActivity.selectedNavId = TestimonyActivity.selectedNavId = BasicBeliefsActivity.selectedItemId = -1;
    }

    /** Serves another folder in place of stubs/content. */
    protected static void serve(Path root) throws IOException {
        stopServer();
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.top200SermonAApiStr)).getPort();
        server = ContentServer.start(port, root);
        served = root;
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
            served = null;
        }
    }

    /** Serves a copy of the content in which one file (path under stubs/content) reads body. */
    protected static void serveWith(String path, String body) throws IOException {
        Path changed = Files.createTempDirectory("content");
        Files.createDirectories(changed.resolve(path).getParent());
        Files.writeString(changed.resolve(path), body);
        serve(changed);
    }

    /** The app's start: the launcher activity. */
    protected MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The app's start, and a tap on one of its cards. */
    protected MainActivity startAppClicking(int card) {
        MainActivity main = startApp();
        main.findViewById(card).performClick();
        return main;
    }

    /** The activity that `from` started last, created and shown, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    /** As next, with the controller that drives the activity's lifecycle. */
    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Up in the screen's action bar, as a person presses it: handled, and it leads to the main screen. */
    protected static void upLeadsToMain(Activity screen) {
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(screen).getComponent().getClassName());
    }

    /** Runs the main looper until the condition holds, while background work (AsyncTask, Filter) goes on. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected MediaPlayer newestPlayer() {
        return players.get(players.size() - 1);
    }

    /** The sermon or testimony list on screen, once the fetch has filled it with rows. */
    protected static RecyclerView shownList(Activity activity, int rows) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycleSermon);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /** Title, author and church of a row on screen. */
    protected static String row(ViewGroup list, int position) {
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.textTitle)).getText() + " / " + ((TextView) row.findViewById(R.id.textAuthor)).getText()
                + " / " + ((TextView) row.findViewById(R.id.textChurch)).getText();
    }

    /** Long-press on a row, then the menu's add item. */
    protected static void addToList(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(position).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    /**
     * Waits for the download of the row's item, then checks the saved copy of the served file,
     * the hidden download button and the table's record of both.
     */
    protected static File downloaded(Activity activity, View row, SermonItem item, String table, String served) throws IOException {
        waitUntil(() -> item.downloaded.equals("1"));
        File saved = new File(activity.getExternalFilesDir(null), item.id + ".wav");
        assertEquals(saved.getPath(), item.url);
        assertEquals(-1, Files.mismatch(saved.toPath(), CONTENT.resolve("audio").resolve(served)));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imageDownload).getVisibility());
        Cursor stored = SermonData.database.getAllRows(table);
        stored.moveToFirst();
        assertEquals("1", stored.getString(stored.getColumnIndex("downloaded")));
        assertEquals(saved.getPath(), stored.getString(stored.getColumnIndex("URL")));
        return saved;
    }

    /** The shown list fragment's long-press menu deletes the first row, then all rows. */
    protected static void deleteOneThenAll(Activity activity, ListView list, File saved, String table) {
        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.frame_layout);
        fragment.onContextItemSelected(contextItem(R.id.delete_id, 0));
        confirm();
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(saved.exists());
        assertEquals(1, SermonData.database.getRowCount(table));
        fragment.onContextItemSelected(contextItem(R.id.deleteall_id, 0));
        confirm();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, SermonData.database.getRowCount(table));
    }

    /** Answers OK in the dialog on screen. */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A context-menu item chosen on the list row at position. */
    protected static MenuItem contextItem(int id, int position) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        };
    }

    /** Tells Robolectric's MediaPlayer how long a clip or stream is, so that it plays. */
    protected void clip(int rawId, int millis) {
        stream("android.resource://" + context.getPackageName() + "/" + rawId, millis);
    }

    protected static void stream(String url, int millis) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }
}
