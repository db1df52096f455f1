/*
 * Extends MvpView with one call, taking no arguments, that starts the overlay settings.
 */
package app.ui;

import app.mvp.MvpView;

public interface OverlayViewContract extends MvpView {
    void startOverlaySettings();
}
