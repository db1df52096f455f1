package app.ui;

import android.os.Bundle;

import lifecycle.LifecycleDelegate;

public interface ActionPresenterContract extends LifecycleDelegate {
    /**
     * Loading from a Bundle is the only method added to LifecycleDelegate.
     */
    void startLoading(Bundle bundle);
}
