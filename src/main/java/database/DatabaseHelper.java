package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite store: the favourite hymns ("favorites"), the sermon playlist ("playlist")
 * and the saved testimonies ("testilist"). A row's values come in its table's column order; a
 * hymn is keyed by its number, a sermon or testimony by its id. All values are text.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String[] FAVORITE_COLUMNS = {"name", "hymnid", "idx"};
    private static final String[] ITEM_COLUMNS =
            {"sID", "name", "author", "church", "type", "downloaded", "URL", "videoID", "videoSiteID"};

    public DatabaseHelper(Context context) {
        super(context, "tjc_ia3.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, "favorites");
        createTable(db, "playlist");
        createTable(db, "testilist");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static void createTable(SQLiteDatabase db, String table) {
        db.execSQL("CREATE TABLE " + table + " (" + String.join(" TEXT, ", columns(table)) + " TEXT)");
    }

    private static String[] columns(String table) {
        return table.equals("favorites") ? FAVORITE_COLUMNS : ITEM_COLUMNS;
    }

    private static String keyColumn(String table) {
        return table.equals("favorites") ? "hymnid" : "sID";
    }

    /** The first values.length columns of the table, in order. */
    private static ContentValues row(String table, String[] values) {
        String[] columns = columns(table);
        ContentValues row = new ContentValues();
        for (int i = 0; i < values.length; i++) {
            row.put(columns[i], values[i]);
        }
        return row;
    }

    public long insertRow(String table, String[] values) {
        return getWritableDatabase().insert(table, null, row(table, values));
    }

    public int updateRow(String table, String key, String[] values) {
        return getWritableDatabase().update(table, row(table, values), keyColumn(table) + " = ?", new String[]{key});
    }

    /** Returns how many rows were deleted. */
    public Integer deleteRow(String table, String key) {
        return getWritableDatabase().delete(table, keyColumn(table) + " = ?", new String[]{key});
    }

    public void deleteAll(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    public long getRowCount(String table) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), table);
    }

    public Cursor getAllRows(String table) {
        return getReadableDatabase().query(table, null, null, null, null, null, null);
    }
}
