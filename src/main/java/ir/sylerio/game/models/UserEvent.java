/*
 * Maps one row of the user_events table to a mutable object and back. The first group of constants
 * names the table's columns, which UserEventProvider uses for its projection and selections, and
 * the second gives the values stored in event_type. updateFromCursor reads a row by column
 * position, so it expects a cursor built with UserEventProvider.Projection, and toCv produces the
 * values that UserEventProvider.insertEvent inserts.
 */
package ir.sylerio.game.models;

import android.content.ContentValues;
import android.database.Cursor;

public class UserEvent {
    public static final String _ID = "_id";
    public static final String ITEM_ID = "item_id";
    public static final String EVENT_TYPE = "event_type";
    public static final String EVENT_VALUE = "event_value";
    public static final String EVENT_RESULT = "event_result";
    public static final String EVENT_CODE = "event_code";
    public static final String EVENT_SUCCESS = "event_success";
    public static final String HAS_BEEN_NOTIFIED = "has_been_notified";
    public static final String CREATED_AT = "created_at";

    public static final String EVENT_LEVEL_COMPLETE = "level_complete";
    public static final String EVENT_SHARE_CARD = "share_card";
    public static final String EVENT_ANSWER_CARD = "answer_card";
    public static final String RALRANO_LOGIN = "ralrano_login";
    public static final String RALRANO_STATS = "ralrano_stats";
    public static final String EVENT_CONNECT_BAZAAR = "connect_bazaar";

    /**
     * The fields mirror the table's columns; card_id holds the item_id column.
     */
    long id;
    long card_id;
    String event_type;
    String event_value;
    String event_result;
    int event_code;
    boolean event_success;
    boolean has_been_notified;
    String created_at;

    public UserEvent(){}

    public UserEvent(long itemId, String type, String val, String res){
        card_id = itemId;
        event_type = type;
        event_value = val;
        event_result = res;
    }

    /**
     * card_id stays 0 here, which matches the item_id column default.
     */
    public UserEvent(String type, String val, String res){
        event_type = type;
        event_value = val;
        event_result = res;
    }

    public UserEvent(String type, String val, String res, boolean suc){
        event_type = type;
        event_value = val;
        event_result = res;
        event_success = suc;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
    }

    public String getEventType() {
        return event_type;
    }

    public void setEventType(String type) {
        this.event_type = type;
    }

    public long getItemId() {
        return card_id;
    }

    public void setItemId(long itemId) {
        this.card_id = itemId;
    }

    public String getEventValue() {
        return event_value;
    }

    public void setEventValue(String val) {
        this.event_value = val;
    }

    public String getResult() {
        return event_result;
    }

    public void setResult(String res) {
        this.event_result = res;
    }

    public int getCode() {
        return event_code;
    }

    public void setCode(int cd) {
        this.event_code = cd;
    }

    public boolean getSuccess() {
        return event_success;
    }

    public void setSuccess(boolean suc) {
        this.event_success = suc;
    }

    public boolean getHasBeenNotified() {
        return has_been_notified;
    }

    public void setHasBeenNotified(boolean notified) {
        this.has_been_notified = notified;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(String createdAt) {
        this.created_at = createdAt;
    }

    /**
     * Indices 0 to 8 follow UserEventProvider.Projection: _id, item_id, type, value, result, code,
     * success, notified, created_at. The two flags are true only when the stored value is exactly
     * 1. The cursor must already sit on a row, and a null cursor leaves every field unchanged.
     */
    public void updateFromCursor(Cursor cursor){
        if(cursor != null) {
            setId(cursor.getLong(0));
            setItemId(cursor.getInt(1));
            setEventType(cursor.getString(2));
            setEventValue(cursor.getString(3));
            setResult(cursor.getString(4));
            setCode(cursor.getInt(5));
            setSuccess(cursor.getInt(6) == 1);
            setHasBeenNotified(cursor.getInt(7) == 1);
            setCreatedAt(cursor.getString(8));
        }
    }
    /**
     * Leaves out _id and created_at, so SQLite assigns the autoincrement id and CURRENT_TIMESTAMP.
     * Both flags are always written as "1" or "0", so the event_success column default of 1 never
     * applies: an event built without the four-argument constructor or setSuccess(true) is stored
     * with 0.
     */
    public ContentValues toCv(){
        ContentValues cv = new ContentValues();
        cv.put(ITEM_ID, getItemId());
        cv.put(EVENT_TYPE, getEventType());
        cv.put(EVENT_VALUE, getEventValue());
        cv.put(EVENT_RESULT, getResult());
        cv.put(EVENT_CODE, getCode());
        cv.put(EVENT_SUCCESS, (getSuccess()) ? "1" : "0");
        cv.put(HAS_BEEN_NOTIFIED, (getHasBeenNotified()) ? "1" : "0");

        return cv;
    }
}
