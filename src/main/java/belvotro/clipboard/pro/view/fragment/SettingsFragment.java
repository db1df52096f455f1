/*
 * Settings screen that loads its preferences from XML and attaches behaviour to them: switching
 * monitoring starts or stops it, changing any of four notification options refreshes the
 * notification, and the backup and restore entries open a BackupDialog in mode 1 or 2. Backup and
 * restore first check storage permission; when it is missing they request it under their own
 * request code, and onRequestPermissionsResult uses that code to open the matching dialog once
 * access is granted. Two further entries open store pages and fall back to a web address when the
 * store link cannot be opened.
 */
package belvotro.clipboard.pro.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import belvotro.clipboard.pro.R;
import belvotro.clipboard.pro.library.MonitoringController;
import belvotro.clipboard.pro.view.dialog.BackupDialog;

public class SettingsFragment extends PreferenceFragment {

    /**
     * The request codes keep the two permission requests apart: when the result arrives, 300 opens
     * the backup dialog and 200 the restore dialog.
     */
    private int backupRequestCode = 300;

    private int restoreRequestCode = 200;

    private void showRestoreDialog() {
        BackupDialog backupFileDialog = new BackupDialog();
        Bundle arguments = new Bundle();
        // Mode 2 tells the dialog to restore, while showBackupDialog passes 1; both dialogs use
        // the same fragment tag.
        arguments.putInt("arg_mode", 2);
        backupFileDialog.setArguments(arguments);
        // This is a framework PreferenceFragment, so the support fragment manager has to be taken
        // from the host, which must be a FragmentActivity.
        backupFileDialog.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), "backup_file_dialog");
    }

    private void showBackupDialog() {
        BackupDialog backupFileDialog = new BackupDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("arg_mode", 1);
        backupFileDialog.setArguments(arguments);
        backupFileDialog.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), "backup_file_dialog");
    }

    /**
     * Shared by the four notification preferences; it refreshes the notification through a new
     * MonitoringController and returns true so that the new value is stored.
     */
    private Preference.OnPreferenceChangeListener notificationListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            MonitoringController controller = new MonitoringController(getActivity().getApplicationContext());
            controller.updateNotification();
            return true;
        }
    };

    private Preference.OnPreferenceClickListener backupClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {

            // Access is tested with READ_EXTERNAL_STORAGE, and when it is missing read and write
            // are requested together; requestPermissions needs API 23 (M), where runtime
            // permissions begin.
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                showBackupDialog();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            backupRequestCode);
                }
            }

            // Returning true marks the click as handled.
            return true;
        }
    };

    private Preference.OnPreferenceClickListener restoreClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {

            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                showRestoreDialog();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            restoreRequestCode);
                }
            }

            return true;
        }
    };

    private Preference.OnPreferenceClickListener otherAppsListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                // The market: URI opens the store app; if startActivity throws, for example
                // because no app handles that URI, the same page is opened as a web address.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=example_dev")));
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=example_dev")));
            }
            // Returning false leaves the click to the preference's default handling.
            return false;
        }
    };

    private Preference.OnPreferenceClickListener removeAdListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.clipboard")));
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.clipboard")));
            }
            return false;
        }
    };

    private void bindMonitoringPreference() {
        Preference monitoring = findPreference(getString(R.string.opt_enable_monitoring));
        monitoring.setOnPreferenceChangeListener(
            new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    MonitoringController controller =
                        new MonitoringController(getActivity().getApplicationContext());
                    // The cast expects the monitoring preference to hold a boolean, as a checkbox
                    // or switch does; true starts monitoring and false stops it.
                    if ((Boolean) newValue) {
                        controller.startMonitoring();
                    } else {
                        controller.stopMonitoring();
                    }
                    return true;
                }
            }
        );
    }

    /**
     * Each key must exist in the inflated preferences, because findPreference returns null for an
     * unknown key and the chained call would then throw.
     */
    private void bindPreferenceListeners() {
        findPreference(getString(R.string.opt_show_notification)).setOnPreferenceChangeListener(notificationListener);
        findPreference(getString(R.string.opt_show_content_in_notification)).setOnPreferenceChangeListener(notificationListener);
        findPreference(getString(R.string.opt_show_actions_in_notification)).setOnPreferenceChangeListener(notificationListener);
        findPreference(getString(R.string.opt_notification_low_priority)).setOnPreferenceChangeListener(notificationListener);
        findPreference(getString(R.string.opt_backup_to_file)).setOnPreferenceClickListener(backupClickListener);
        findPreference(getString(R.string.opt_restore_from_file)).setOnPreferenceClickListener(restoreClickListener);
        findPreference(getString(R.string.opt_other_apps)).setOnPreferenceClickListener(otherAppsListener);
        findPreference(getString(R.string.opt_remove_ad)).setOnPreferenceClickListener(removeAdListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences have to be inflated before the bind methods, which look them up by key.
        addPreferencesFromResource(R.xml.preferences);

        bindMonitoringPreference();
        bindPreferenceListeners();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // results are empty when the permission request was interrupted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == backupRequestCode) showBackupDialog();
            if (requestCode == restoreRequestCode) showRestoreDialog();
        } else {
            Toast.makeText(getActivity(), R.string.permissions_error, Toast.LENGTH_SHORT).show();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
