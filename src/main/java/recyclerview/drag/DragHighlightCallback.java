package recyclerview.drag;

import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import belvotro.clipboard.R;

/**
 * Reports drag positions to a DragListener and highlights the dragged row until clearView runs for that
 * holder.
 */
public class DragHighlightCallback extends ItemTouchHelper.Callback {

    public interface DragListener {
        void onDragProgress(int from, int to);
        void onDragFinished(int from, int to);
    }

    private DragListener listener;

    /**
     * Both positions stay -1 until onMoved runs; the first onMoved call records the start, and later calls
     * only move the target.
     */
    private int dragFromPosition = -1;
    private int dragToPosition = -1;

    public DragHighlightCallback(DragListener listener) {
        this.listener = listener;
    }

    public static boolean isDownAction(MotionEvent me) {
        int action = MotionEventCompat.getActionMasked(me);

        return action ==  MotionEvent.ACTION_DOWN;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // A holder picked up and released without any onMoved call leaves the start at -1, so no finish
        // is reported.
        if (dragFromPosition >= 0) {
            listener.onDragFinished(dragFromPosition, dragToPosition);

            dragFromPosition = -1;
            dragToPosition = -1;
        }

        // Setting resource 0 also clears the highlight applied in onMoved.
        viewHolder.itemView.setBackgroundResource(0);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // drag flags only, no swipe
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // A drop is allowed only between holders whose view types are equal.
        return current.getItemViewType() == target.getItemViewType();
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int from, RecyclerView.ViewHolder target, int to, int x, int y) {
        listener.onDragProgress(from, to);

        if (dragFromPosition == -1) {
            dragFromPosition = from;

            // highlight the dragged item
            viewHolder.itemView.setBackgroundResource(R.color.drag_highlight);
        }

        dragToPosition = to;

        super.onMoved(recyclerView, viewHolder, from, target, to, x, y);
    }
}
