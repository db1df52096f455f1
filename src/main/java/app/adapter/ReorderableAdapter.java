/*
 * Applies drag moves to the selectable adapter's item list by walking the dragged item to its
 * target through adjacent swaps, then reports a single move to the view.
 */
package app.adapter;

import java.util.Collections;

import recyclerview.drag.DragHighlightCallback;

public abstract class ReorderableAdapter extends SelectableAdapter implements DragHighlightCallback.DragListener {

	@Override
	public void onDragProgress(int fromPosition, int toPosition) {

		// Change the order (by swapping items)
        if (fromPosition < toPosition) {
            // Moving from 1 to 3 swaps (1,2) and then (2,3), so the old items 2 and 3 each shift
            // up one slot and the dragged item ends at 3.
            for (int i = fromPosition; i < toPosition; ++i) {
            	Collections.swap(getItems(), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; --i) {
            	Collections.swap(getItems(), i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
	}
	
}
