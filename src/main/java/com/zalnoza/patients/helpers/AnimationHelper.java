package com.zalnoza.patients.helpers;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Small view animations: a cross-fade between two views and a horizontal shake.
 */
public class AnimationHelper {

    private static final long DURATION = 200;

    /**
     * Fades second in and first out when showSecond is true, the other way round otherwise.
     */
    public static void applyCrossFade(View first, View second, boolean showSecond) {
        View shown = showSecond ? second : first;
        View hidden = showSecond ? first : second;
        shown.animate().cancel();
        hidden.animate().cancel();
        if (shown.getVisibility() != View.VISIBLE) {
            shown.setAlpha(0f);
            shown.setVisibility(View.VISIBLE);
        }
        shown.animate().alpha(1f).setDuration(DURATION);
        hidden.animate().alpha(0f).setDuration(DURATION).withEndAction(() -> hidden.setVisibility(View.GONE));
    }

    public static void applyShakeAnimation(View view) {
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, 25, -25, 25, -25, 15, -15, 6, -6, 0)
                .setDuration(500)
                .start();
    }
}
