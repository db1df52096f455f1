/*
 * Screen that hosts DetailsFragment for viewing and editing one note. Both the back key and the up
 * button go through confirmExit, which asks a yes/no question only when the fragment reports
 * unsaved edits and otherwise closes straight away. The menu's save item writes through the
 * fragment, shows a toast and closes; the share and copy items act on the fragment's current body
 * text.
 */
package belvotro.clipboard.pro;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import belvotro.clipboard.pro.fragment.DetailsFragment;
import belvotro.clipboard.pro.library.ClipActions;
import belvotro.clipboard.pro.library.ui.Toaster;

public class DetailsActivity extends FragmentActivity {

    protected void confirmExit() {
        // The fragment is looked up each time it is needed rather than stored, so the lookup
        // always returns the instance currently in the layout.
        DetailsFragment detailsFragment = (DetailsFragment) this.getSupportFragmentManager().findFragmentById(R.id.details_fragment);

        if (detailsFragment.hasUnsavedChanges()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.note_save_confirmation_title);
            builder.setMessage(R.string.note_save_confirmation);

            builder.setPositiveButton(android.R.string.yes, new PositiveListener(this, detailsFragment));
            builder.setNegativeButton(android.R.string.no, new NegativeListener(this));
            builder.create().show();
        } else {
            // With nothing changed, the activity closes without a dialog.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the screen without the
        // unsaved-changes check.
        confirmExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.note_details_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DetailsFragment details = (DetailsFragment) this.getSupportFragmentManager().findFragmentById(R.id.details_fragment);

        switch (item.getItemId()) {
            case R.id.save:
                // The save runs before finish, so the write is issued while the fragment still
                // exists.
                details.saveNote();
                Toaster.show(this, R.string.save_success);
                finish();
                return true;

            case R.id.share:
                details.share();
                return true;

            case R.id.copy:
                // This copies whatever the field holds now, including edits that have not been
                // saved.
                ClipActions.copyToClipboard(details.getBodyText(), this.getApplicationContext());
                return true;

            case android.R.id.home:
                confirmExit();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
