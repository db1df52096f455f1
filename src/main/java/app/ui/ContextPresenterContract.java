package app.ui;

import android.os.Bundle;

import lifecycle.LifecycleDelegate;

public interface ContextPresenterContract extends LifecycleDelegate {
    void onExitRequested();

    void saveNote();

    void setBody(String text);

    /**
     * The count is a long, so values beyond the int range fit.
     */
    void setCategoryId(long id);

    void onTitleChanged(String title);

    void startLoading(Bundle bundle);
}
