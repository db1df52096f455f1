package app.ui;

import java.util.List;

/**
 * All three methods take raw Lists with unchecked element types.
 */
public interface NoteListSelectionScreen extends NoteListScreen {
    void setSelectionMode(List list);

    void updateSelection(List list);

    void showSelectedNotes(List list);
}
