/*
 * Displays its layout with a close icon in place of the usual up arrow, and handles a tap on that
 * icon as a back press instead of an up navigation.
 */
package belvotro.clipboard;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * View note
 */

public class ViewNoteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_note);

        // Both calls need an action bar, so without one neither the arrow nor the close icon
        // appears.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Only the icon's drawable changes here; the item id stays android.R.id.home, which is
            // what the handler below matches.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        }
    }

    /**
     * The toolbar home button, drawn as a close icon, is handled as a back press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                // Items other than home report whatever the superclass returns.
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
