/*
 * Extends NoteListScreen with callbacks for removal, purge and deletion, each taking an untyped
 * List.
 */
package app.ui;

import java.util.List;

public interface NoteListSelectionScreen extends NoteListScreen {
    void onNotesRemoved(List list);

    void onNotesPurged(List list);

    void onNotesDeleted(List list);
}
