package belvotro.clipboard;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import app.dialogs.ItemListDialog;

/**
 * Shows recent notes dialog with FragmentManager context
 */

public class RecentNotesActivity extends AppCompatActivity {

    /**
     * No layout is set. The activity exists only to host the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ItemListDialog dialog = new ItemListDialog();
        dialog.show(getSupportFragmentManager(), "recent_notes_dialog");
    }
}
