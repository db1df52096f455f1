/*
 * Adds to LifecycleDelegate the category operations: moving one to an int position, setting the
 * default, editing, creating with a List, and deleting toward a second Category. It also adds
 * Bundle loading and loader release.
 */
package app.ui;

import android.os.Bundle;

import app.model2.Category;

import java.util.List;

import lifecycle.LifecycleDelegate;

public interface CategoryPresenterContract extends LifecycleDelegate {
    void updateCategoryPosition(Category category, int position);

    void setDefaultCategory(Category category);

    void editCategory(Category category);

    void createCategory(Category category, List list);

    void deleteCategory(Category category, Category target);

    void startLoading(Bundle bundle);
    void releaseLoader();
}
