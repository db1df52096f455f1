package app.ui;

import lifecycle.LifecycleDelegate;

import app.model2.Category;
import app.model2.Note;

public interface NoteDetailPresenterContract extends LifecycleDelegate {
    void onBackClick();

    /**
     * Receives both the Note and the new Category.
     */
    void onCategoryChanged(Note note, Category category);

    void onCloseClick();

    void onCopyClick();

    /**
     * The toggle callbacks here and in onFavoriteToggled take the new boolean state.
     */
    void onCurrentToggled(boolean checked);

    void onDeleteClick();

    void onEditClick();

    void onFavoriteToggled(boolean favorite);

    void onRestoreClick();

    void onShareClick();
}
