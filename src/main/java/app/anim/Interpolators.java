/*
 * Linear interpolation helpers plus shared TimeInterpolator instances for animations, created once
 * as static fields so callers reuse the same objects.
 */
package app.anim;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.easing.AnticipateEasing;
import app.easing.BounceEasing;
import app.easing.OvershootEasing;

public abstract class Interpolators {

    /**
     * t of 0 gives a and 1 gives b; t outside 0..1 extrapolates, e.g. lerp(10, 20, 1.5) = 25.
     */
    public static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }

    /**
     * Maps t from the window clampA..clampB onto 0..1 and holds the end values outside it; e.g.
     * a=0, b=100, window 0.2..0.6, t=0.4 gives (0.4-0.2)/0.4 = 0.5, so 50.
     */
    public static float clampedLerp(float a, float b, float clampA, float clampB, float t) {
        if (t <= clampA) {
            return a;
        } else if (t >= clampB) {
            return b;
        }
        return lerp(a, b, (t - clampA) / (clampB - clampA));
    }

    /**
     * The scaled difference is rounded, so lerpInt(0, 3, 0.5) = round(1.5) = 2.
     */
    public static int lerpInt(int a, int b, float t) {
        return a + Math.round(t * (b - a));
    }

    public static final TimeInterpolator LINEAR = new LinearInterpolator();
    public static final TimeInterpolator OVERSHOOT = new OvershootEasing();
    public static final TimeInterpolator ANTICIPATE = new AnticipateEasing();
    public static final TimeInterpolator BOUNCE = new BounceEasing();
    public static final TimeInterpolator DECELERATE = new DecelerateInterpolator();

}
