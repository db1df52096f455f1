package belvotro.clipboard;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import app.dialogs.ItemListDialog;

/**
 * Shows recent notes dialog with FragmentManager context
 */

public class RecentNotesActivity extends AppCompatActivity {

    /**
     * No layout is set. The activity exists only to host the dialog, which a recreation restores.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            ItemListDialog dialog = new ItemListDialog();
            dialog.show(getSupportFragmentManager(), "recent_notes_dialog");
        }
    }
}
