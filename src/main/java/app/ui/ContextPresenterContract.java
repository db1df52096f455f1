package app.ui;

import android.os.Bundle;

import lifecycle.LifecycleDelegate;

public interface ContextPresenterContract extends LifecycleDelegate {
    void onActionCleared();

    void onActionDismissed();

    void onActionSelected(String action);

    /**
     * The count is a long, so values beyond the int range fit.
     */
    void onCountChanged(long count);

    void onTitleChanged(String title);

    void restoreState(Bundle bundle);
}
