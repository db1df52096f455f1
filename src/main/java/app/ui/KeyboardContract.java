package app.ui;

import java.util.List;

import app.mvp.MvpView;

public interface KeyboardContract extends MvpView {
    /**
     * Takes an int mode, while showPages takes a raw List.
     */
    void showViewMode(int mode);

    void showCategories(List list);

    void showPages(List list);
}
