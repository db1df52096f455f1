package belvotro.clipboard.pro;

import android.os.Bundle;
import android.support.v7.app.e;
import android.view.MenuItem;

/**
 * View note
 */

public class ViewNoteActivity extends e {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_note);

        if (g() != null) {
            g().a(true);
            g().a(R.drawable.ic_close);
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
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
