/*
 * Animates a TextView so it counts from one integer to another, as the coin counter does after a
 * reward.
 */
package ir.sylerio.game.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.widget.TextView;

public class HandyAnim {
    /**
     * Duration is 20 ms per unit of difference, whichever way it counts: 50 to 150 lasts 2000 ms,
     * and equal values give zero. Each frame writes the current value into v as text.
     */
    public static void coinDropper(final int from, final int to, final TextView v) {
        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(from, to);
        animator.setDuration(Math.abs(from - to) * 20);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.setText(animation.getAnimatedValue() + "");
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        animator.start();
    }
}
