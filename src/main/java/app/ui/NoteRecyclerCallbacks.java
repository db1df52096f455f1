package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import listener.RecyclerListener;

/**
 * Several signatures match NoteListCallbacks, so one class can implement both.
 */
public interface NoteRecyclerCallbacks extends RecyclerListener {
    void onItemUpdated(int position);

    void onItemDismissed(int position);

    void onItemFocused(int position);

    void onItemMoved(int fromPosition, int toPosition);

    void onViewHolderAttached(RecyclerView.ViewHolder viewHolder);
}
