package app.dialogs;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import belvotro.clipboard.R;

public class ListSnackbar {

    public interface ListUndoListener {
        void onUndoList(List list);
    }

    private int duration;

    private List entries;

    private Snackbar snackbar;

    public ListSnackbar(List list, int duration) {
        this.entries = list;
        this.duration = duration;
    }

    /**
     * j replaces i when the list holds more than one entry. For example, 3 entries use j, while 1
     * or 0 entries use i. The list must not be null, since size() is read.
     */
    public ListSnackbar(List list, int i, int j) {
        this.entries = list;
        this.duration = i;
        if (list.size() > 1) {
            duration = j;
        }
    }

    public void showUndoSnackbar(final ListUndoListener listener, View view) {
        this.snackbar = Snackbar.make(view, duration, 0);
        this.snackbar.setAction(R.string.action_undo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the same list object that was given to the constructor.
                listener.onUndoList(entries);
            }
        });
        this.snackbar.show();
    }
}
