/*
 * Holds three int layout identifiers as final constants, each assigned once in the static
 * initializer.
 */
package app.resources;

public abstract class LayoutIds {
    public static final int layoutMain;
    public static final int layoutSecond;
    public static final int layoutThird;

    static {
        layoutMain = 2131361794;
        layoutSecond = 2131361831;
        layoutThird = 2131361843;
    }
}
