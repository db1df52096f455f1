/*
 * Reads and writes the app's default SharedPreferences, with variants that turn string resource
 * ids into keys and defaults through the Context. Each read looks up the preferences again, and
 * each write commits through apply().
 */
package app.model2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {
    private Context context;

    public PreferenceStore(Context context) {
        this.context = context;
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * The default comes from a boolean resource, so it can differ by configuration.
     */
    public boolean getBooleanFromResources(int keyResId, int defaultResId) {
        return getBoolean(
                this.context.getString(keyResId),
                this.context.getResources().getBoolean(defaultResId));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public String getStringFromResources(int keyResId, int defaultResId) {
        return getString(
                this.context.getString(keyResId),
                this.context.getString(defaultResId));
    }

    /**
     * Takes the key from a resource but the default as a literal; NoteDao uses this for the note
     * sort order.
     */
    public String getStringOrDefault(int keyResId, String defaultValue) {
        return getString(
                this.context.getString(keyResId),
                defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public void putStringFromResource(int keyResId, String value) {
        putString(this.context.getString(keyResId), value);
    }

    public void putBooleanFromResource(int keyResId, boolean value) {
        putBoolean(this.context.getString(keyResId), value);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * right after it sees the new value.
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
