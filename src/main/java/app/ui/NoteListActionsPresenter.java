package app.ui;

import java.util.List;

/**
 * Selection callbacks take raw Lists. deleteSelected, deleteAll and loadRecycleBin take none.
 */
public interface NoteListActionsPresenter extends NoteListPresenter {
    void deleteSelected();

    void deleteAll();

    void restoreNotes(List list);

    void deleteNotes(List list);

    void restoreNotesSilently(List list);

    void moveNotes(List list);

    void loadRecycleBin();

    void purgeNotes(List list);

    void notifyDeleted(List list);
}
