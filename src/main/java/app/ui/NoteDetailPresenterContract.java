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
     * The toggle callbacks here and in setFavorite take the new boolean state.
     */
    void copyNote(boolean checked);

    void onShowText();

    void onEdit();

    void setFavorite(boolean favorite);

    void loadNote();

    void onShare();

    void deleteNote();
}
