package app.ui;

import java.util.List;

import app.model2.Note;

/**
 * Selection callbacks take Lists of notes. deleteSelected, deleteAll and loadRecycleBin take none.
 */
public interface NoteListActionsPresenter extends NoteListPresenter {
    void deleteSelected();

    void deleteAll();

    void restoreNotes(List<Note> list);

    void deleteNotes(List<Note> list);

    void restoreNotesSilently(List<Note> list);

    void moveNotes(List<Note> list);

    void loadRecycleBin();

    void purgeNotes(List<Note> list);

    void notifyDeleted(List<Note> list);
}
