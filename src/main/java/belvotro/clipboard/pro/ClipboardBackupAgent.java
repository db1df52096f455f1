/*
 * Backs up the default shared preferences file and the database, but only while the cloud backup
 * option is on. notifyDataChanged asks the BackupManager to schedule a backup pass.
 */
package belvotro.clipboard.pro;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;

import belvotro.clipboard.pro.library.backup.DatabaseBackupHelper;
import belvotro.clipboard.pro.model.Preferences;

/**
 * Backup agent
 */

public class ClipboardBackupAgent extends BackupAgentHelper {

    public static void notifyDataChanged(Context context) {
        (new BackupManager(context)).dataChanged();
    }

    protected String getPrefsName() {
        // Follows the default shared preferences file name pattern of the package name plus
        // "_preferences".
        return getApplicationContext().getPackageName() + "_preferences";
    }

    @Override
    public void onCreate() {
        // The option is read when the agent is created; when it is off, no helpers are added and
        // nothing is backed up or restored.
        if ((new Preferences(getApplicationContext())).getBoolean(R.string.opt_cloud_backup, R.bool.opt_default_cloud_backup)) {
            addHelper("prefs", new SharedPreferencesBackupHelper(this, getPrefsName()));
            addHelper("db", new DatabaseBackupHelper(this));
        }
    }

}
