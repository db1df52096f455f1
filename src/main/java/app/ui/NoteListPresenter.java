package app.ui;

import android.os.Bundle;

import java.util.List;

import lifecycle.LifecycleDelegate;

import app.model2.Category;
import app.model2.Note;

/**
 * Callbacks take Note or Category objects, or raw Lists with unchecked element types.
 */
public interface NoteListPresenter extends LifecycleDelegate {
    void onCategoriesLoaded(List list);

    void onCategoryClicked(Category category);

    void onClear();

    void onDeleteAll();

    void onEmptyClick();

    void onListUpdated(List list);

    void onNewCategory();

    void onNewNote();

    void onNoteClicked(Note note);

    void onNoteEdit(Note note);

    void onNoteFavoriteChanged(Note note, boolean favorite);

    void onNoteMoved(Note note, int position);

    void onNoteRemoved(Note note);

    void onNoteRestored(Note note);

    /**
     * Same text, favorite and id triple as EntryPresenterContract.saveEntry.
     */
    void onNoteSaved(String text, boolean favorite, long id);

    void onNoteSelected(Note note);

    void onNotesLoaded(List list);

    /**
     * Carries a reset flag beside the list. onNotesLoaded has none.
     */
    void onNotesUpdated(List list, boolean reset);

    void onRefresh();

    void onSearchClosed();

    void onSync();

    void restoreState(Bundle bundle);
}
