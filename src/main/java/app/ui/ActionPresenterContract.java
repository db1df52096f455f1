package app.ui;

import android.os.Bundle;

import lifecycle.LifecycleDelegate;

public interface ActionPresenterContract extends LifecycleDelegate {
    /**
     * Restoring from a Bundle is the only method added to LifecycleDelegate.
     */
    void restoreState(Bundle bundle);
}
