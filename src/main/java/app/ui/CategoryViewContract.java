package app.ui;

import java.util.List;

import app.model2.Category;

import app.mvp.MvpView;

public interface CategoryViewContract extends MvpView {
    void removeCategory(Category category);

    void setCategoryName(Category category);

    /**
     * Takes a Category plus a raw List. showCategory takes only the List.
     */
    void showCategories(Category category, List list);

    void showCategory(List list);

    void updateCategory(Category category);
}
