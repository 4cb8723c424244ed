/*
 * Serves the user_events SQLite table through a content provider and wraps common lookups in
 * static helpers that reach this provider through a ContentResolver. UserEvent objects go in
 * through insertEvent, using toCv, and come back through getEvent, using updateFromCursor, which
 * depends on the column order in Projection. The counting helpers request count(*) as the
 * projection and read the single result row, while mtc groups answer_card events by item to find
 * the item answered most often. A successful insert, and every matched update and delete, notifies
 * observers of the URI used.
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
import android.text.format.DateUtils;
import android.util.Log;

import ir.sylerio.game.helpers.MyHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserEventProvider extends ContentProvider
{
    static final String PROVIDER_NAME = "ir.sylerio.game.UserEventProvider";
    static final String URL = "content://" + PROVIDER_NAME + "/user_events";
    public static final Uri CONTENT_URI = Uri.parse(URL);

    /**
     * _id leads the column list below, whose order is the index order that
     * UserEvent.updateFromCursor reads.
     */
    static final String _ID = "_id";
    // Table columns
    public static final String[] Projection = new String[] {
            _ID,
            UserEvent.ITEM_ID,
            UserEvent.EVENT_TYPE,
            UserEvent.EVENT_VALUE,
            UserEvent.EVENT_RESULT,
            UserEvent.EVENT_CODE,
            UserEvent.EVENT_SUCCESS,
            UserEvent.HAS_BEEN_NOTIFIED,
            UserEvent.CREATED_AT
    };
    static final int EVENTS = 1;
    static final int EVENT_ID = 2;

    static final UriMatcher uriMatcher;
    static{
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "user_events", EVENTS);
        // '#' matches only a numeric segment, so user_events/12 maps to EVENT_ID and a non-numeric
        // id matches nothing.
        uriMatcher.addURI(PROVIDER_NAME, "user_events/#", EVENT_ID);
    }

    /**
     * Database specific constant declarations
     */

    private SQLiteDatabase db;
    static final String DATABASE_NAME = "zard_db_user_events";
    static final String TABLE_NAME = "user_events";
    static final int DATABASE_VERSION = 1;
    /**
     * event_success defaults to 1 and has_been_notified to 0, both limited to 0 or 1; item_id and
     * event_code default to 0, and created_at takes SQLite's current UTC time as text when the row
     * is inserted.
     */
    static final String CREATE_DB_TABLE =
            "CREATE TABLE IF NOT EXISTS `" + TABLE_NAME + "` " +
                    "(_id integer primary key autoincrement, " +
                    "item_id integer default 0, " +
                    "event_type text, " +
                    "event_value text, " +
                    "event_result text, " +
                    "event_code integer default 0, " +
                    "event_success BOOLEAN CHECK (event_success IN (0,1)) default 1, " +
                    "has_been_notified BOOLEAN CHECK (has_been_notified IN (0,1)) default 0, " +
                    "created_at timestamp DEFAULT CURRENT_TIMESTAMP)";

    /**
     * Helper class that actually creates and manages
     * the provider's underlying data repository.
     */

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context){
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * SQLiteOpenHelper runs this only when the database file does not exist yet.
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

        return db != null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns -1 on failure, so only a positive row id yields the item URI;
        // otherwise the SQLException below is thrown.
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

        // An empty or null sortOrder falls back to _id, so helpers that pass null get rows in
        // ascending id order; the URI is not matched and serves only as the notification target.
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

        int count = 0;

        switch (uriMatcher.match(uri)){
            case EVENTS:
                count = db.update(TABLE_NAME, values,
                        selection, selectionArgs);
                break;
            case EVENT_ID:
                // Index 1 of [user_events, id] is the numeric id; for user_events/12 with
                // selection "event_type = ?" the where clause becomes "_id = 12 AND (event_type =
                // ?)", so the caller's condition can only narrow that one row.
                String id = uri.getPathSegments().get(1);
                count = db.update(TABLE_NAME, values,_ID +  " = " + id +
                                (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int count = 0;

        switch (uriMatcher.match(uri)){
            case EVENTS:
                count = db.delete(TABLE_NAME, selection, selectionArgs);
                break;
            case EVENT_ID:
                // Builds the same id-plus-selection clause as update, so a delete on an item URI
                // removes at most that row.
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
            case EVENTS:
                strType = "vnd.android.cursor.dir/vnd.example.user_events";
                break;
            case EVENT_ID:
                strType = "vnd.android.cursor.item/vnd.example.user_events";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return strType;
    }

    /**
     * Counts every row in the table; returns 0 when the resolver gives no cursor or no result row.
     */
    public static int countUserEvents(ContentResolver resolver){
        int user_events = 0;
        final String[] UserEventQueryProjection = new String[] { "count(*)" };

        Cursor c = resolver.query(CONTENT_URI, UserEventQueryProjection, null, null, null);
        if(c != null && c.moveToFirst()) {
            user_events = c.getInt(0);
            c.close();
        }

        return user_events;
    }

    /**
     * True as soon as any row has the given type; the type is bound as a ? argument, so it is
     * compared as a literal value.
     */
    public static boolean hasEvent(ContentResolver rs, String type){
        Cursor cursor;
        String where = UserEvent.EVENT_TYPE + " = ?";
        boolean result = false;
        cursor = rs.query(CONTENT_URI, Projection, where, new String[] { type }, null);
        if(cursor != null && cursor.moveToFirst()){
            result = true;
        }
        if (cursor != null) cursor.close();

        return result;
    }

    /**
     * Both type and value must match the same row, each bound as its own ? argument in that order.
     */
    public static boolean hasEvent(ContentResolver rs, String type, String value){
        Cursor cursor;
        String where = UserEvent.EVENT_TYPE + " = ?" + " AND " +
                UserEvent.EVENT_VALUE + " = ?";
        boolean result = false;
        cursor = rs.query(CONTENT_URI, Projection, where, new String[] { type, value }, null);
        if(cursor != null && cursor.moveToFirst()){
            result = true;
        }
        if (cursor != null) cursor.close();

        return result;
    }

    /**
     * The row's _id and created_at are filled by the table, because toCv leaves them out.
     */
    public static void insertEvent(ContentResolver rs, UserEvent evn){
        ContentValues cv = evn.toCv();
        rs.insert(UserEventProvider.CONTENT_URI, cv);
    }

    /**
     * With no sort order given, query sorts by _id, so this returns the oldest event of that type;
     * if none exists the result is a UserEvent with all fields at their defaults.
     */
    public static UserEvent getEvent(ContentResolver rs, String event_type){
        Cursor cursor;
        UserEvent ue = new UserEvent();
        String where = UserEvent.EVENT_TYPE + " = ?";
        cursor = rs.query(CONTENT_URI, Projection, where, new String[] { event_type }, null);
        if(cursor != null && cursor.moveToFirst()){
            ue.updateFromCursor(cursor);
        }
        if (cursor != null) cursor.close();

        return ue;
    }

    public static boolean isLastEventToday(ContentResolver rs, String event_type){
        Cursor cursor;
        UserEvent ue = new UserEvent();
        String where = UserEvent.EVENT_TYPE + " = ?";
        cursor = rs.query(CONTENT_URI, Projection, where, new String[] { event_type }, null);
        if(cursor != null && cursor.moveToFirst()){
            ue.updateFromCursor(cursor);
            cursor.close();

            long now = System.currentTimeMillis();
            String timeStr = "2016-11-01T09:45:00.000+02:00";

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                Date dateObj = sdf.parse(timeStr);
                Log.d("eventTime", "time utilllllllllll now " + now);
                Log.d("eventTime", "time utilllllllllll " + dateObj.getTime());
                Log.d("eventTime", "time utilllllllllll " + DateUtils.getRelativeTimeSpanString(dateObj.getTime(), now, 0));
                if((now - dateObj.getTime()) < 86400000L)
                    Log.d("eventTime", "time utilllllllllll " + DateUtils.getRelativeTimeSpanString(dateObj.getTime(), now, 0));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * The selection text comes from MyHelper.makeWhere for the event_type column and the given
     * value; no selection arguments are passed, so the whole condition lives in that string.
     */
    public static int countEvents(ContentResolver resolver, String val){
        int count = 0;
        final String[] q = new String[] {
                "count(*)"
        };

        Cursor c = resolver.query(CONTENT_URI, q, MyHelper.makeWhere(
                UserEvent.EVENT_TYPE, val), null, null);
        if(c != null && c.moveToFirst()) {
            count = c.getInt(0);
            c.close();
        }

        return count;
    }

    public static int countEvents(ContentResolver resolver, String type, long item_id){
        int count = 0;
        final String[] q = new String[] {
                "count(*)"
        };

        // item_id is appended as a number literal after the makeWhere condition, so item 42 adds "
        // AND item_id = 42".
        Cursor c = resolver.query(CONTENT_URI, q, MyHelper.makeWhere(
                UserEvent.EVENT_TYPE, type) + " AND " +
                UserEvent.ITEM_ID + " = " + item_id, null, null);
        if(c != null && c.moveToFirst()) {
            count = c.getInt(0);
            c.close();
        }

        return count;
    }

    /**
     * Projects item_id with its per-item row count as mst, sorted by mst descending, so the first
     * row is the item with the most answer_card events: item 5 with 3 rows and item 7 with 1 row
     * yields item 5 and 3. Returns that card's title and count joined by a colon, or an empty
     * string when no such event exists.
     */
    public static String mtc(ContentResolver resolver, String val){
        final String[] q = new String[] {
                UserEvent.ITEM_ID,
                "count(*) AS mst"
        };

        String s = "";

        // The selection closes the WHERE parenthesis to inject a GROUP BY on item_id
        Cursor c = resolver.query(CONTENT_URI, q, MyHelper.makeWhere(
                UserEvent.EVENT_TYPE, UserEvent.EVENT_ANSWER_CARD) + " ) GROUP BY ( " +
                UserEvent.ITEM_ID, null, "mst desc");
        if(c != null && c.moveToFirst()) {
            Card card = new Card(c.getLong(0)).getFromDB(resolver);
            int count = c.getInt(1);
            // The count is read before the cursor is closed, because the Card lookup above has
            // already taken the item id.
            c.close();
            s = card.getTitle() + ":" + count;
        } else if (c != null) {
            c.close();
        }

        return s;
    }
}
