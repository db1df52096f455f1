/*
 * Gives each subclass a DatabaseHelper built in onCreate; returning true reports the provider as
 * loaded.
 */
package db;

import android.content.ContentProvider;

/**
 * Base of the providers; each opens the shared database through its own helper.
 */
public abstract class BaseProvider extends ContentProvider {
    protected DatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }
}
