package app.ui;

import java.util.List;

import app.model2.Note;

/**
 * Selection callbacks take Lists of notes. restoreSelectedFromTrash, purgeSelected and emptyTrash take none.
 */
public interface NoteListActionsPresenter extends NoteListPresenter {
    void restoreSelectedFromTrash();

    void purgeSelected();

    void restoreNotes(List<Note> list);

    void restoreFromTrash(List<Note> list);

    void restoreNotesSilently(List<Note> list);

    void moveNotesToTrash(List<Note> list);

    void emptyTrash();

    void purgeNotes(List<Note> list);

    void notifyDeleted(List<Note> list);
}
