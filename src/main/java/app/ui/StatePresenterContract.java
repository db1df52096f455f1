package app.ui;

import android.os.Bundle;

import lifecycle.LifecycleDelegate;

public interface StatePresenterContract extends LifecycleDelegate {
    /**
     * Same restoreState signature as several other presenter contracts.
     */
    void restoreState(Bundle bundle);
}
