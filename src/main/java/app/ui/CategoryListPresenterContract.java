/*
 * Adds to LifecycleDelegate a getter and setter for a String order, a view-mode toggle, page
 * selection by Category, and creation driven by a Bundle.
 */
package app.ui;

import android.os.Bundle;

import lifecycle.LifecycleDelegate;

import app.model2.Category;

public interface CategoryListPresenterContract extends LifecycleDelegate {
    String getOrder();

    void toggleViewMode();

    void selectPage(Category category);

    void setOrder(String order);

    void onCreateCategories(Bundle bundle);
}
