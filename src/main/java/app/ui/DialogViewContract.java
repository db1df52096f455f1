package app.ui;

import java.util.List;

import app.model2.Note;

import app.mvp.MvpView;

public interface DialogViewContract extends MvpView {
    /**
     * close, confirmDiscard and showEmptyTitle are separate methods with no arguments.
     */
    void close();

    void confirmDiscard();

    void showEmptyTitle();

    void showModified(boolean modified);

    void showCategories(List list);

    void showNote(Note note);
}
