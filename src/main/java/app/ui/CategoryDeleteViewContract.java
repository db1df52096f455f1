/*
 * Extends MvpView with one method that receives a Category to show.
 */
package app.ui;

import app.model2.Category;

import app.mvp.MvpView;

public interface CategoryDeleteViewContract extends MvpView {
    void showCategory(Category category);
}
