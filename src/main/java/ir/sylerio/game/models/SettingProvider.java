/*
 * Exposes one SQLite table of named settings through a content provider at CONTENT_URI, with
 * static helpers that read and write the silent_mode row through a ContentResolver. On start,
 * onCreate opens the database, counts its rows through the provider's own query, and seeds the
 * default settings list when that count is zero. Every operation works on the single settings
 * table held in the db field. A successful insert, and every update and matched delete, notifies
 * observers of the URI used, which refreshes cursors that query registered on that URI.
 */
package ir.sylerio.game.models;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class SettingProvider extends ContentProvider
{
    /**
     * Default rows that initializeSettings writes on first start; its one entry is named
     * silent_mode, the row that getSilentSetting and updateSilentMode select by name.
     */
    private List<Setting> settings = Arrays.asList(
            new Setting(1L, "silent_mode", "false", true)
    );

    /**
     * CONTENT_URI points at the settings path under this authority, the collection form that the
     * matcher below maps to SETTINGS.
     */
    static final String PROVIDER_NAME = "ir.sylerio.game.SettingProvider";
    static final String URL = "content://" + PROVIDER_NAME + "/settings";
    public static final Uri CONTENT_URI = Uri.parse(URL);

    static final String _ID = "_id";
    // Table columns
    public static final String[] Projection = new String[] {
        _ID,
        "st_name",
        "st_value",
        "is_bool",
        "updated_at"
    };
    static final int SETTINGS = 1;
    static final int SETTING_ID = 2;
    static final UriMatcher uriMatcher;
    static{
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "settings", SETTINGS);
        // '#' matches only a numeric path segment, so settings/5 maps to SETTING_ID while
        // settings/abc matches nothing and is rejected by delete and getType.
        uriMatcher.addURI(PROVIDER_NAME, "settings/#", SETTING_ID);
    }

    /**
     * Database specific constant declarations
     */

    private SQLiteDatabase db;
    static final String DATABASE_NAME = "zard_db_settings";
    static final String TABLE_NAME = "settings";
    static final int DATABASE_VERSION = 2;
    /**
     * is_bool must be 0 or 1 and defaults to 0; SQLite fills updated_at only when a row is
     * inserted, and update sets no new timestamp.
     */
    static final String CREATE_DB_TABLE =
        "CREATE TABLE IF NOT EXISTS `" + TABLE_NAME + "` " +
            "(`_id` integer primary key autoincrement, " +
            "`st_name` text, `st_value` text null, " +
            "`is_bool` BOOLEAN NOT NULL CHECK (is_bool IN (0,1)) default 0, " +
            "`updated_at` timestamp DEFAULT CURRENT_TIMESTAMP)";

    /**
     * Helper class that actually creates and manages
     * the provider's underlying data repository.
     */

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context){
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * SQLiteOpenHelper runs this only when the database file does not exist yet; IF NOT EXISTS
         * keeps the statement harmless if the table is already present.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_DB_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        DatabaseHelper dbHelper = new DatabaseHelper(context);

        /**
         * Create a write able database which will trigger its
         * creation if it doesn't already exist.
         */

        db = dbHelper.getWritableDatabase();

        if(db != null) {

            String[] pro = {"count(*)"};
            // Counting goes through this provider's own query, so the default _id sort is added;
            // the single count(*) row holds 0 for an empty table.
            Cursor c = query(CONTENT_URI, pro, null, null, null);
            int setting_count = 0;
            if(c != null && c.moveToFirst()) {
                setting_count = c.getInt(0);
                c.close();
            }

            // Seed the default settings on an empty table
            if(setting_count == 0)
                initializeSettings();

        }

        // Returning false tells the platform the provider could not start.
        return (db != null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns -1 when the row cannot be written, so only a positive id builds the
        // item URI (id 3 gives CONTENT_URI with /3 appended); any other result ends in the
        // SQLException below.
        long rowID = db.insert(TABLE_NAME, "", values);

        /**
         * If record is added successfully
         */
        if (rowID > 0) {
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }
        throw new SQLException("Failed to add a record into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);

        // An empty or null sortOrder falls back to _id, so rows come back in ascending id order.
        // The URI is not matched here: collection and item URIs both pick rows by selection alone,
        // and the URI serves only as the notification target.
        String s = TextUtils.isEmpty(sortOrder) ? _ID : sortOrder;

        Cursor c = qb.query(db,	projection,	selection,
                selectionArgs, null, null, s
        );
        /**
         * register to watch a content URI for changes
         */
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    // Update a record in the database
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        // Like query, this applies selection to the whole table whatever the URI, and observers
        // are notified even when count is 0.
        int count = db.update(TABLE_NAME, values,
                selection, selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int count = 0;
        switch (uriMatcher.match(uri)){
            case SETTINGS:
                count = db.delete(TABLE_NAME, selection, selectionArgs);
                break;
            case SETTING_ID:
                // Path segments are [settings, id], so index 1 is the numeric id; a caller's
                // selection is ANDed inside parentheses, so an OR within it cannot reach rows with
                // other ids.
                String id = uri.getPathSegments().get(1);
                count = db.delete(TABLE_NAME, _ID + " = " + id + (!TextUtils.isEmpty(selection) ? " AND (" +
                        selection + ')' : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        String strType;

        // A dir type for the collection and an item type for one row; unmatched URIs throw instead
        // of returning null.
        switch (uriMatcher.match(uri)){
            case SETTINGS:
                strType = "vnd.android.cursor.dir/vnd.example.settings";
                break;
            case SETTING_ID:
                strType = "vnd.android.cursor.item/vnd.example.settings";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return strType;
    }

    /**
     * Writes each default through Setting.cast straight to db, bypassing insert, so no change
     * notification is sent; onCreate calls it only after counting zero rows.
     */
    public void initializeSettings(){
        for (Setting set: settings)
            db.insert(TABLE_NAME, "", Setting.cast(set));
    }

    /**
     * Returns a blank Setting from the no-argument constructor when the query gives no cursor or
     * no silent_mode row; otherwise the first matching row is read with the columns in Projection
     * order.
     */
    public static Setting getSilentSetting(ContentResolver rs){
        Setting sett = new Setting();
        String soundWhere = "st_name = 'silent_mode'";
        Cursor cur = rs.query(CONTENT_URI, Projection, soundWhere, null, null);
        if(cur != null && cur.moveToFirst()){
            sett = Setting.cursorToSetting(cur);
        }
        if (cur != null) cur.close();

        return sett;
    }

    /**
     * Stores the flag as the text "true" or "false" in st_value of every row named silent_mode; if
     * no such row exists nothing is written, because this is an update, not an insert.
     */
    public static void updateSilentMode(ContentResolver rs, boolean set){
        ContentValues cv = new ContentValues();
        cv.put("st_value", (set) ? "true" : "false");
        rs.update(CONTENT_URI, cv, "st_name = 'silent_mode'", null);
    }

}
