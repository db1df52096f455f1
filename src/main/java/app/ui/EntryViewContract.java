/*
 * setEntry and returnCategory share the title, byPosition and categoryId triple, while
 * showCategories takes an untyped List.
 */
package app.ui;

import java.util.List;

import app.mvp.MvpView;

public interface EntryViewContract extends MvpView {
    void setEntry(String title, boolean byPosition, long categoryId);

    void showCategories(List list);

    void returnCategory(String title, boolean byPosition, long categoryId);
}
