/*
 * Extends MvpView with one method that receives a Note to show.
 */
package app.ui;

import app.model2.Note;

import app.mvp.MvpView;

public interface NoteItemViewContract extends MvpView {
    void showNote(Note note);
}
