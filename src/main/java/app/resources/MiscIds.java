/*
 * Holds one int identifier constant, assigned in a static initializer.
 */
package app.resources;

public abstract class MiscIds {
    public static final int miscValue;

    static {
        miscValue = 2131755008;
    }
}
