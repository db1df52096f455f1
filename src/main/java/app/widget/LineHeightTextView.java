/*
 * A text view that takes its line height from its text appearance when a theme setting allows it.
 * At construction the context is wrapped with a theme overlay. After the superclass is set up, the
 * view applies the appearance's line height only if no line height is declared on the view or its
 * style. Later setTextAppearance calls apply the new appearance's line height whenever the setting
 * is on.
 */
package app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.resources.Attr;
import app.resources.Styleable;
import app.theme.ThemeOverlays;
import app.util.resources.ResourceUtils;
import app.util.resources.SettingsReader;

public class LineHeightTextView extends AppCompatTextView {
    public LineHeightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The overlay wrap happens before super, so the styles read by the superclass and by
        // applyCustomStyle, through getContext(), resolve against the same wrapped theme.
        super(ThemeOverlays.wrapWithOverlay(context, attrs, defStyleAttr, 0), attrs, defStyleAttr);
        applyCustomStyle(attrs, defStyleAttr, 0);
    }

    private void applyCustomStyle(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context context = this.getContext();
        if (isCustomStyleEnabled(context)) {
            Resources.Theme theme = context.getTheme();
            // A line height set on the view itself wins over the one from its text appearance.
            if (!hasLineHeightAttribute(context, theme, attrs, defStyleAttr, defStyleRes)) {
                int styleResId = resolveStyleResId(theme, attrs, defStyleAttr, defStyleRes);
                // -1 means no textAppearance attribute was found, so nothing is applied.
                if (styleResId != -1) {
                    applyLineHeight(theme, styleResId);
                }
            }
        }
    }

    private static boolean isCustomStyleEnabled(Context context) {
        // A missing setting counts as enabled.
        return SettingsReader.getBoolean(context, Attr.textAppearanceLineHeightEnabled, true);
    }

    private static boolean hasLineHeightAttribute(Context context, Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = theme.obtainStyledAttributes(attrs, Styleable.textView, defStyleAttr, defStyleRes);
        int lineHeight = readFirstAttribute(context, a, Styleable.textViewLineHeight, Styleable.textViewLineHeightFallback);
        a.recycle();
        return lineHeight != -1;
    }

    private static int resolveStyleResId(Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = theme.obtainStyledAttributes(attrs, Styleable.textView, defStyleAttr, defStyleRes);
        int styleResId = a.getResourceId(Styleable.textViewTextAppearance, -1);
        a.recycle();
        return styleResId;
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (isCustomStyleEnabled(context)) {
            applyLineHeight(context.getTheme(), resId);
        }
    }

    private void applyLineHeight(Resources.Theme theme, int styleResId) {
        TypedArray a = theme.obtainStyledAttributes(styleResId, Styleable.textAppearance);
        int lineHeight = readFirstAttribute(this.getContext(), a, Styleable.textAppearanceLineHeight, Styleable.textAppearanceLineHeightFallback);
        a.recycle();
        // An appearance with neither attribute yields -1 and leaves the current line height
        // unchanged.
        if (lineHeight >= 0) {
            this.setLineHeight(lineHeight);
        }
    }

    // Returns the first non-negative value among the given attributes, or -1.
    private static int readFirstAttribute(Context context, TypedArray a, int... attrIds) {
        int value = -1;
        // Example: if the primary attribute is absent (-1) and the fallback is 24 px, the result
        // is 24. A primary of 0 stops the loop and is returned.
        for (int i = 0; i < attrIds.length && value < 0; ++i) {
            value = ResourceUtils.resolveDimensionPixelSize(context, a, attrIds[i], -1);
        }
        return value;
    }
}
