package app.ui;

import android.os.Bundle;

import lifecycle.LifecycleDelegate;

import app.model2.Category;

public interface CategoryListPresenterContract extends LifecycleDelegate {
    /**
     * Returns a String, as MainPresenterContract.getOrder does.
     */
    String getOrder();

    void onCategoryDeleted();

    void onCategoryOpened(Category category);

    void onCategoryRenamed(String name);

    void restoreState(Bundle bundle);
}
