/*
 * Holds four int drawable identifiers as final constants, each one greater than the last, all
 * assigned in the static initializer.
 */
package app.resources;

public abstract class ThemeDrawables {
    public static final int iconFirst;
    public static final int iconSecond;
    public static final int iconThird;
    public static final int iconFourth;

    static {
        iconFirst = 2130837534;
        iconSecond = 2130837535;
        iconThird = 2130837536;
        iconFourth = 2130837537;
    }
}
