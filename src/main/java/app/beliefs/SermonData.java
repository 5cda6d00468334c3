/*
 * Holds app-wide state as static fields, shared by the sermon and hymn screens. This state covers
 * the open database; the favorites, playlist and testimony lists loaded from it; the fetched
 * sermon lists for each sort mode; and the flags and timestamp that decide when those lists are
 * fetched again. loadFromDatabase fills the three saved lists from their tables, while the
 * fragments read and write the other fields directly. needsRefresh combines the fetched flags with
 * lastFetchTime, which updateFetchTime sets to the current time.
 */
package app.beliefs;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseHelper;

public class SermonData {

    // Shared data structures accessible across fragments
    public static DatabaseHelper database;
    public static ArrayList<Hymn> favorites = new ArrayList<>();
    public static ArrayList<SermonItem> playlist = new ArrayList<>();
    public static ArrayList<SermonItem> testiList = new ArrayList<>();
    // Current sort mode (A/B)
    public static int sortMode = 0; // 0 = A, 1 = B
    /**
     * The sermon fragments set the audio and video flags when they start a fetch for that list and
     * sort mode. All flags start false, so the first view of each list fetches.
     */
    public static boolean audioAFetched = false;
    public static boolean videoAFetched = false;
    public static boolean audioBFetched = false;
    public static boolean videoBFetched = false;
    public static boolean testimonyAudioFetched = false;
    public static boolean testimonyVideoFetched = false;
    public static boolean testimonyAudioBFetched = false;
    public static boolean testimonyVideoBFetched = false;

    /**
     * Zero means no fetch time has been recorded, which makes the time check in needsRefresh pass
     * until updateFetchTime is called.
     */
    public static long lastFetchTime = 0; 
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the product fits in an int before it is widened to
     * long.
     */
    private static final long CACHE_TIMEOUT = 24 * 60 * 60 * 1000; // 24 hours

    private static boolean pendingFetch = false;

/**
 * Fetched lists for sort mode 0 (A) and sort mode 1 (B). The sermon fragments clear and refill
 * topAudio and topVideo in place rather than replacing the list objects.
 */
public static List<SermonItem> topAudioA = new ArrayList<>();
public static List<SermonItem> topVideoA = new ArrayList<>();
public static List<SermonItem> testimonyAudioA = new ArrayList<>();
public static List<SermonItem> testimonyVideoA = new ArrayList<>();
public static List<SermonItem> topAudioB = new ArrayList<>();
public static List<SermonItem> topVideoB = new ArrayList<>();
  public static List<SermonItem> testimonyAudioB = new ArrayList<>();
  public static List<SermonItem> testimonyVideoB = new ArrayList<>();

  // helper functions
    public static boolean containsFavorite(ArrayList<Hymn> list, String id)
    {
        // A linear scan that matches on getTitle() rather than on an id field, stopping at the
        // first match; an empty list gives false.
        for(Hymn item : list)
        {
            if (item.getTitle().equals(id)) {
                return true;
            }
        }
        return false;

    }

    /**
     * A linear scan on the id field. An entry whose id is null makes equals throw
     * NullPointerException, while a null id argument never matches.
     */
    public static boolean containsPlaylistItem(ArrayList<SermonItem> list, String id)
    {
        for(SermonItem item : list)
        {
            if (item.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same scan as containsPlaylistItem; the two differ only in name.
     */
    public static boolean containsTestiItem(ArrayList<SermonItem> list, String id)
    {
        for(SermonItem item : list)
        {
            if (item.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    public static boolean needsRefresh() {
    	
    	// True only when at least one of the eight flags is false and at least 24 hours have
    	// passed since lastFetchTime. With lastFetchTime 0 and any flag false, the result is true.
    	// Once all eight flags are true, the result is false whatever the time. After
    	// updateFetchTime at time T, one false flag still gives false until T + 86,400,000.
    	return (!audioAFetched || !videoAFetched || !testimonyAudioFetched || !testimonyVideoFetched || 
    	        !audioBFetched || !videoBFetched || !testimonyAudioBFetched || !testimonyVideoBFetched) &&
    	        System.currentTimeMillis() >= lastFetchTime + CACHE_TIMEOUT;

    }

    public static void loadFromDatabase(DatabaseHelper db) {

        // Load favorites
        if (db.getRowCount("favorites") > 0) {
            Cursor fav_cursor = db.getAllRows("favorites");
            fav_cursor.moveToFirst();
            while (!fav_cursor.isAfterLast()) {
                Hymn fav = new Hymn("","",0);
                // idx is read as text and parsed, so a non-numeric value throws
                // NumberFormatException and ends the load.
                fav.index = Integer.parseInt(fav_cursor.getString(fav_cursor.getColumnIndex("idx")));
                fav.name = fav_cursor.getString(fav_cursor.getColumnIndex("name"));
                fav.hymnId = fav_cursor.getString(fav_cursor.getColumnIndex("hymnid"));
                favorites.add(fav);
                fav_cursor.moveToNext();
            }
        }

        //Load playlist
        if (db.getRowCount("playlist") > 0) {
            Cursor play_cursor = db.getAllRows("playlist");
            play_cursor.moveToFirst();
            while (!play_cursor.isAfterLast()) {
                SermonItem item = new SermonItem();
                item.id = play_cursor.getString(play_cursor.getColumnIndex("sID"));
                item.title = play_cursor.getString(play_cursor.getColumnIndex("name"));
                item.author = play_cursor.getString(play_cursor.getColumnIndex("author"));
                item.church = play_cursor.getString(play_cursor.getColumnIndex("church"));
                item.url = play_cursor.getString(play_cursor.getColumnIndex("URL"));
                item.subType = play_cursor.getString(play_cursor.getColumnIndex("type"));
                item.videoId = play_cursor.getString(play_cursor.getColumnIndex("videoID"));
                item.videoSiteId = play_cursor.getString(play_cursor.getColumnIndex("videoSiteID"));
                item.downloaded = play_cursor.getString(play_cursor.getColumnIndex("downloaded"));
                playlist.add(item);
                play_cursor.moveToNext();
            }
        }
        // Load testi list
        if (db.getRowCount("testilist") > 0) {
            Cursor testi_cursor = db.getAllRows("testilist");
            testi_cursor.moveToFirst();
            while (!testi_cursor.isAfterLast()) {
                SermonItem titem = new SermonItem();
                titem.id = testi_cursor.getString(testi_cursor.getColumnIndex("sID"));
                titem.title = testi_cursor.getString(testi_cursor.getColumnIndex("name"));
                titem.author = testi_cursor.getString(testi_cursor.getColumnIndex("author"));
                titem.church = testi_cursor.getString(testi_cursor.getColumnIndex("church"));
                titem.url = testi_cursor.getString(testi_cursor.getColumnIndex("URL"));
                titem.subType = testi_cursor.getString(testi_cursor.getColumnIndex("type"));
                titem.videoId = testi_cursor.getString(testi_cursor.getColumnIndex("videoID"));
                titem.videoSiteId = testi_cursor.getString(testi_cursor.getColumnIndex("videoSiteID"));
                titem.downloaded = testi_cursor.getString(testi_cursor.getColumnIndex("downloaded"));

                testiList.add(titem);
                testi_cursor.moveToNext();
            }

        }
        // also close the db
        db.close();
    }

    // Marks the current time as the last fetch time
    public static void updateFetchTime() {
        // Sets the start of the 24-hour window that needsRefresh checks.
        lastFetchTime = System.currentTimeMillis();
    }
}
