/*
 * Represents one game card as a plain object and maps it to and from rows of the cards table
 * served by CardProvider. The static column-name constants are the keys that cast, the cursor
 * readers and the update calls use, and CardProvider builds its projections from them. Instance
 * methods write through a ContentResolver: answering sets the card's has_answered column, while
 * prizes and helper purchases are logged as separate rows through CoinProvider. The cursor readers
 * need the caller to have moved the cursor onto a row, and they read columns in the order of
 * CardProvider.Projection or ProjectionIdAns.
 */
package ir.sylerio.game.models;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

public class Card {

    // Row ID of the Card (long)
    public static final String _ID = "_id";

    // Position of the Card (int)
    public static final String POSITION = "position";

    // Title of the card (String)
    public static final String TITLE = "title";

    // Answer of the card (String)
    public static final String ANSWER = "answer";

    // Image of the card (String)
    public static final String IMAGE = "image";

    // Background color of the card (String)
    public static final String BG_COLOR = "bg_color";

    // Level that has this card (int)
    public static final String LEVEL = "level";

    // Helper char for the card (int)
    public static final String HELPER_CHAR = "helper_char";

    // Card resolved so far(boolean)
    public static final String HAS_ANSWERED = "has_answered";

    // Card has number helper
    public static final String HAS_NUM_HELPER = "has_num_helper";

    // Card has number and char helper
    public static final String HAS_NUM_CHAR_HELPER = "has_num_char_helper";

    // Card has correct chars helper
    public static final String HAS_CHARS_HELPER = "has_chars_helper";

    // Card has the answer helper
    public static final String HAS_THE_ANSWER_HELPER = "has_the_answer_helper";

    // Card time elapsed
    public static final String TIME_ELAPSED = "time_elapsed";

    /**
     * Fields mirror the table columns, and the four has_*_hp flags map to HAS_NUM_HELPER,
     * HAS_NUM_CHAR_HELPER, HAS_CHARS_HELPER and HAS_THE_ANSWER_HELPER. An id or position of 0
     * counts as unset, and getFromDB relies on that when it builds its selection.
     */
    private long id;
    private int position;
    private String title;
    private String answer;
    private String image;
    private String bg_color;
    private int level;
    private long time_elapsed;
    private int helper_char;
    private boolean has_answered;
    private boolean has_num_hp;
    private boolean has_num_char_hp;
    private boolean has_chars_hp;
    private boolean has_answer_hp;

    public Card() {

    }

    /**
     * The two one-argument constructors differ only by parameter type: new Card(5L) sets the id
     * and new Card(5) sets the position. getFromDB then uses whichever one is set to choose its
     * lookup column.
     */
    public Card(long _id) {
        this.id = _id;
    }

    public Card(int pos) {
        this.position = pos;
    }

    /**
     * The image name is derived from the title, so a title "sun" gives "sun.png". Time elapsed and
     * all the answered and helper flags keep their defaults of 0 and false.
     */
    public Card(long _id, int pos, String tit, String ans, String bg_color, int lvl, int ch) {

        this.id = _id;
        this.position = pos;
        this.title = tit;
        this.answer = ans;
        this.image = tit + ".png";
        this.bg_color = bg_color;
        this.level = lvl;
        this.helper_char = ch;

    }

    /**
     * Leaves id, position and helper_char at 0, so getFromDB on such a card has no id or position
     * to filter by.
     */
    public Card(String tit, String ans, String img, String bg_color, int lvl) {
        this.title = tit;
        this.answer = ans;
        this.image = img;
        this.bg_color = bg_color;
        this.level = lvl;
    }

    public String getTitle() {
        return title;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String ans) {
        answer = ans;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String img) {
        image = img;
    }

    public String getBgColor() {
        return bg_color;
    }

    public void setBgColor(String color) {
        bg_color = color;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int lvl) {
        level = lvl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int pos) {
        position = pos;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getId() {
        return id;
    }

    public void setId(long _id) {
        this.id = _id;
    }

    public boolean getHasAnswered() {
        return has_answered;
    }

    public void setHasAnswered(boolean answered) {
        this.has_answered = answered;
    }

    public long getTimeElapsed() {
        return time_elapsed;
    }

    public void setTimeElapsed(long te) {
        this.time_elapsed = te;
    }

    public boolean getHasNumHp() {
        return has_num_hp;
    }

    public void setHasNumHp(boolean hp) {
        this.has_num_hp = hp;
    }

    public boolean getHasNumCharHp() {
        return has_num_char_hp;
    }

    public void setHasNumCharHp(boolean hp) {
        this.has_num_char_hp = hp;
    }

    public boolean getHasCharsHp() {
        return has_chars_hp;
    }

    public void setHasCharsHp(boolean hp) {
        this.has_chars_hp = hp;
    }

    public boolean getHasAnswerHp() {
        return has_answer_hp;
    }

    public void setHasAnswerHp(boolean hp) {
        this.has_answer_hp = hp;
    }

    public int getHelperChar() {
        return helper_char;
    }

    public void setHelperChar(int ch) {
        this.helper_char = ch;
    }

    /**
     * Resource names are built from the title without an extension: a title "sun" gives "card_sun"
     * here and "small_card_sun" below, unlike the image field's "sun.png".
     */
    public String getImagePath() {
        return "card_" + title;
    }

    public String getSmallImagePath() {
        return "small_card_" + title;
    }

    /**
     * vl is stored unchanged, and the table's CHECK constraint only admits 0 or 1 for
     * has_answered. The update is scoped to the row whose _id equals this card's id.
     */
    public void updateHasAnswered(ContentResolver rs, int vl) {
        ContentValues cv = new ContentValues();
        cv.put(HAS_ANSWERED, vl);
        rs.update(CardProvider.CONTENT_URI, cv, "_id = " + this.id, null);
    }

    /**
     * Inserts a coin row for this card with the amount Coin.ANSWER_PRIZE. It does not change the
     * card row, so has_answered has to be set separately through updateHasAnswered.
     */
    public void coinForCorrectAnswer(ContentResolver rs) {

        ContentValues coin = new ContentValues();
        coin.put("card_id", this.id);
        coin.put("transaction_type", "answer_card");
        coin.put("transaction_amount", Coin.ANSWER_PRIZE);

        rs.insert(CoinProvider.CONTENT_URI, coin);

    }

    /**
     * The cost is negated so that helper purchases are stored as debits, for example a cost of 30
     * is stored as -30. The four submit*Helper methods share this, each passing its own
     * transaction type and cost.
     */
    public void submitHelperTransaction(ContentResolver rs, String transaction, int cost) {
        ContentValues coin = new ContentValues();
        coin.put("card_id", this.getId());
        coin.put("transaction_type", transaction);
        coin.put("transaction_amount", -cost);
        rs.insert(CoinProvider.CONTENT_URI, coin);
    }

    /**
     * Each submit*Helper method runs the same two steps. First the coin debit row is inserted,
     * then the matching flag column is set to 1 on this card's row. These are two separate
     * resolver calls, not one transaction.
     */
    public void submitNumHelper(ContentResolver rs) {

        // log the transaction in DB
        submitHelperTransaction(rs, "helper_num", Coin.ANSWER_NUM_COST);

        ContentValues cv = new ContentValues();
        cv.put(HAS_NUM_HELPER, 1);

        // update the card in DB
        rs.update(CardProvider.CONTENT_URI, cv, "_id = " + this.getId(), null);
    }

    /**
     * Same two steps, with type helper_num_char and the HAS_NUM_CHAR_HELPER flag.
     */
    public void submitNumCharHelper(ContentResolver rs) {

        // log the transaction in DB
        submitHelperTransaction(rs, "helper_num_char", Coin.ANSWER_NUM_CHAR_COST);

        ContentValues cv = new ContentValues();
        cv.put(HAS_NUM_CHAR_HELPER, 1);

        // update the card in DB
        rs.update(CardProvider.CONTENT_URI, cv, "_id = " + this.getId(), null);
    }

    /**
     * Same two steps, with type helper_corr_chars and the HAS_CHARS_HELPER flag.
     */
    public void submitCharsHelper(ContentResolver rs) {

        // log the transaction in DB
        submitHelperTransaction(rs, "helper_corr_chars", Coin.ANSWER_CHARS_COST);

        ContentValues cv = new ContentValues();
        cv.put(HAS_CHARS_HELPER, 1);

        // update the card in DB
        rs.update(CardProvider.CONTENT_URI, cv, "_id = " + this.getId(), null);
    }

    /**
     * Same two steps, with type helper_answer and the HAS_THE_ANSWER_HELPER flag.
     */
    public void submitAnswerHelper(ContentResolver rs) {

        // log the transaction in DB
        submitHelperTransaction(rs, "helper_answer", Coin.ANSWER_COST);

        ContentValues cv = new ContentValues();
        cv.put(HAS_THE_ANSWER_HELPER, 1);

        // update the card in DB
        rs.update(CardProvider.CONTENT_URI, cv, "_id = " + this.getId(), null);
    }

    /**
     * Copies every stored value except the four helper flags, so a row inserted from it takes the
     * table default of 0 for those. The boolean answered state goes in as a boolean value.
     */
    public static ContentValues cast(Card card) {

        ContentValues cv = new ContentValues();

        cv.put(_ID, card.getId());
        cv.put(POSITION, card.getPosition());
        cv.put(TITLE, card.getTitle());
        cv.put(ANSWER, card.getAnswer());
        cv.put(IMAGE, card.getImage());
        cv.put(BG_COLOR, card.getBgColor());
        cv.put(LEVEL, card.getLevel());
        cv.put(HELPER_CHAR, card.getHelperChar());
        cv.put(TIME_ELAPSED, card.getTimeElapsed());
        cv.put(HAS_ANSWERED, card.getHasAnswered());

        return cv;
    }

    /**
     * Column indexes follow CardProvider.ProjectionIdAns: id, answer, then the answered flag and
     * the four helper flags, each true only when the integer equals 1. A null cursor yields an
     * empty Card with id 0. The cursor is not moved here.
     */
    public static Card cursorToCardIdAns(Cursor cursor) {

        Card card = new Card();

        if (cursor != null) {
            card.setId(cursor.getLong(0));
            card.setAnswer(cursor.getString(1));
            card.setHasAnswered(cursor.getInt(2) == 1);
            card.setHasNumHp(cursor.getInt(3) == 1);
            card.setHasNumCharHp(cursor.getInt(4) == 1);
            card.setHasCharsHp(cursor.getInt(5) == 1);
            card.setHasAnswerHp(cursor.getInt(6) == 1);
        }

        return card;
    }

    /**
     * Indexes follow CardProvider.Projection, where time_elapsed sits at 7 and helper_char comes
     * last at 13. Any reordering of that array has to be mirrored here.
     */
    public static Card cursorToCard(Cursor cursor) {

        Card card = new Card();

        if (cursor != null) {
            card.setId(cursor.getLong(0));
            card.setPosition(cursor.getInt(1));
            card.setTitle(cursor.getString(2));
            card.setAnswer(cursor.getString(3));
            card.setImage(cursor.getString(4));
            card.setBgColor(cursor.getString(5));
            card.setLevel(cursor.getInt(6));
            card.setTimeElapsed(cursor.getInt(7));
            card.setHasAnswered(cursor.getInt(8) == 1);
            card.setHasNumHp(cursor.getInt(9) == 1);
            card.setHasNumCharHp(cursor.getInt(10) == 1);
            card.setHasCharsHp(cursor.getInt(11) == 1);
            card.setHasAnswerHp(cursor.getInt(12) == 1);
            card.setHelperChar(cursor.getInt(13));
        }

        return card;
    }

    /**
     * The selection is built from the id and then the position, so when both are set the position
     * wins because it is assigned last. When both are 0 the selection is empty, the query covers
     * every card, and the first row in position order is taken. The method returns a new Card when
     * a row is found, and otherwise returns this object unchanged.
     */
    public Card getFromDB(ContentResolver resolver) {

        Card thisCard = this;

        String whr = "";
        if (this.id != 0) {
            whr = _ID + " = " + this.id;
        }
        if (this.position != 0) {
            whr = POSITION + " = " + this.position;
        }

        Cursor cursor = resolver.query(
                CardProvider.CONTENT_URI,
                CardProvider.Projection,
                whr,
                null,
                null);

        // moveToFirst is false for an empty result, which leaves thisCard as this object; the
        // cursor is closed in both cases.
        if (cursor != null && cursor.moveToFirst()) {
            thisCard = cursorToCard(cursor);
        }
        if (cursor != null) cursor.close();

        return thisCard;

    }

}
