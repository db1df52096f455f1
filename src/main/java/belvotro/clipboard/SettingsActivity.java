/*
 * Displays the settings layout with an up arrow in the action bar, and routes a tap on that arrow
 * into the same path as the back key, so leaving settings returns to whatever screen opened it.
 */
package belvotro.clipboard;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // The check means a theme without an action bar simply gets no arrow, instead of failing
        // on null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The toolbar home button is routed through onBackPressed, so it behaves exactly like the back
     * key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home case keeps this true; other items take the superclass result.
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
