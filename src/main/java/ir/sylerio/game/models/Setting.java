/*
 * Holds one row of the settings table served by SettingProvider: a named string value that may be
 * a boolean stored as "true" or "false". cast turns a Setting into ContentValues for writing, and
 * cursorToSetting reads one back by column position. getFromDB loads the stored silent mode row,
 * and enableButton wires an activity's settings button to the settings screen.
 */
package ir.sylerio.game.models;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import ir.sylerio.game.R;
import ir.sylerio.game.activities.SettingActivity;
import ir.sylerio.game.helpers.MyHelper;

/**
 * Model class for Setting
 */
public class Setting {

    private long id;
    private String name;
    private String value;
    private boolean is_bool;
    private String updated_at;

    /**
     * Column names of the settings table. SOUND is the name of the silent mode row, not a column.
     */
    public static final String _ID = "_id";
    public static final String NAME = "st_name";
    public static final String SOUND = "silent_mode";
    public static final String VALUE = "st_value";
    public static final String IS_BOOL = "is_bool";
    public static final String UPDATED_AT = "updated_at";

    public Setting() {

    }

    public Setting(String stName) {
        this.name = stName;
    }

    public Setting(long _id, String stName, String stValue, boolean isBool) {
        this.id = _id;
        this.name = stName;
        this.value = stValue;
        this.is_bool = isBool;
    }

    public long getId() {
        return this.id;
    }
    public void setId(long sid) {
        this.id = sid;
    }

    public String getName() {
        return this.name;
    }
    public void setName(String stName) {
        this.name = stName;
    }

    public String getValue() {
        return this.value;
    }
    /**
     * Only the exact string "true" reads as true. A null value throws NullPointerException, so
     * value must be set first.
     */
    public boolean getBoolValue() {
        return this.value.equals("true");
    }
    public String getStrBoolValue() {
        return (getBoolValue()) ? "true" : "false";
    }
    /**
     * Gives the opposite string, for example "false" for a stored "true", so the toggled value can
     * be written back.
     */
    public String getNegativeStrBoolValue() {
        return (!getBoolValue()) ? "true" : "false";
    }

    public void setValue(String stValue) {
        this.value = stValue;
    }

    public boolean getIsBool() {
        return this.is_bool;
    }
    public void setIsBool(boolean bool) {
        this.is_bool = bool;
    }

    public String getUpdatedAt() {
        return this.updated_at;
    }
    public void setUpdatedAt(String upd) {
        this.updated_at = upd;
    }



    public static ContentValues cast(Setting st) {
        ContentValues cv = new ContentValues();

        // Every field is written, including _id and updated_at, even when they were never set (0
        // and null).
        cv.put(_ID, st.getId());
        cv.put(NAME, st.getName());
        cv.put(VALUE, st.getValue());
        cv.put(IS_BOOL, st.getIsBool());
        cv.put(UPDATED_AT, st.getUpdatedAt());

        return cv;
    }


    public static Setting cursorToSetting(Cursor cursor) {

        Setting st = new Setting();

        if (cursor != null) {
            // Reads by position in the order id, name, value, is_bool, updated_at, so the cursor
            // must already be on a row.
            st.setId(cursor.getLong(0));
            st.setName(cursor.getString(1));
            st.setValue(cursor.getString(2));
            st.setIsBool((cursor.getInt(3) == 1));
            st.setUpdatedAt(cursor.getString(4));
        }

        return st;
    }


    /**
     * Shows the setting button and opens the setting screen on click.
     */
    public static void enableButton(final Activity activity) {
        ImageView settingButton = (ImageView) activity.findViewById(R.id.setting_button);

        // The activity's layout must contain setting_button, which is made visible before the
        // listener is set.
        settingButton.setVisibility(View.VISIBLE);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the click sound at 20% volume with MyHelper's completion listener
                // attached, then opens the settings screen.
                MediaPlayer mPlayer = MediaPlayer.create(activity, R.raw.click);
                mPlayer.setOnCompletionListener(MyHelper.RELEASE_WHEN_DONE);
                mPlayer.setVolume(0.2f, 0.2f);
                mPlayer.start();
                Intent intent = new Intent(activity, SettingActivity.class);
                activity.startActivity(intent);

            }
        });
    }

    /**
     * Loads the silent mode setting, or returns this one if none is stored.
     */
    public Setting getFromDB(ContentResolver rs) {
        Setting thisSetting = this;

        // Always looks up the silent mode row, whatever this Setting's name is. With several
        // matches, the first row is used.
        Cursor cursor = rs.query(SettingProvider.CONTENT_URI, SettingProvider.Projection, NAME + " = '" + SOUND + "'", null, null);
        if(cursor != null && cursor.moveToFirst()){
            thisSetting = cursorToSetting(cursor);
        }
        if (cursor != null) cursor.close();

        // Returns this unchanged when no row is found, so defaults already set on the object are
        // kept.
        return thisSetting;
    }
}
