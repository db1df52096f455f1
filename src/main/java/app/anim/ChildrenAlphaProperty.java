/*
 * Lets an animator drive one alpha value across all direct children of a ViewGroup. The value is
 * kept as a view tag under R.id.tagAlpha, so get reports what the last set wrote, and the Property
 * overrides just delegate to the two helper methods.
 */
package app.anim;

import android.util.Property;
import android.view.ViewGroup;

import belvotro.clipboard.R;

/**
 * Property to animate alpha of all children views together.
 */
public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {

    public static final Property<ViewGroup, Float> CHILDREN_ALPHA =
            new ChildrenAlphaProperty("childrenAlpha");

    private ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    public Float getChildrenAlpha(ViewGroup vg) {
        // Before any set the tag is null, so fully opaque 1 is reported.
        Float alpha = (Float)vg.getTag(R.id.tagAlpha);
        if (alpha != null) {
            return alpha;
        } else {
            return Float.valueOf(1f);
        }
    }

    /**
     * Only children present at call time are updated; children added later keep their own alpha
     * until the next set. Unboxing a null alpha throws NullPointerException.
     */
    public void setChildrenAlpha(ViewGroup vg, Float alpha) {
        float value = alpha;
        vg.setTag(R.id.tagAlpha, alpha);
        for (int i = 0; i < vg.getChildCount(); ++i) {
            vg.getChildAt(i).setAlpha(value);
        }
    }

    @Override
    public Float get(ViewGroup vg) {
        return getChildrenAlpha(vg);
    }

    @Override
    public void set(ViewGroup vg, Float value) {
        setChildrenAlpha(vg, value);
    }
}
