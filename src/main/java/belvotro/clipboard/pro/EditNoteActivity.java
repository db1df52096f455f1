/*
 * Hosts the note editing fragment. Both the Up arrow and Back are routed to the fragment's
 * onCloseRequested, which decides how the screen closes.
 */
package belvotro.clipboard.pro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import belvotro.clipboard.pro.view.fragment.EditNoteDetailsFragment;

/**
 * Edit note
 */

public class EditNoteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_note);

        // The action bar can be absent, depending on the theme, so the close icon is set only when
        // there is one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        EditNoteDetailsFragment fragment = (EditNoteDetailsFragment)getSupportFragmentManager().findFragmentById(R.id.edit_fragment);
        fragment.onCloseRequested();
    }
}
