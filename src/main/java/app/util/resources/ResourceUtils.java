package app.util.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import app.compat.ResourceLoader;

/**
 * Static helpers for reading styled attributes. Color state lists and drawables are first loaded
 * through ResourceLoader by resource ID, with the TypedArray's own value as the fallback.
 * Dimensions may be theme-attribute references, which are resolved against the theme. The
 * remaining helpers build a TextAppearance from a resource ID and compare the configuration font
 * scale against fixed thresholds.
 */
public abstract class ResourceUtils {

    public static ColorStateList resolveColorStateList(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            int resId = array.getResourceId(index, 0);
            // A resId of 0 means the attribute holds no resource reference, for example a literal
            // color, so the code falls through to the direct read.
            if (resId != 0) {
                ColorStateList value = ResourceLoader
                        .getColorStateList(context, resId);
                if (value != null) {
                    return value;
                }
            }
        }

        // Reached when the attribute is absent, holds no resource ID, or ResourceLoader returns
        // null; TypedArray returns null here if the attribute is undefined.
        return array.getColorStateList(index);
    }


    /**
     * Same lookup order as resolveColorStateList, but read through the TintTypedArray helper.
     */
    public static ColorStateList resolveTintColorStateList(Context context,
                                                           TintTypedArray helper, int index) {
        if (helper.hasValue(index)) {
            int resId = helper.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList value = ResourceLoader
                        .getColorStateList(context, resId);
                if (value != null) {
                    return value;
                }
            }
        }

        return helper.getColorStateList(index);
    }

    public static int resolveDimensionPixelSize(Context context, TypedArray array, int index, int def) {
        TypedValue value = new TypedValue();
        // A TYPE_ATTRIBUTE value such as ?attr/x stores the attribute ID in value.data, and that
        // ID is looked up in the context theme; def is returned if the theme does not define it.
        if (array.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{value.data});
            int result = a.getDimensionPixelSize(0, def);
            // The temporary theme array is recycled before returning.
            a.recycle();
            return result;
        }

        return array.getDimensionPixelSize(index, def);
    }

    public static Drawable resolveDrawable(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            int resId = array.getResourceId(index, 0);
            if (resId != 0) {
                Drawable drawable = ResourceLoader
                        .getDrawable(context, resId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }

        // Same fallback order as for color state lists: the direct read happens when there is no
        // resource ID or ResourceLoader yields null.
        return array.getDrawable(index);
    }

    public static float getFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    static int getIndexOrDefault(TypedArray array, int index, int def) {
        // Returns the index itself when it holds a value, otherwise the caller's fallback index.
        if (array.hasValue(index)) return index;
        return def;
    }

    public static TextAppearance resolveTextAppearance(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            int resId = array.getResourceId(index, 0);
            if (resId != 0) {
                // Returns null when the attribute is absent or has no resource ID.
                return new TextAppearance(context, resId);
            }
        }

        return null;
    }

    public static boolean isLargeFontScale(Context context) {
        float fontScale = getFontScale(context);
        // Example: a fontScale of 1.3 counts as large but not extra-large; a fontScale of 2.0
        // satisfies both checks.
        return fontScale >= 1.3f;
    }

    public static boolean isExtraLargeFontScale(Context context) {
        float fontScale = getFontScale(context);
        return fontScale >= 2.0f;
    }
}
