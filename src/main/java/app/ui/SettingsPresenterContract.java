package app.ui;

import lifecycle.LifecycleDelegate;

public interface SettingsPresenterContract extends LifecycleDelegate {
    void onExport();

    void onImport();

    void setAutoSync(boolean enabled);

    /**
     * The theme is passed as a String, not an enum.
     */
    void setTheme(String theme);
}
