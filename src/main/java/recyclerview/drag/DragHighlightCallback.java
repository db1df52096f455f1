package recyclerview.drag;

import android.view.MotionEvent;

import androidx.core.view.v_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f_2;

/**
 * Reports drag positions to a DragListener and highlights the dragged row until c runs for that
 * holder.
 */
public class DragHighlightCallback extends f_2.e_2 {

    public interface DragListener {
        void onDragProgress(int from, int to);
        void onDragFinished(int from, int to);
    }

    private DragListener listener;

    /**
     * Both positions stay -1 until z runs; the first z call records the start, and later calls
     * only move the target.
     */
    private int dragFromPosition = -1;
    private int dragToPosition = -1;

    public DragHighlightCallback(DragListener listener) {
        this.listener = listener;
    }

    public static boolean isDownAction(MotionEvent me) {
        int action = v_2.a(me);

        return action ==  MotionEvent.ACTION_DOWN;
    }

    @Override
    public void B(RecyclerView.C_2 viewHolder, int direction) {

    }

    @Override
    public void c(RecyclerView recyclerView, RecyclerView.C_2 viewHolder) {
        super.c(recyclerView, viewHolder);

        // A holder picked up and released without any z call leaves the start at -1, so no finish
        // is reported.
        if (dragFromPosition >= 0) {
            listener.onDragFinished(dragFromPosition, dragToPosition);

            dragFromPosition = -1;
            dragToPosition = -1;
        }

        // Setting resource 0 also clears the highlight applied in z.
        viewHolder.a.setBackgroundResource(0);
    }

    @Override
    public int k(RecyclerView recyclerView, RecyclerView.C_2 viewHolder) {
        // drag flags only, no swipe
        return f_2.e_2.t(3, 0);
    }

    @Override
    public boolean q() {
        return false;
    }

    @Override
    public boolean r() {
        return false;
    }

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.C_2 current, RecyclerView.C_2 target) {
        // A drop is allowed only between holders whose l() values are equal.
        return current.l() == target.l();
    }

    @Override
    public void z(RecyclerView recyclerView, RecyclerView.C_2 viewHolder, int from, RecyclerView.C_2 target, int to, int x, int y) {
        listener.onDragProgress(from, to);

        if (dragFromPosition == -1) {
            dragFromPosition = from;

            // highlight the dragged item
            viewHolder.a.setBackgroundResource(2131099745);
        }

        dragToPosition = to;

        super.z(recyclerView, viewHolder, from, target, to, x, y);
    }
}
