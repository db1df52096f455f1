package app.dialogs;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import belvotro.clipboard.R;

public class ListSnackbar {

    public interface ListUndoListener {
        void onUndoList(List list);
    }

    private int messageRes;

    private List entries;

    private Snackbar snackbar;

    public ListSnackbar(List list, int messageRes) {
        this.entries = list;
        this.messageRes = messageRes;
    }

    /**
     * multipleMessageRes replaces singleMessageRes when the list holds more than one entry. For
     * example, 3 entries use multipleMessageRes, while 1 or 0 entries use singleMessageRes. The
     * list must not be null, since size() is read.
     */
    public ListSnackbar(List list, int singleMessageRes, int multipleMessageRes) {
        this.entries = list;
        this.messageRes = singleMessageRes;
        if (list.size() > 1) {
            messageRes = multipleMessageRes;
        }
    }

    public void showUndoSnackbar(final ListUndoListener listener, View view) {
        this.snackbar = Snackbar.make(view, messageRes, Snackbar.LENGTH_LONG);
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
