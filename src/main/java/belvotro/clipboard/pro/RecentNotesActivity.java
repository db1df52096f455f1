package belvotro.clipboard.pro;

import android.os.Bundle;
import android.support.v7.app.e;

import belvotro.clipboard.pro.view.dialog.RecentNotesDialog;

/**
 * Shows recent notes dialog with FragmentManager context
 */

public class RecentNotesActivity extends e {

    /**
     * No layout is set. The activity exists only to host the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RecentNotesDialog dialog = new RecentNotesDialog();
        dialog.a(e(), "recent_notes_dialog");
    }
}
