/*
 * A keyboard view that lets the base class draw the keys, then paints each key's character label
 * on top, in bold sans-serif at a fixed dark gray and a size taken from resources.
 */
package ir.sylerio.game.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import ir.sylerio.game.R;

import java.util.List;

public class ZardKeyboardView extends KeyboardView {

    public ZardKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The base class draws first so the custom labels end up on top of the key backgrounds.
        super.onDraw(canvas);
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        for (Keyboard.Key key : keys) {
            Paint paint = new Paint();
            Typeface currentFont  = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
            paint.setTypeface(currentFont);
            paint.setTextSize(getResources().getDimension(R.dimen.keyboardKey));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.parseColor("#444444"));
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Only keys whose first code is positive get a label, so keys with zero or negative
            // codes are left as the base class drew them.
            if (key != null && key.codes[0]>0) {
                String st = Character.toString((char) key.codes[0]);
                // Integer division places the text at the centre; for a key at x 10 with width 41
                // the label is centred at 30.
                canvas.drawText(st, key.x+key.width/2, key.y+key.height/2, paint);
            }
        }
    }
}
