package app.ui;

import android.os.Bundle;

import lifecycle.LifecycleDelegate;

public interface EntryPresenterContract extends LifecycleDelegate {
    void startLoading(Bundle bundle);

    /**
     * Takes the same text, favorite and id triple as EntryViewContract.setEntry and returnCategory.
     */
    void saveCategory(String text, boolean favorite, long id);
}
