/*
 * Holds one row of the coin ledger kept by CoinProvider, together with the column names,
 * transaction type strings and fixed amounts the game uses when it writes or queries that ledger.
 * cursorToCoin and modelToCv turn the current cursor row into a Coin by column position, so they
 * depend on the cursor using CoinProvider.Projection order. countViewSetter shows a screen's coin
 * counter and makes it open the coin screen. checkLevelHasUnlockedByAd counts ledger rows through
 * a ContentResolver to tell whether a level was unlocked by an ad.
 */
package ir.sylerio.game.models;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import ir.sylerio.game.R;
import ir.sylerio.game.activities.CoinActivity;
import ir.sylerio.game.helpers.MyHelper;

/**
 * Model class for coins
 */
public class Coin {

    /**
     * These mirror the coins table columns. transaction_amount is boxed, so it stays null until it
     * is set.
     */
    long id;
    long card_id;
    String transaction_type;
    Integer transaction_amount;
    boolean has_been_notified;
    String created_at;
    /**
     * Column names, which must match the CREATE TABLE statement in CoinProvider and the positions
     * read by cursorToCoin.
     */
    public static final String _ID = "_id";
    public static final String CARD_ID = "card_id";
    public static final String TRANSACTION_TYPE = "transaction_type";
    public static final String TRANSACTION_AMOUNT = "transaction_amount";
    public static final String HAS_BEEN_NOTIFIED = "has_been_notified";
    public static final String CREATED_AT = "created_at";

    /**
     * Values stored in the transaction_type column, one for each kind of earning or spending.
     */
    public static final String TRANSACTION_TYPE_ANSWER = "answer_card";
    public static final String TRANSACTION_NUM_HELPER = "helper_num";
    public static final String TRANSACTION_NUM_CHAR_HELPER = "helper_num_char";
    public static final String TRANSACTION_ANSWER_HELPER = "helper_answer";
    public static final String TRANSACTION_CORR_CHARS_HELPER = "helper_corr_chars";
    public static final String TRANSACTION_TYPE_INSTALL_PRIZE = "install_prize";
    public static final String TRANSACTION_BUY_REMOVE_ADS_OFFER = "remove_ads_offer";
    public static final String TRANSACTION_BUY_COIN = "buy_coin";
    public static final String TRANSACTION_BUY_OPEN_LEVELS_OFFER = "open_levels_offer";
    public static final String TRANSACTION_BUY_MEGA_PACK_OFFER = "mega_pack_offer";
    /**
     * Types counted as purchases. CoinProvider builds its shop where clause from this array once,
     * when the class is loaded.
     */
    public static final String[] SHOP_TRANSACTIONS = {
            TRANSACTION_BUY_REMOVE_ADS_OFFER,
            TRANSACTION_BUY_COIN,
            TRANSACTION_BUY_OPEN_LEVELS_OFFER,
            TRANSACTION_BUY_MEGA_PACK_OFFER
    };
    public static final String TRANSACTION_TYPE_SHARE_PRIZE = "share_prize";
    public static final String VIDEO_PRIZE = "video_prize";
    public static final String AD_2X_PRIZE = "2x_prize";
    public static final String AD_FORCE = "ad_force";
    /**
     * This is a prefix only: the level number is appended, so level 3 is stored as
     * "unlock_level_3".
     */
    public static final String AD_UNLOCK_LEVEL = "unlock_level_";
    /**
     * Types treated as ad rewards when an array is passed to CoinProvider.countTransactions. It
     * holds the bare unlock prefix, not the per-level values.
     */
    public static final String[] VIDEO_TRANSACTIONS = {
            VIDEO_PRIZE,
            AD_2X_PRIZE,
            AD_UNLOCK_LEVEL,
            AD_FORCE,
    };


    /**
     * Fixed coin amounts. MEGA_PACK equals the largest offer (100000) and TWO_X_PRIZE equals the
     * video prize (100).
     */
    public static final int INSTALL_PRIZE = 1000;
    public static final int ANSWER_COST = 1000;
    public static final int ANSWER_NUM_COST = 200;
    public static final int ANSWER_NUM_CHAR_COST = 500;
    public static final int ANSWER_CHARS_COST = 800;
    public static final int SHARE_PRIZE = 100;
    public static final int VIDEO_PRIZE_AMOUNT = 100;
    public static final int COIN_OFFER_1 = 3000;
    public static final int COIN_OFFER_2 = 10000;
    public static final int COIN_OFFER_3 = 30000;
    public static final int COIN_OFFER_4 = 100000;
    public static final int MEGA_PACK = COIN_OFFER_4;
    public static final int TWO_X_PRIZE = VIDEO_PRIZE_AMOUNT;
    public static final int ANSWER_PRIZE = 100;

    public Coin() {

    }

    public Coin(long cardId, String TransactionType, int TransactionAmount) {
        this.card_id = cardId;
        this.transaction_type = TransactionType;
        this.transaction_amount = TransactionAmount;
    }


    public long getId() {
        return this.id;
    }
    public void setId(long id) {
        this.id = id;
    }

    public String getTransactionType() {
        return this.transaction_type;
    }
    public void setTransactionType(String TransactionType) {
        this.transaction_type = TransactionType;
    }

    public long getCardId() {
        return this.card_id;
    }
    public void setCardId(long cardId) {
        this.card_id = cardId;
    }

    /**
     * Unboxes transaction_amount, so it throws NullPointerException on a Coin built with the
     * no-arg constructor whose amount was never set.
     */
    public int getTransactionAmount() {
        return this.transaction_amount;
    }
    public void setTransactionAmount(Integer TransactionAmount) {
        this.transaction_amount = TransactionAmount;
    }

    public boolean getHasBeenNotified() {
        return this.has_been_notified;
    }
    public void setHasBeenNotified(boolean HasBeenNotified) {
        this.has_been_notified = HasBeenNotified;
    }

    public String getCreatedAt() {
        return this.created_at;
    }
    public void setCreatedAt(String CreatedAt) {
        this.created_at = CreatedAt;
    }


    /**
     * Builds a coin from the current cursor row.
     */
    public static Coin cursorToCoin(Cursor cursor) {
        Coin coin = new Coin();
        // A null cursor yields a Coin with id 0 and a null type and amount.
        if (cursor != null) {
            // Reads by position, so the cursor must already sit on a row and list its columns in
            // CoinProvider.Projection order. card_id is read as an int and widened to long.
            coin.setId(cursor.getLong(0));
            coin.setCardId(cursor.getInt(1));
            coin.setTransactionType(cursor.getString(2));
            coin.setTransactionAmount(cursor.getInt(3));
            // The stored 0/1 flag becomes a boolean, and any value other than 1 reads as false.
            coin.setHasBeenNotified((cursor.getInt(4) == 1));
            coin.setCreatedAt(cursor.getString(5));
        }
        return coin;
    }


    /**
     * Builds a coin from the current cursor row.
     */
    public static Coin modelToCv(Cursor cursor) {
        // Uses the same column mapping as cursorToCoin, with the same position and row
        // requirements.
        Coin coin = new Coin();
        if (cursor != null) {
            coin.setId(cursor.getLong(0));
            coin.setCardId(cursor.getInt(1));
            coin.setTransactionType(cursor.getString(2));
            coin.setTransactionAmount(cursor.getInt(3));
            coin.setHasBeenNotified((cursor.getInt(4) == 1));
            coin.setCreatedAt(cursor.getString(5));
        }
        return coin;
    }





    /**
     * Shows the coin count and, outside the coin screen, opens it on click.
     */
    public static void countViewSetter(final Context context, View daddy, int coins) {
        // The given view must contain coin_count and coin_image. The count is shown as plain
        // decimal text.
        Button coinCountView = (Button) daddy.findViewById(R.id.coin_count);
        coinCountView.setText(String.valueOf(coins));

        // On the coin screen itself no click handlers are set, so tapping the counter there does
        // nothing. The test compares the runtime class's simple name.
        if(!context.getClass().getSimpleName().equals("CoinActivity")) {
            ImageButton coinImageView = (ImageButton) daddy.findViewById(R.id.coin_image);
            View.OnClickListener coinClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click creates a new player, which plays the click sound at 20% volume
                    // with MyHelper's completion listener attached, and then the coin screen is
                    // started.
                    MediaPlayer mPlayer = MediaPlayer.create(context, R.raw.click);
                    mPlayer.setOnCompletionListener(MyHelper.RELEASE_WHEN_DONE);
                    mPlayer.setVolume(0.2f, 0.2f);
                    mPlayer.start();
                    Intent intent = new Intent(context, CoinActivity.class);
                    context.startActivity(intent);
                }
            };
            // The count button and the coin image share one listener, so both open the same
            // screen.
            coinCountView.setOnClickListener(coinClick);
            coinImageView.setOnClickListener(coinClick);
        }
    }

    public static boolean checkLevelHasUnlockedByAd(ContentResolver rs, int levelNum) {
        boolean unlockedByAd = false;
        // Counts rows whose type is the prefix plus the level, for example "unlock_level_5" for
        // level 5.
        String[] projection = {"count(*)"};
        String selection = "transaction_type = '" + AD_UNLOCK_LEVEL + levelNum + "'";
        Cursor cursor = rs.query(CoinProvider.CONTENT_URI, projection, selection, null, null);
        if(cursor != null && cursor.moveToFirst()){
            // Only a count of exactly 1 is taken as unlocked. A missing or empty cursor leaves the
            // result false.
            unlockedByAd = cursor.getInt(0) == 1;
        }
        // The cursor is closed whenever one was returned, including when the result is empty.
        if (cursor != null) cursor.close();
        return unlockedByAd;

    }
}
