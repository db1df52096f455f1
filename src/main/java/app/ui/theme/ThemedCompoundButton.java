/*
 * Compound button that wraps its context in a theme overlay, then reads an optional button tint
 * and a useMaterialThemeColors flag from styled attributes. When the flag is on, a four-state tint
 * list is built from theme colors, cached, and handed to c_2.d. This happens on attach, but only
 * if c_2.b(this) returns null, and on every setUseMaterialThemeColors(true) call. Passing false
 * hands null to c_2.d instead.
 */
package app.ui.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.s_2;
import androidx.core.widget.c_2;

import com.google.android.material.internal.y_2;

import app.color.ThemeColors;
import app.resources.Attrs;
import app.resources.Styles;
import app.resources.Styleables;
import app.theme.ThemeOverlays;
import app.util.resources.ResourceUtils;

public class ThemedCompoundButton extends s_2 {
    /**
     * The rows cover each enabled/checked combination exactly once, in the order that
     * getMaterialThemeColorsTintList fills tintColors.
     */
    private static final int[][] STATES = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    private static final int DEF_STYLE_RESOURCE = Styles.compoundButtonWidget;

    private ColorStateList themeColorsTintList;
    private boolean useMaterialThemeColors;

    public ThemedCompoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, Attrs.compoundButtonStyle);
    }

    public ThemedCompoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The overlay-wrapped context goes to super, so the next line reads it back through
        // getContext() and the attributes below resolve against the overlay rather than against
        // the constructor argument.
        super(ThemeOverlays.wrap(context, attrs, defStyleAttr, DEF_STYLE_RESOURCE), attrs, defStyleAttr);

        context = getContext();
        TypedArray a = y_2.i(context, attrs, Styleables.compoundButton, defStyleAttr, DEF_STYLE_RESOURCE);

        // The tint is handed to c_2.d only when the attribute is present.
        if (a.hasValue(Styleables.compoundButtonButtonTint)) {
            c_2.d(this, ResourceUtils
                    .resolveColorStateList(context, a, Styleables.compoundButtonButtonTint));
        }
        // Defaults to false when the attribute is absent.
        useMaterialThemeColors = a.getBoolean(Styleables.compoundButtonUseMaterialThemeColors, false);

        // The TypedArray is recycled only after every read has finished.
        a.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once per view; later theme changes do not rebuild the cached list.
        if (themeColorsTintList != null) {
            return themeColorsTintList;
        }

        int colorControlActivated = ThemeColors
                .getColor(this, Attrs.colorControlActivated);
        int colorSurface = ThemeColors
                .getColor(this, Attrs.colorSurface);
        int colorOnSurface = ThemeColors
                .getColor(this, Attrs.colorOnSurface);

        int[][] states = STATES;
        int[] tintColors = new int[states.length];
        int i = 0;

        // Entries follow the STATES order. Enabled and checked blends with colorControlActivated
        // at 1f, enabled and unchecked with colorSurface at 0.54f, and both disabled rows with
        // colorSurface at 0.38f.
        tintColors[i++] = ThemeColors.blend(colorOnSurface, colorControlActivated, 1f);
        tintColors[i++] = ThemeColors.blend(colorOnSurface, colorSurface, 0.54f);
        tintColors[i++] = ThemeColors.blend(colorOnSurface, colorSurface, 0.38f);
        tintColors[i++] = ThemeColors.blend(colorOnSurface, colorSurface, 0.38f);

        themeColorsTintList = new ColorStateList(states, tintColors);
        return themeColorsTintList;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The XML flag alone does not override anything: the list is applied only when c_2.b(this)
        // returns null at attach time.
        if (useMaterialThemeColors && c_2.b(this) ==
                null) {
            setUseMaterialThemeColors(true);
        }
    }


    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;

        c_2.d(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
