package app.ui;

import java.util.List;

import app.model2.Category;

import app.mvp.MvpView;

public interface CategoryViewContract extends MvpView {
    void showCannotDeleteDefault(Category category);

    void showDeleteConfirmation(Category category);

    /**
     * Takes a Category plus a raw List. showCategories takes only the List.
     */
    void showCategoryGroup(Category category, List list);

    void showCategories(List list);

    void showEditCategory(Category category);
}
