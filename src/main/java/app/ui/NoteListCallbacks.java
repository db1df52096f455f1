/*
 * Row callbacks keyed by int position: duplicate, toggle selection, click, long click, share,
 * trash, pin with a flag, and move between two positions. Drag start takes a ViewHolder instead of
 * a position.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import listener.RecyclerListener;

public interface NoteListCallbacks extends RecyclerListener {
    void duplicateNote(int position);

    void toggleNoteSelection(int position);

    void onNoteClick(int position);

    void shareNote(int position);

    void onNoteLongClick(int position);

    void onNoteMoved(int fromPosition, int toPosition);

    void trashNote(int position);

    void pinNote(int position, boolean pin);

    /**
     * The holder is the row to drag.
     */
    void startDrag(RecyclerView.ViewHolder viewHolder);
}
