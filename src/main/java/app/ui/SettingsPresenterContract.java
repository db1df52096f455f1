package app.ui;

import lifecycle.LifecycleDelegate;

public interface SettingsPresenterContract extends LifecycleDelegate {
    void onViewReady();

    void saveCategory();

    void onDefaultChanged(boolean checked);

    /**
     * The name is passed as a String.
     */
    void onNameChanged(String name);
}
