package app.ui;

import android.os.Bundle;

import lifecycle.LifecycleDelegate;

public interface StatePresenterContract extends LifecycleDelegate {
    /**
     * Same startLoading signature as several other presenter contracts.
     */
    void startLoading(Bundle bundle);
}
