/*
 * Extends MvpView with a close method that takes no arguments and a showItems method that takes an
 * untyped List.
 */
package app.ui;

import java.util.List;

import app.mvp.MvpView;

public interface ItemViewContract extends MvpView {
    void close();

    void showItems(List list);
}
