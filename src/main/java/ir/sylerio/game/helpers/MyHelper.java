package ir.sylerio.game.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import ir.sylerio.game.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyHelper {

    /**
     * Set on a player that plays one sound and is dropped: it is released once the sound ends.
     */
    public static final MediaPlayer.OnCompletionListener RELEASE_WHEN_DONE = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };

    public static void makeToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void nCoinAddedToast(Context context, int coins) {
        makeToast(context, context.getString(R.string.okPurchase, coins));
    }

    public static void noAdAvailableToast(Context context) {
        makeToast(context, context.getString(R.string.no_ad_available));
    }

    public static void noConnectionToast(Context context) {
        makeToast(context, context.getString(R.string.no_connection));
    }

    public static void levelUnlockedToast(Context context) {
        makeToast(context, context.getString(R.string.level_unlocked));
    }

    public static void prompt(Activity activity, String title, String message, DialogInterface.OnClickListener onAgree) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.agree), onAgree)
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .show();
    }

    /**
     * Draws the activity's window into a JPEG (the type the share intent names) in the app's files folder and returns that file.
     */
    public static File takeScreenshot(Activity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = activity.getExternalFilesDir(null);
        File file = new File(dir != null ? dir : activity.getCacheDir(), "screenshot.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            Log.e("joeHart", "screenshot not saved: " + e.getMessage());
        }
        return file;
    }

    public static String makeWhere(String column, String value) {
        return column + " = " + DatabaseUtils.sqlEscapeString(value);
    }

    /**
     * One "?" per value, bound when the caller passes the values as selectionArgs; a caller
     * passing none leaves them NULL, and coalesce falls back to the value itself.
     */
    public static String makeWhereIn(String column, String[] values) {
        StringBuilder sb = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < values.length; i++) {
            sb.append(i == 0 ? "" : ", ").append("coalesce(?, ").append(DatabaseUtils.sqlEscapeString(values[i])).append(")");
        }
        return sb.append(")").toString();
    }
}
