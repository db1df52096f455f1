/*
 * Presenter for a note list: calls on a single note (tap, long tap, pin, move, share, duplicate,
 * toggle selection), bulk actions on the current selection, trash and restore on Lists, category
 * and entry changes, and init from a Bundle.
 */
package app.ui;

import android.os.Bundle;

import java.util.List;

import lifecycle.LifecycleDelegate;

import app.model2.Category;
import app.model2.Note;

/**
 * Callbacks take Note or Category objects, or Lists.
 */
public interface NoteListPresenter extends LifecycleDelegate {
    /**
     * Takes an untyped List, unlike restoreFromTrash and restoreNotes, which take List<Note>.
     */
    void trashNotes(List list);

    void onCategorySelected(Category category);

    void onActionModeDestroyed();

    void deleteSelectedNotes();

    void restoreSelectedNotes();

    void restoreFromTrash(List<Note> list);

    void shareSelectedNotes();

    void mergeSelectedNotes();

    void onNoteTapped(Note note);

    void onNoteLongTapped(Note note);

    void setNotePinned(Note note, boolean favorite);

    void moveNote(Note note, int position);

    void shareNote(Note note);

    void duplicateNote(Note note);

    /**
     * Same title, byPosition and categoryId triple as EntryPresenterContract.saveCategory.
     */
    void onEntryChanged(String title, boolean byPosition, long categoryId);

    void toggleNoteSelection(Note note);

    void restoreNotes(List<Note> list);

    void pinSelectedNotes();

    void moveSelectedToCategory();

    void selectAllNotes();

    void init(Bundle bundle);
}
