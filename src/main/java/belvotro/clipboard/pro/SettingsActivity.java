package belvotro.clipboard.pro;

import android.os.Bundle;
import android.support.v7.app.e;
import android.view.MenuItem;

public class SettingsActivity extends e {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        if (g() != null) {
            g().a(true);
        }
    }

    /**
     * The toolbar home button is routed through onBackPressed, so it behaves exactly like the back
     * key.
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
