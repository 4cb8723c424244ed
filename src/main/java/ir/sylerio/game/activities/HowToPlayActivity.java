/*
 * A screen that only inflates its layout in onCreate, after the superclass call; it keeps no state
 * and handles no input itself.
 */
package ir.sylerio.game.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ir.sylerio.game.R;

public class HowToPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_play);
    }
}
