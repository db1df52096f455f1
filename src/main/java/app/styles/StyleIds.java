/*
 * Holds one style resource id as a compile-time constant.
 */
package app.styles;

public abstract class StyleIds {
    public static final int themeStyle = 2131886155;
}
