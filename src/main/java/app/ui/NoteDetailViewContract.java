/*
 * View contract for a single note: the favorite state, opening the editor, showing text given a
 * body and a title, plain display, details with a Category, and sharing.
 */
package app.ui;

import app.model2.Category;
import app.model2.Note;

import app.mvp.MvpView;

public interface NoteDetailViewContract extends MvpView {
    void setFavoriteState(boolean favorite);

    void openEditor(Note note);

    void showText(String body, String title);

    /**
     * Takes a Note with its Category, like NoteDetailPresenterContract.onNoteLoaded.
     */
    void showNoteDetails(Note note, Category category);

    void showNote(Note note);

    void shareNote(Note note);
}
