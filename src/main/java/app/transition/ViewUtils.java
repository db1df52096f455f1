/*
 * Static helpers forward the view calls that transitions use to one implementation, chosen by API
 * level when the class loads. The overlay and window id calls skip that implementation and return
 * a new wrapper around the view on each call. Two Property objects let property animators read and
 * write a view's transition alpha and clip bounds.
 */
package app.transition;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

import androidx.core.view.ViewCompat;

abstract class ViewUtils {

    /**
     * Set once in the static block and never changed, so every forwarding method uses the same
     * implementation for the life of the process.
     */
    private static final ViewUtilsImpl IMPL;
    static final Property<View, Float> TRANSLATION_ALPHA;
    static final Property<View, Rect> CLIP_BOUNDS;

    static void clearNonTransitionAlpha(View view) {
        IMPL.clearNonTransitionAlpha(view);
    }

    static ViewOverlayApi getOverlay(View view) {
        return new ViewOverlayImpl(view);
    }

    static float getTransitionAlpha(View view) {
        return IMPL.getTransitionAlpha(view);
    }

    static WindowIdApi getWindowId(View view) {
        return new WindowIdImpl(view);
    }

    static void saveNonTransitionAlpha(View view) {
        IMPL.saveNonTransitionAlpha(view);
    }

    static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        IMPL.setLeftTopRightBottom(view, left, top, right, bottom);
    }

    static void setTransitionAlpha(View view, float alpha) {
        IMPL.setTransitionAlpha(view, alpha);
    }

    static void setTransitionVisibility(View view, int visibility) {
        IMPL.setTransitionVisibility(view, visibility);
    }

    static void setAnimationMatrix(View view, Matrix matrix) {
        IMPL.setAnimationMatrix(view, matrix);
    }

    static void transformMatrixToLocal(View view, Matrix matrix) {
        IMPL.transformMatrixToLocal(view, matrix);
    }

    static {
        // The checks run from newest level to oldest, so the first match wins: API 26 gets
        // ViewUtilsApi23, API 22 gets ViewUtilsApi22, and API 21 or lower gets ViewUtilsBase.
        IMPL = Build.VERSION.SDK_INT >= 29
                ? new ViewUtilsApi29()
                : Build.VERSION.SDK_INT >= 23
                    ? new ViewUtilsApi23()
                    : Build.VERSION.SDK_INT >= 22
                        ? new ViewUtilsApi22()
                        : new ViewUtilsBase();
        // Animators call get and set, which go through the static transition alpha methods and so
        // through IMPL.
        TRANSLATION_ALPHA = new Property<View, Float>(Float.class, "translationAlpha") {
            public Float getAlpha(View view) {
                return ViewUtils.getTransitionAlpha(view);
            }

            public void setAlpha(View view, Float alpha) {
                ViewUtils.setTransitionAlpha(view, alpha);
            }

            @Override
            public Float get(View view) {
                return getAlpha(view);
            }

            @Override
            public void set(View view, Float alpha) {
                setAlpha(view, alpha);
            }
        };
        // Reads and writes go through ViewCompat rather than IMPL, so this property does not
        // depend on the implementation chosen by level.
        CLIP_BOUNDS = new Property<View, Rect>(Rect.class, "clipBounds") {
            public Rect getClipBounds(View view) {
                return ViewCompat.getClipBounds(view);
            }

            public void setClipBounds(View view, Rect clipBounds) {
                ViewCompat.setClipBounds(view, clipBounds);
            }

            @Override
            public Rect get(View view) {
                return getClipBounds(view);
            }

            @Override
            public void set(View view, Rect clipBounds) {
                setClipBounds(view, clipBounds);
            }
        };
    }
}
