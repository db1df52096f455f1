package app.ui;

import lifecycle.LifecycleDelegate;

import app.model2.Category;
import app.model2.Note;

public interface NoteDetailPresenterContract extends LifecycleDelegate {
    void showFavorite();

    /**
     * Receives both the Note and the new Category.
     */
    void onNoteLoaded(Note note, Category category);

    void onShowNote();

    void onReload();

    /**
     * With finish set, the host activity is finished after the copy.
     */
    void copyNote(boolean finish);

    void onShowText();

    void onEdit();

    void setFavorite(boolean favorite);

    void loadNote();

    void onShare();

    void deleteNote();
}
