package app.ui;

import lifecycle.LifecycleDelegate;

/**
 * Opening and closing are separate callbacks, both without arguments.
 */
public interface OverlayPresenterContract extends LifecycleDelegate {
    void disableOverlayPrompt();

    void openOverlaySettings();
}
