/*
 * Base for objects that look up views through an MvpView once it reports that its views are
 * created. It also holds a row holder whose single listener field serves both as a plain
 * RecyclerListener and as NoteListCallbacks.
 */
package views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.mvp.MvpView;
import app.ui.NoteListCallbacks;
import base.Presenter;
import listener.RecyclerListener;

/**
 * View holder base. Views are looked up through the MvpView, so findViews must run after the
 * screen's views exist.
 */
public class BaseNotePresenter implements Presenter {

    private MvpView view;

    public BaseNotePresenter(MvpView view) {
        this.view = view;
    }

    public View findView(int id) {
        return view.findViewById(id);
    }

    @Override
    public void onViewCreated() {
        // Runs from onViewCreated, so lookups happen only once the views exist.
        findViews();
    }

    /**
     * Subclasses look up their views here.
     */
    public void findViews() {
    }

    /**
     * Row holder that reports to one listener.
     */
    public static class BaseItemViewHolder extends RecyclerView.ViewHolder {

        private RecyclerListener listener;

        public BaseItemViewHolder(View itemView) {
            super(itemView);
        }

        public RecyclerListener getListener() {
            return listener;
        }

        public void setListener(RecyclerListener listener) {
            this.listener = listener;
        }

        public NoteListCallbacks getCallbacks() {
            // The stored listener must implement NoteListCallbacks, or this cast throws
            // ClassCastException.
            return (NoteListCallbacks) listener;
        }

        public void setCallbacks(NoteListCallbacks callbacks) {
            // There is one slot, so setting callbacks replaces any listener set before.
            this.listener = callbacks;
        }
    }
}
