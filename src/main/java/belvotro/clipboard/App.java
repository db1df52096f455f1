/*
 * Application subclass that sets the app-wide night mode from the stored dark-theme preference at
 * startup.
 */
package belvotro.clipboard;

import app.model2.PreferenceStore;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

public class App extends Application {

	public void applyTheme() {
		PreferenceStore preferences = new PreferenceStore(getApplicationContext());
		boolean isDarkTheme = preferences.getBooleanFromResources(R.string.theme_dark_key, R.bool.theme_dark_def);
		AppCompatDelegate.setDefaultNightMode(isDarkTheme ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
	}

	@Override
	public void onCreate() {
		// The night mode is set before super.onCreate and before any activity is created.
		applyTheme();
		super.onCreate();
	}
}
