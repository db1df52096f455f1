/*
 * Android backup agent that adds a preferences helper and a database helper only when the sync
 * preference is on. notifyBackupChanged lets other code tell the backup service that the data has
 * changed.
 */
package belvotro.clipboard;

import app.backup.ClipboardBackupHelper;

import app.model2.PreferenceStore;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;

public class ClipboardBackupAgent extends BackupAgentHelper {

	public static void notifyBackupChanged(Context context) {
		new BackupManager(context).dataChanged();
	}

	protected String getPrefsName() {
		// This is the standard name of the default shared preferences file, so that is the file
		// the helper backs up.
		return getApplicationContext().getPackageName() + "_preferences";
	}

	@Override
	public void onCreate() {
		PreferenceStore preferences = new PreferenceStore(getApplicationContext());
		boolean isEnabledSync = preferences.getBooleanFromResources(R.string.sync_autoi_key, R.bool.sync_autoi_def);
		// When sync is off no helpers are added, so this agent backs up and restores nothing.
		if (isEnabledSync) {
			addHelper("prefs", new SharedPreferencesBackupHelper(this, getPrefsName()));
			addHelper("db", new ClipboardBackupHelper(this));
		}
	}
}
