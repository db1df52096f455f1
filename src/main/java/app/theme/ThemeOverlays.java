/*
 * Wraps a context in a theme overlay taken from a view's attributes. wrapWithOverlay reads the
 * overlay attribute, honouring the default style attribute and resource, and creates a
 * ContextThemeWrapper when the overlay is set and is not already the wrapper's theme. The theme
 * taken from android:theme or ThemeAttrs.themeAttr is then applied on top with force, so it
 * overrides values from the overlay.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.resources.ThemeAttrs;

public abstract class ThemeOverlays {
    private static final int[] themeAttrs = {android.R.attr.theme, ThemeAttrs.themeAttr};
    private static final int[] overlayAttrs = {ThemeAttrs.overlayAttr};

    private static int resolveThemeStyle(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, themeAttrs);
        int theme = array.getResourceId(0, 0);
        int defaultTheme = array.getResourceId(1, 0);
        array.recycle();
        // android:theme wins; with android:theme at 0 and the second attribute set, the second one
        // is returned, and 0 means neither is set.
        return theme != 0 ? theme : defaultTheme;
    }

    private static int resolveOverlayStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int overlay = array.getResourceId(0, 0);
        array.recycle();
        return overlay;
    }

    // Wraps the context in the overlay theme unless that theme is already the wrapper's theme
    public static Context wrapWithOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int overlayStyle = resolveOverlayStyle(context, attrs, defStyleAttr, defStyleRes);
        // Comparing with the wrapper's theme id keeps repeated calls from stacking the same
        // overlay.
        boolean isAlreadyApplied = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == overlayStyle;
        if (overlayStyle != 0 && !isAlreadyApplied) {
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, overlayStyle);
            int themeStyle = resolveThemeStyle(context, attrs);
            if (themeStyle != 0) {
                // Applying with force=true makes the view's own theme override matching values
                // from the overlay.
                contextThemeWrapper.getTheme().applyStyle(themeStyle, true);
            }
            return contextThemeWrapper;
        }
        return context;
    }
}
