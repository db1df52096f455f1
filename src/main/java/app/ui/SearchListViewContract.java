/*
 * Adds category selection by a long id, opening a Note, and showing categories from an untyped
 * List.
 */
package app.ui;

import java.util.List;

import app.model2.Note;

import app.mvp.MvpView;

public interface SearchListViewContract extends MvpView {
    void selectCategory(long id);

    void openNote(Note note);

    void showCategories(List list);
}
