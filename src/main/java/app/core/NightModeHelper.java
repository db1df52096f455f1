/*
 * Sets the given delegate's local night mode from the stored preference, MODE_NIGHT_YES when the
 * night mode boolean read through PreferenceStore is true and MODE_NIGHT_NO otherwise, with
 * night_mode_default as fallback.
 */
package app.core;

import androidx.appcompat.app.AppCompatDelegate;

import app.model2.PreferenceStore;
import belvotro.clipboard.R;

import android.content.Context;
import android.webkit.WebView;

public abstract class NightModeHelper {


    public static void applyNightMode(AppCompatDelegate delegate, Context context) {

        // A WebView is created once up front; failures are ignored
        try {
            new WebView(context);
        } catch (Exception e) {
        }

        PreferenceStore store = new PreferenceStore(context);

        int nightMode = store.getBooleanFromResources(
                R.string.preferences_night_mode_key,
                R.bool.night_mode_default)
                ? AppCompatDelegate.MODE_NIGHT_YES
                : AppCompatDelegate.MODE_NIGHT_NO;

        // Only this delegate is affected, not the app-wide default night mode.
        delegate.setLocalNightMode(nightMode);
    }

}
