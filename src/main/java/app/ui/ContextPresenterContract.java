package app.ui;

import android.content.Intent;
import android.os.Bundle;

import lifecycle.LifecycleDelegate;

public interface ContextPresenterContract extends LifecycleDelegate {
    void onExitRequested();

    void saveNote();

    void setBody(String text);

    /**
     * The id of the category the note is saved into.
     */
    void setCategoryId(long id);

    void onTitleChanged(String title);

    void startLoading(Bundle bundle);

    void readIntent(Intent intent);
}
