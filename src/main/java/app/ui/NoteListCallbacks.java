package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import listener.RecyclerListener;

public interface NoteListCallbacks extends RecyclerListener {
    void onItemChanged(int position);

    void onItemChecked(int position);

    void onItemClicked(int position);

    void onItemDismissed(int position);

    void onItemFocused(int position);

    /**
     * Takes the source position first, then the destination.
     */
    void onItemMoved(int fromPosition, int toPosition);

    void onItemRemoved(int position);

    void onItemSelected(int position, boolean selected);

    /**
     * Several signatures match NoteRecyclerCallbacks, so one method can serve both interfaces.
     */
    void onViewHolderAttached(RecyclerView.C_2 viewHolder);
}
