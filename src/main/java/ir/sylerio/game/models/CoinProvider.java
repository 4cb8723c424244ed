/*
 * Serves the coin ledger as an Android content provider over a single SQLite table, which is
 * created on first use and seeded with one install prize row. insert, query, update and delete all
 * run against the database opened in onCreate, so onCreate must run before any of them. insert,
 * update and delete notify observers of the URI involved. The static helpers form the game's read
 * and write API: each sends a query or insert to CONTENT_URI through a ContentResolver and turns
 * the result into a sum, count, flag or Coin.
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

import ir.sylerio.game.Constants;
import ir.sylerio.game.helpers.MyHelper;

public class CoinProvider extends ContentProvider {
    static final String PROVIDER_NAME = "ir.sylerio.game.CoinProvider";
    static final String TABLE_NAME = "coins";
    static final String URL = "content://" + PROVIDER_NAME + "/coins";
    public static final Uri CONTENT_URI = Uri.parse(URL);
    /**
     * Column order that Coin.cursorToCoin reads by position, so any query feeding it must use this
     * array.
     */
    public static final String[] Projection = {
            Coin._ID,
            Coin.CARD_ID,
            Coin.TRANSACTION_TYPE,
            Coin.TRANSACTION_AMOUNT,
            Coin.HAS_BEEN_NOTIFIED,
            Coin.CREATED_AT
    };
    private static String shopWhere;

    static {
        // Built once from SHOP_TRANSACTIONS with MyHelper.makeWhereIn, and reused by
        // hasShopTransaction and coinsBought.
        shopWhere = MyHelper.makeWhereIn(Coin.TRANSACTION_TYPE, Coin.SHOP_TRANSACTIONS);
    }

    // integer values used in content URI
    static final int COINS = 1;
    static final int COIN_ID = 2;

    /**
     * maps content URI "patterns" to the integer values that were set above
     */
    static final UriMatcher uriMatcher;
    static{
        // With NO_MATCH, unknown URIs map to -1, which update, delete and getType reject. The '#'
        // pattern matches a numeric row id after coins/.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, TABLE_NAME, COINS);
        uriMatcher.addURI(PROVIDER_NAME, TABLE_NAME + "/#", COIN_ID);
    }

    // Database Info
    static final String DATABASE_NAME = "zard_db_" + TABLE_NAME;

    // Database related info
    static final int DATABASE_VERSION = 1;

    // Fields
    static final String _ID = "_id"; // integer

    // Creating table query
    static final String CREATE_DB_TABLE =
            "CREATE TABLE IF NOT EXISTS `" + TABLE_NAME + "` (" +
                    Coin._ID +  " integer primary key autoincrement, " +
                    Coin.CARD_ID + " integer default 0, " +
                    Coin.TRANSACTION_TYPE + " text, " +
                    Coin.TRANSACTION_AMOUNT + " integer default 0, " +
                    Coin.HAS_BEEN_NOTIFIED + " BOOLEAN CHECK (" + Coin.HAS_BEEN_NOTIFIED + " IN (0,1)) default 0, " +
                    Coin.CREATED_AT + " timestamp DEFAULT CURRENT_TIMESTAMP" +
                    ")";

    /**
     * Opened once in onCreate and shared by all instance methods.
     */
    private SQLiteDatabase db;


    /**
     * Helper class that actually creates and manages the provider's underlying data repository.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context){
            // Opens the coins database at DATABASE_VERSION. The helper's onCreate runs only when
            // the database file does not exist yet.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // New rows get card_id 0, amount 0, not-notified and the current timestamp unless
            // values are given for those columns.
            db.execSQL(CREATE_DB_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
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
        // Seeds the ledger once. It counts install_prize rows and inserts one row of INSTALL_PRIZE
        // (1000) coins only if none exist, so reopening the provider never adds a second prize.
        if (db != null) {
            // insert install prize in onCreate
            String[] pro = {"count(*)"};
            String whr = Coin.TRANSACTION_TYPE + " = '" + Coin.TRANSACTION_TYPE_INSTALL_PRIZE + "'";
            // Calls this provider's own query directly. count(*) always yields one row, so
            // moveToFirst succeeds whenever a cursor is returned.
            Cursor c = this.query(CONTENT_URI, pro, whr, null, null);
            if (c != null && c.moveToFirst()) {
                int installPrizes = c.getInt(0);
                c.close();
                if (installPrizes == 0) {
                    ContentValues coin = new ContentValues();
                    coin.put(Coin.TRANSACTION_TYPE, Coin.TRANSACTION_TYPE_INSTALL_PRIZE);
                    coin.put(Coin.TRANSACTION_AMOUNT, Coin.INSTALL_PRIZE);
                    // Writes straight to the database rather than through insert, so no change
                    // notification is sent for the seed row.
                    db.insert(TABLE_NAME, "", coin);
                }
            }
        }
        return db != null;

    }

    /**
     * Add a new coin
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The URI is not matched, so every insert goes into the coins table. SQLiteDatabase.insert
        // returns -1 on failure, and the rowID check turns that into an SQLException.
        long rowID = db.insert(TABLE_NAME, "", values);

        /**
         * If record is added successfully
         */
        if (rowID > 0) {
            // Observers are notified on the new row's URI, which is CONTENT_URI followed by /12
            // for row 12.
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }

        throw new SQLException("Failed to add a record into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // The URI is not matched here either. Rows are chosen only by selection and selectionArgs,
        // and the URI is used only for change notification.
        qb.setTables(TABLE_NAME);

        // Without an explicit order, rows come back by ascending _id, which is insertion order.
        // This decides which row hasCoinNotify reads first.
        if (sortOrder == null || sortOrder.equals("")) {
            sortOrder = Coin._ID;
        }

        // The projection may hold aggregate expressions such as sum(transaction_amount) or
        // count(*), which the static helpers use to get a single-value row.
        Cursor c = qb.query(
                db,	projection,	selection,
                selectionArgs, null, null, sortOrder
        );
        /**
         * register to watch a content URI for changes
         */
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        switch (uriMatcher.match(uri)){
            case COINS:
                count = db.delete(TABLE_NAME, selection, selectionArgs);
                break;
            case COIN_ID:
                // The path segments of coins/7 are "coins" and "7", so index 1 is the row id. An
                // extra selection is ANDed in parentheses, giving "_id = 7 AND (sel)".
                String id = uri.getPathSegments().get(1);
                count = db.delete(TABLE_NAME, _ID +  " = " + id +
                        (!TextUtils.isEmpty(selection) ? " AND (" +
                                selection + ')' : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies on the given URI even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count;
        switch (uriMatcher.match(uri)){
            case COINS:
                count = db.update(TABLE_NAME, values, selection, selectionArgs);
                break;
            case COIN_ID:
                // Combines the row id and the selection in the same way as delete.
                count = db.update(TABLE_NAME, values,
                        _ID + " = " + uri.getPathSegments().get(1) +
                                (!TextUtils.isEmpty(selection) ? " AND (" +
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
        switch (uriMatcher.match(uri)){
            /**
             * Get all coin records
             */
            case COINS:
                // Directory MIME type for the whole table. The item type below is for a URI that
                // names a single row.
                return "vnd.android.cursor.dir/vnd.example.coins";
            /**
             * Get a particular coin
             */
            case COIN_ID:
                return "vnd.android.cursor.item/vnd.example.coins";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    /**
     * Sum of all coin transactions.
     */
    public static int countCoins(ContentResolver rs) {
        // Sums the amount of every row with no filter. The result stays 0 if the cursor is missing
        // or has no first row.
        int countCoins = 0;
        String[] CoinQueryProjection = {
                "sum(transaction_amount)"
        };
        Cursor c = rs.query(CoinProvider.CONTENT_URI, CoinQueryProjection, null, null, null);
        if(c != null && c.moveToFirst()){
            countCoins = c.getInt(0);
            c.close();
        }
        return countCoins;
    }

    /**
     * Returns the not yet notified answer prize of the card and, with updateNotify, marks it as
     * notified.
     */
    public static Coin hasCoinNotify(ContentResolver rs, Card card, boolean updateNotify) {
        // Matches unnotified answer_card rows for this card. The same clause is reused for the
        // update, so only those rows are flagged.
        String coin_where = "card_id = " + card.getId() + " AND transaction_type = '" + Coin.TRANSACTION_TYPE_ANSWER + "' AND has_been_notified = 0";
        Cursor cursor = rs.query(CONTENT_URI, Projection, coin_where, null, null);
        Coin coinNotifier = null;
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first row by _id is returned, but the update flags every matching row, so a
            // later call for the same card returns null.
            coinNotifier = Coin.cursorToCoin(cursor);
            ContentValues cv = new ContentValues();
            cv.put(Coin.HAS_BEEN_NOTIFIED, 1);

            // With updateNotify false, the row is reported but stays unnotified, so the next call
            // finds it again. The update goes through the resolver and so notifies observers.
            if (updateNotify) rs.update(CONTENT_URI, cv, coin_where, null);

        }
        if (cursor != null) cursor.close();
        return coinNotifier;
    }

    /**
     * Any stored remove_ads_offer row counts. Its amount and date are not checked.
     */
    public static boolean hasRemoveAdsSubs(ContentResolver rs) {
        String where = Coin.TRANSACTION_TYPE + " = '" + Coin.TRANSACTION_BUY_REMOVE_ADS_OFFER + "'";
        Cursor cursor = rs.query(CoinProvider.CONTENT_URI, CoinProvider.Projection, where, null, null);
        if(cursor != null && cursor.moveToFirst()){
            cursor.close();
            return true;
        }
        if (cursor != null) cursor.close();

        return false;
    }

    /**
     * Applies the same existence test as hasRemoveAdsSubs to open_levels_offer rows.
     */
    public static boolean hasOpenLevelsSubs(ContentResolver rs) {
        String where = Coin.TRANSACTION_TYPE + " = '" + Coin.TRANSACTION_BUY_OPEN_LEVELS_OFFER + "'";
        Cursor cursor = rs.query(CoinProvider.CONTENT_URI, CoinProvider.Projection, where, null, null);
        if(cursor != null && cursor.moveToFirst()){
            cursor.close();
            return true;
        }
        if (cursor != null) cursor.close();

        return false;
    }

    /**
     * True when a share prize can still be given for the card.
     */
    public static boolean hasSharePrize(ContentResolver rs, Card crd) {
        // First gate: once the total number of share prizes exceeds Constants.MIN_SHARE_PRIZES, no
        // more are given. Reaching that number exactly still passes.
        int countShares = countTransactions(rs, Coin.TRANSACTION_TYPE_SHARE_PRIZE);
        if(countShares > Constants.MIN_SHARE_PRIZES)
            return false;

        // Second gate: a card gets at most one share prize, so any existing share row for it
        // returns false.
        String where = Coin.TRANSACTION_TYPE + " = '" + Coin.TRANSACTION_TYPE_SHARE_PRIZE + "' " + "AND " +
                Coin.CARD_ID +  " = '" + crd.getId() + "'";
        Cursor cursor = rs.query(CoinProvider.CONTENT_URI, CoinProvider.Projection, where, null, null);
        if(cursor != null && cursor.moveToFirst()){
            cursor.close();
            return false;
        }
        if (cursor != null) cursor.close();

        return true;
    }

    public static boolean hasShopTransaction(ContentResolver rs) {
        // Passes the shop type names as selection arguments alongside the prebuilt shopWhere.
        // Returns true as soon as any shop row exists.
        Cursor cursor = rs.query(CoinProvider.CONTENT_URI, CoinProvider.Projection, shopWhere, Coin.SHOP_TRANSACTIONS, null);
        if(cursor != null && cursor.moveToFirst()){
            cursor.close();
            return true;
        }
        if (cursor != null) cursor.close();

        return false;
    }

    /**
     * Sum of the amounts of all shop transactions.
     */
    public static int coinsBought(ContentResolver rs) {
        // Adds up transaction_amount over shop rows only. For example, one 3000-coin offer and one
        // 10000-coin offer give 13000. The result is 0 when the cursor is missing or empty.
        int coinBought = 0;
        String[] projection = {
                "sum(transaction_amount)"
        };
        Cursor cursor = rs.query(CoinProvider.CONTENT_URI, projection, shopWhere, Coin.SHOP_TRANSACTIONS, null);
        if(cursor != null && cursor.moveToFirst()){
            coinBought = cursor.getInt(0);
            cursor.close();
        }
        return coinBought;
    }

    /**
     * Records SHARE_PRIZE (100) coins against the card's id. The insert goes through the resolver,
     * so observers are notified.
     */
    public static void setSharePrize(ContentResolver rs, Card crd) {
        ContentValues coin = new ContentValues();
        coin.put(Coin.CARD_ID, crd.getId());
        coin.put(Coin.TRANSACTION_TYPE, Coin.TRANSACTION_TYPE_SHARE_PRIZE);
        coin.put(Coin.TRANSACTION_AMOUNT, Coin.SHARE_PRIZE);
        rs.insert(CoinProvider.CONTENT_URI, coin);
    }

    /**
     * Counts rows whose type is in arr, using the clause from MyHelper.makeWhereIn with no
     * selection arguments. Returns 0 if no cursor comes back.
     */
    public static int countTransactions(ContentResolver rs, String[] arr) {
        int count = 0;
        String[] q = {
                "count(*)"
        };
        String where = MyHelper.makeWhereIn(Coin.TRANSACTION_TYPE, arr);
        Cursor cursor = rs.query(CoinProvider.CONTENT_URI, q, where, null, null);
        if(cursor != null && cursor.moveToFirst()){
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    /**
     * Single-type counterpart of the array overload, with its clause built by MyHelper.makeWhere.
     */
    public static int countTransactions(ContentResolver rs, String val) {
        int count = 0;
        String[] q = {
                "count(*)"
        };
        String where = MyHelper.makeWhere(Coin.TRANSACTION_TYPE, val);
        Cursor cursor = rs.query(CoinProvider.CONTENT_URI, q, where, null, null);
        if(cursor != null && cursor.moveToFirst()){
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    public static boolean hasTransaction(ContentResolver rs, String transactionType) {
        // Uses a bound ? argument, so the type string is passed as a value and not spliced into
        // the SQL.
        String where = Coin.TRANSACTION_TYPE + " = ?";
        Cursor cursor = rs.query(CoinProvider.CONTENT_URI, CoinProvider.Projection, where, new String[]{transactionType}, null);
        if(cursor != null && cursor.moveToFirst()){
            cursor.close();
            return true;
        }
        if (cursor != null) cursor.close();

        return false;
    }
}
