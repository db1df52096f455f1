/*
 * Holds one fixed layout resource id as a public constant.
 */
package resources.ids;

public abstract class LayoutIds {
    public static final int layoutResId = 2130968953;
}
