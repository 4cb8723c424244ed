/*
 * Swaps one of Typeface's static defaults by reflection, so anything that reads that field
 * afterwards gets the asset font.
 */
package ir.sylerio.game.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public final class FontsOverride {

    /**
     * Replaces one of Typeface's static default faces (e.g. "SERIF") with a font from assets.
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            // The field is static, so set takes null as its target. If the field is missing or
            // can't be written, only a log line is left.
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, font);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e("joeHart", "default font not replaced: " + e);
        }
    }
}
