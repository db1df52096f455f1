package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import listener.RecyclerListener;

/**
 * Item callbacks keyed by adapter position, and the holder of an attached row.
 */
public interface NoteRecyclerCallbacks extends RecyclerListener {
    void onItemUpdated(int position);

    void onItemDismissed(int position);

    void onItemFocused(int position);

    void onItemMoved(int fromPosition, int toPosition);

    void onViewHolderAttached(RecyclerView.ViewHolder viewHolder);
}
