/*
 * Shows a long-duration snackbar with a delete-undo prompt for one Category and its list. Tapping
 * the undo action hands both values back unchanged to the listener passed to showSnackbar.
 */
package app.dialogs;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import app.model2.Category;
import belvotro.clipboard.R;

public class ActionSnackbar {

    public interface UndoActionListener {
        void onUndoEntry(Category category, List list);
    }

    private Category entry;
    private List entries;
    private Snackbar snackbar;

    public ActionSnackbar(Category category, List list) {
        this.entry = category;
        this.entries = list;
    }

    public void showSnackbar(final UndoActionListener listener, View view) {
        this.snackbar = Snackbar.make(view, R.string.undo_prompt_delete, Snackbar.LENGTH_LONG);
        this.snackbar.setAction(R.string.action_undo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUndoEntry(entry, entries);
                // Clears the snackbar's callback after undo has run. This class sets none itself.
                snackbar.setCallback(null);
            }
        });
        this.snackbar.show();
    }
}
