package app.ui;

import lifecycle.LifecycleDelegate;

public interface SearchPresenterContract extends LifecycleDelegate {
    void createNote();

    void loadCategories();

    /**
     * Uses a long id, like SearchListViewContract.selectCategory.
     */
    void setSelectedCategory(long id);
}
