/*
 * Extends MvpView with one method, showActions, which takes an untyped List.
 */
package app.ui;

import java.util.List;

import app.mvp.MvpView;

public interface ActionViewContract extends MvpView {
    void showActions(List list);
}
