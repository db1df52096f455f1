/*
 * Callback interface with a single onClick method that takes no arguments.
 */
package app.ui;

public interface ClickListener {
    void onClick();
}
