package app.ui;

import android.os.Bundle;

import lifecycle.LifecycleDelegate;

public interface EntryPresenterContract extends LifecycleDelegate {
    void startLoading(Bundle bundle);

    /**
     * Takes the same title, byPosition and categoryId triple as EntryViewContract.setEntry and
     * returnCategory.
     */
    void saveCategory(String title, boolean byPosition, long categoryId);
}
