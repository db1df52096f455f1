/*
 * Declares one lifecycle callback, with no arguments and no result.
 */
package base;

/**
 * The view holder of a screen. onViewCreated runs once the screen's views exist.
 */
public interface Presenter {
    void onViewCreated();
}
