/*
 * Listener for an on-screen KeyboardView that edits whichever EditText has focus in the given
 * activity, always at the selection start. The static show and hide methods switch a view's
 * visibility and enabled state together, without needing an instance. Every callback except onKey
 * does nothing.
 */
package ir.sylerio.game.helpers;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Types the keys of the on-screen keyboard into the focused field: a letter key's code is its
 * character, KEYCODE_DELETE removes the character before the cursor, KEYCODE_DONE sends Done.
 */
public class CustomKeyboard implements KeyboardView.OnKeyboardActionListener {

    private Activity activity;

    public CustomKeyboard(Activity activity, KeyboardView keyboardView) {
        this.activity = activity;
    }

    public static void show(KeyboardView keyboardView) {
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
    }

    public static void hide(KeyboardView keyboardView) {
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        View focus = activity.getWindow().getCurrentFocus();
        // With no focused EditText, the key is ignored.
        if (!(focus instanceof EditText)) return;
        EditText field = (EditText) focus;
        Editable text = field.getText();
        int start = field.getSelectionStart();
        // A selection start of -1 means append at the end. With a range selected, keys act at its
        // start and the selected text stays in place.
        if (start < 0) start = text.length();
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // Delete at position 0 does nothing; at position 3 in abcd it removes c, leaving abd.
            if (start > 0) text.delete(start - 1, start);
        } else if (primaryCode == Keyboard.KEYCODE_DONE) {
            field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        } else {
            // The key code is cast to a single char, so code 97 types a.
            text.insert(start, Character.toString((char) primaryCode));
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
