/*
 * Serves the cards table of a local SQLite database through Android's ContentProvider interface
 * and adds static helpers that count and sum over it. onCreate opens the database through
 * DatabaseHelper, which creates or upgrades the schema, and seeds the table from
 * Constants.GAME_CARDS when it is empty. query, update and insert act on the whole table, scoped
 * only by the caller's selection, while delete and getType tell a single-card URI from the
 * collection URI through uriMatcher. Each write notifies observers of the URI it was given, and
 * query registers its cursor for that URI. The static helpers issue their queries to CONTENT_URI
 * through a ContentResolver.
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
import android.support.annotation.NonNull;
import android.text.TextUtils;

import ir.sylerio.game.Constants;

public class CardProvider extends ContentProvider {

    // ContentProvider database
    // The URI for the content provider
    static final String PROVIDER_NAME = "ir.sylerio.game.CardProvider";
    static final String URL = "content://" + PROVIDER_NAME + "/cards";
    /**
     * Card and the static helpers address all reads and writes here, and its "cards" path matches
     * the CARDS code of uriMatcher.
     */
    public static final Uri CONTENT_URI = Uri.parse(URL);
    // Table name and database version
    static final String TABLE_NAME = "cards";
    static final String DATABASE_NAME = "zard_db_cards";
    /**
     * Raising this makes DatabaseHelper.onUpgrade run on databases created with an older version.
     */
    static final int DATABASE_VERSION = 2;
    // Database table columns of database
    // Row ID of the Card (long)
    static final String _ID = "_id";
    // Position of the Card (int)
    static final String POSITION = "position";
    // Table columns
    public static final String[] Projection = new String[]{Card._ID, Card.POSITION,
            Card.TITLE, Card.ANSWER, Card.IMAGE, Card.BG_COLOR, Card.LEVEL, Card.TIME_ELAPSED,
            Card.HAS_ANSWERED, Card.HAS_NUM_HELPER, Card.HAS_NUM_CHAR_HELPER, Card.HAS_CHARS_HELPER,
            Card.HAS_THE_ANSWER_HELPER, Card.HELPER_CHAR};

    /**
     * A shorter projection read by Card.cursorToCardIdAns, in exactly the order that method
     * indexes: id, answer, the answered flag, then the four helper flags.
     */
    public static final String[] ProjectionIdAns = new String[]{Card._ID, Card.ANSWER, Card.HAS_ANSWERED,
            Card.HAS_NUM_HELPER, Card.HAS_NUM_CHAR_HELPER, Card.HAS_CHARS_HELPER, Card.HAS_THE_ANSWER_HELPER};
    /**
     * Each boolean column is limited to 0 or 1 and defaults to 0, position defaults to 0, and
     * titles must be unique. A second row with an existing title is therefore rejected.
     */
    static final String COLUMNS = "_id integer primary key autoincrement, " +
            "position integer not null default 0, " +
            "title varchar(255) not null, " +
            "answer varchar(255) not null, " +
            "image varchar(255) not null, " +
            "bg_color varchar(255) not null, " +
            "level integer not null, " +
            "time_elapsed integer not null, " +
            "has_answered BOOLEAN NOT NULL CHECK (has_answered IN (0,1)) default 0, " +
            "has_num_helper BOOLEAN NOT NULL CHECK (has_num_helper IN (0,1)) default 0, " +
            "has_num_char_helper BOOLEAN NOT NULL CHECK (has_num_char_helper IN (0,1)) default 0, " +
            "has_chars_helper BOOLEAN NOT NULL CHECK (has_chars_helper IN (0,1)) default 0, " +
            "has_the_answer_helper BOOLEAN NOT NULL CHECK (has_the_answer_helper IN (0,1)) default 0, " +
            "helper_char varchar(255) null, " +
            "CONSTRAINT unique_title UNIQUE(title)";

    // Database creation sql statement
    static final String CREATE_DB_TABLE =
            "CREATE TABLE IF NOT EXISTS `" + TABLE_NAME + "` (" + COLUMNS + ")";
    // Codes for cards operations
    static final int CARDS = 1;
    static final int CARD_ID = 2;
    /**
     * Maps "cards" to CARDS and "cards/" followed by digits to CARD_ID, since # matches only a
     * number. Any other path gives NO_MATCH.
     */
    static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "cards", CARDS);
        uriMatcher.addURI(PROVIDER_NAME, "cards/#", CARD_ID);
    }

    private SQLiteDatabase db;
    public CardProvider() {
    }

    /**
     * Writes each card from Constants.GAME_CARDS, converted by Card.cast, directly on the database
     * rather than through insert. No change notification is sent, and a row that fails, such as a
     * duplicate title, is skipped because SQLiteDatabase.insert returns -1 instead of throwing.
     */
    public static void initializeCards(SQLiteDatabase db) {

        for (Card card : Constants.GAME_CARDS) {

            ContentValues cv = Card.cast(card);

            db.insert(TABLE_NAME, "", cv);

        }
    }

    /**
     * With level 0 this counts answered cards across all levels. Any other level adds a filter, so
     * level 3 gives "has_answered = 1  AND level = 3". The result stays 0 when no cursor or no row
     * comes back.
     */
    public static int countSolvedCards(ContentResolver resolver, int level) {

        int count = 0;
        Cursor c;

        String[] countQuery = new String[]{"count(*)"};

        String whr = "has_answered = 1 ";
        if (level != 0) {
            whr += " AND level = " + level;
        }

        c = resolver.query(CONTENT_URI, countQuery, whr, null, null);

        if (c != null && c.moveToFirst()) {
            count = c.getInt(0);
            c.close();
        }

        return count;
    }

    /**
     * The target leaves special levels out of the total. For example, 10 levels with 2 special
     * ones and 12 cards per page need exactly 96 answered cards. A count above the target also
     * returns false.
     */
    public static boolean solvedAllCards(ContentResolver resolver) {

        int count = 0;
        Cursor c;

        String[] countQuery = new String[]{"count(*)"};

        String whr = "has_answered = 1 ";

        c = resolver.query(CONTENT_URI, countQuery, whr, null, null);

        if (c != null && c.moveToFirst()) {
            count = c.getInt(0);
            c.close();
        }

        return count == (Constants .GAME_LEVELS - Constants.SPECIAL_LEVELS.size()) * Constants.GAME_PAGE_CARDS;
    }

    /**
     * Sums time_elapsed over one level. With level 0 the selection stays empty, so the sum covers
     * every card.
     */
    public static int timeSpent(ContentResolver resolver, int level) {

        int count = 0;
        Cursor c;

        String[] countQuery = new String[]{"sum(" + Card.TIME_ELAPSED + ")"};

        String whr = "";
        if (level != 0) {
            whr += "level = " + level;
        }

        c = resolver.query(CONTENT_URI, countQuery, whr, null, null);

        if (c != null && c.moveToFirst()) {
            count = c.getInt(0);
            c.close();
        }

        return count;

    }

    /**
     * For level 3 the selection becomes "level = 3) GROUP BY (level", which yields one group whose
     * sum is read. Unlike the other helpers, the cursor is also closed when it is empty.
     */
    public static int levelTimeSpent(ContentResolver resolver, int level) {

        int count = 0;
        Cursor c;

        String[] countQuery = new String[]{"sum(" + Card.TIME_ELAPSED + ")"};

        // the provider wraps the selection in parentheses, so this closes it and appends a GROUP BY
        String whr = "level = " + level;
        whr += ") GROUP BY (" + Card.LEVEL;

        c = resolver.query(CONTENT_URI, countQuery, whr, null, null);

        if (c != null && c.moveToFirst()) {
            count = c.getInt(0);
        }
        if (c != null) c.close();

        return count;

    }

    /**
     * Runs one levelTimeSpent query for each level from 1 to Constants.GAME_LEVELS and adds the
     * results, so levels outside that range are not counted.
     */
    public static int gameTimeSpent(ContentResolver resolver) {

        int timeSpent = 0;

        for (int i = 1; i <= Constants.GAME_LEVELS; i++) {

            timeSpent += levelTimeSpent(resolver, i);

        }

        return timeSpent;

    }

    /**
     * Writes only time_elapsed, taken from the passed card, to the row whose _id matches that
     * card's id.
     */
    public static void updateTimeSpent(ContentResolver rs, Card card) {
        ContentValues cv = new ContentValues();
        cv.put(Card.TIME_ELAPSED, card.getTimeElapsed());
        rs.update(CardProvider.CONTENT_URI, cv, "_id = " + card.getId(), null);
    }

    @Override
    public boolean onCreate() {
        // After opening the database, the provider runs its own count(*) query, and a result of 0
        // means a fresh table that is then seeded. The cursor is closed only when moveToFirst
        // succeeds. The method returns false when no database could be opened.
        Context context = getContext();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
        if (db != null) {
            int cardCount = 0;
            String[] pro = new String[]{"count(*)"};
            Cursor c = query(CONTENT_URI, pro, null, null, null);
            if (c != null && c.moveToFirst()) {
                cardCount = c.getInt(0);
                c.close();
            }
            if (cardCount == 0) {
                initializeCards(db);
            }
        }
        return (db != null);
    }
    /**
     * Add a new card into the database..
     */
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // Add a new record
        long rowID = db.insert(TABLE_NAME, "", values);
        // If record is added successfully
        if (rowID > 0) {
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }
        // SQLiteDatabase.insert returns -1 on failure, for example on a duplicate title, so a
        // failed insert is reported as an exception here.
        throw new SQLException("Failed to add a record into " + uri);
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // The URI is not matched here, so every query reads the whole table filtered only by the
        // selection. Sorting by position by default is what lets Card.getFromDB's empty selection
        // pick the lowest-positioned card.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);

        String s;
        // If no sorting order is specified sort by position
        if (sortOrder == null || sortOrder.equals("")) {
            s = Card.POSITION;
        } else {
            s = sortOrder;
        }
        Cursor c = qb.query(db, projection, selection, selectionArgs,
                null, null, s);
        // register to watch a content URI for changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Delete a record from the database.
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case CARDS:
                count = db.delete(TABLE_NAME, selection, selectionArgs);
                break;
            case CARD_ID:
                // For cards/7 the path segments are ["cards", "7"], so get(1) is the id. Any extra
                // selection is ANDed in parentheses.
                String id = uri.getPathSegments().get(1);
                count = db.delete(TABLE_NAME, _ID + " = " + id + (!TextUtils
                        .isEmpty(selection) ? " AND (" +
                        selection + ')' : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        // The URI, including any id segment, is ignored, so only the selection limits the update,
        // and a null selection updates every row.
        int count = db.update(TABLE_NAME, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // Collection and single-card URIs get the dir and item MIME types. Anything else is
        // rejected.
        switch (uriMatcher.match(uri)) {
            // Get all cards
            case CARDS:
                return "vnd.android.cursor.dir/vnd.example.cards";
            // Get a particular card
            case CARD_ID:
                return "vnd.android.cursor.item/vnd.example.cards";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    // cards DB helper class
    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Opens zard_db_cards at DATABASE_VERSION. onCreate runs only when no schema exists yet
         * and creates the table with time_elapsed already included. onUpgrade runs when the stored
         * version is lower.
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_DB_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A database created before version 2 lacks time_elapsed, so the column is added, and
            // existing rows read it as 0.
            if (newVersion > oldVersion) {
                db.execSQL("ALTER TABLE cards ADD COLUMN time_elapsed INTEGER DEFAULT 0");
            }
        }
    }
}
