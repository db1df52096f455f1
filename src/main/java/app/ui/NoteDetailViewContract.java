package app.ui;

import app.model2.Category;
import app.model2.Note;

import app.mvp.MvpView;

public interface NoteDetailViewContract extends MvpView {
    void setFavorite(boolean favorite);

    void setNote(Note note);

    void setTitleAndBody(String title, String body);

    /**
     * Takes a Note with its Category, like NoteDetailPresenterContract.onCategoryChanged.
     */
    void showCategory(Note note, Category category);

    void showNote(Note note);

    void showStatus(Note note);
}
