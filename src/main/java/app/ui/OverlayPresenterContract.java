package app.ui;

import lifecycle.LifecycleDelegate;

/**
 * Turning the prompt off and opening the settings are separate calls, both without arguments.
 */
public interface OverlayPresenterContract extends LifecycleDelegate {
    void disableOverlayPrompt();

    void openOverlaySettings();
}
