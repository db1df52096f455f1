/*
 * Builds the settings screen from the preferences XML and wires a listener to each entry in
 * onCreate. The service switch starts or stops the clipboard listener service, and several
 * notification options share one listener that asks that service to refresh. The dark-theme switch
 * changes the app-wide night mode and rebuilds the activity. Export and import clicks check
 * storage permission and then either open a file chooser dialog or request permission. In the
 * request case, onRequestPermissionsResult uses the two request-code fields to tell which dialog
 * to open.
 */
package belvotro.clipboard.view.fragment;

import app.dialogs.FileChooserDialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.core.ConsentManager;
import app.core.ListenerServiceController;

import belvotro.clipboard.R;

public class SettingsFragment extends PreferenceFragment {
    
    /**
     * The click listeners use these codes and onRequestPermissionsResult matches on them. They
     * must stay distinct (200 vs 300), or a grant would open both dialogs.
     */
    private int importRequestCode = 200;
    private int exportRequestCode = 300;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call, since findPreference returns null for keys not
        // yet loaded and the chained listener setters would then throw.
        addPreferencesFromResource(R.xml.preferences);

        bindServicePref();
        bindPreferences();
        bindDarkThemePref();

        // inputMethodClickListener is a field initializer, so it is already set when the instance
        // is built and is non-null here.
        Preference imPreference = findPreference(getString(R.string.pref_input_method));
        imPreference.setOnPreferenceClickListener(inputMethodClickListener);
    }

    private void bindDarkThemePref() {
        Preference preference = findPreference(getString(R.string.pref_dark_theme));
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity());

                // The cast assumes this key belongs to a two-state preference whose new value is a
                // Boolean; any other type throws ClassCastException.
                if ((Boolean) newValue) {
                    analytics.setUserProperty("clipboard_dark_theme", "true");
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

                } else {
                    analytics.setUserProperty("clipboard_dark_theme", "false");
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }

                // Rebuilds the current activity so its views are inflated again under the mode
                // just set.
                getActivity().recreate();
                // Returning true lets the preference save the new value; false would keep the old
                // one.
                return true;
            }
        });
    }

    private void bindServicePref() {
        Preference preference = findPreference(getString(R.string.pref_service_enabled));
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The application context is passed, so the controller holds no reference to this
                // activity.
                ListenerServiceController controller = new ListenerServiceController(getActivity().getApplicationContext());
                if ((Boolean) newValue) {
                    controller.startServiceForced(true);
                } else {
                    controller.stopService();
                }
                return true;
            }
        });
    }

    /**
     * Shared by several notification preferences: the new value is ignored and the service is
     * simply refreshed. It returns true so each preference still stores its value.
     */
    private Preference.OnPreferenceChangeListener notifyChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            new ListenerServiceController(getActivity().getApplicationContext()).refreshService();
            return true;
        }
    };

    private void bindPreferences() {
        // On API 26 and above, the notification-state entry is removed from the "notify_pref"
        // category and gets no listener. Below that it is wired to the refresh listener like the
        // other notification options.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PreferenceCategory notifyPref = (PreferenceCategory) findPreference("notify_pref");
            notifyPref.removePreference(findPreference(getString(R.string.pref_notification_state)));
        } else {
            findPreference(getString(R.string.pref_notification_state))
                    .setOnPreferenceChangeListener(notifyChangeListener);
        }

        findPreference(getString(R.string.pref_notification_count))
                .setOnPreferenceChangeListener(notifyChangeListener);

        findPreference(getString(R.string.pref_notification_autocollapse))
                .setOnPreferenceChangeListener(notifyChangeListener);

        findPreference(getString(R.string.pref_ignore_dublicates))
                .setOnPreferenceChangeListener(notifyChangeListener);

        findPreference(getString(R.string.pref_export))
                .setOnPreferenceClickListener(exportClickListener);

        findPreference(getString(R.string.pref_import))
                .setOnPreferenceClickListener(importClickListener);

        findPreference(getString(R.string.pref_app_dev))
                .setOnPreferenceClickListener(developerLinkListener);

        // The rate-app and personalization entries are removed from the "other_pref" category, so
        // they never appear whatever the XML holds.
        PreferenceCategory otherPref = (PreferenceCategory) findPreference("other_pref");
        otherPref.removePreference(findPreference(getString(R.string.pref_rate_app)));
        otherPref.removePreference(findPreference(getString(R.string.pref_personalization)));
    }

    private Preference.OnPreferenceClickListener exportClickListener
            = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Only the read permission is checked. If it is granted, the dialog opens at once.
            // Otherwise, on API 23 and above, read and write are both requested and the answer
            // comes back to onRequestPermissionsResult with exportRequestCode. Below API 23
            // without the grant, the click does nothing more.
            if (ContextCompat.checkSelfPermission(
                    getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                showExportDialog();

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        exportRequestCode);
            }
            // True marks the click as handled.
            return true;
        }
    };

    private Preference.OnPreferenceClickListener importClickListener
            = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Same flow as export, but a grant leads to showImportDialog through
            // importRequestCode.
            if (ContextCompat.checkSelfPermission(
                    getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                showImportDialog();

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, importRequestCode);
            }
            return true;
        }
    };

    private Preference.OnPreferenceClickListener developerLinkListener
            = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                // The store-app scheme is tried first. If no activity handles it, startActivity
                // throws and the catch falls back to the web address.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://developer?id=exampledev")));
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=exampledev")));
            }
            // Returning false leaves the click unconsumed, so the preference's default click
            // handling may still run.
            return false;
        }
    };

    private Preference.OnPreferenceClickListener rateAppListener
            = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                // Same two-step launch as the developer link: the store scheme first, then the web
                // page if that throws.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.clipboard.pro")));
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.clipboard.pro")));
            }
            return false;
        }
    };

    private Preference.OnPreferenceClickListener infoClickListener
            = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The privacy form is shown before the manager is initialized, and no callback object
            // is given (null).
            ConsentManager manager = new ConsentManager(getActivity(), null);
            manager.showPrivacyForm();
            manager.initialize();
            return false;
        }
    };

    private Preference.OnPreferenceClickListener inputMethodClickListener
            = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                // Opens the system keyboard settings. A failure to start it is only logged, so the
                // settings screen stays open.
                startActivityForResult(intent, 0);

            } catch (Exception e) {
                Log.e("Err", e.toString());
            }
            return false;
        }
    };

    // show dialog for importing notes
    private void showImportDialog() {
        FileChooserDialog dialog = new FileChooserDialog();
        Bundle args = new Bundle();
        // Mode 2 here and mode 1 in showExportDialog are all that separate the two otherwise
        // identical dialogs.
        args.putInt("arg_mode", 2);
        dialog.setArguments(args);
        // The cast requires the host activity to be a FragmentActivity, or it throws
        // ClassCastException. Both dialogs share one tag.
        dialog.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), "backup_file_dialog");
    }

    // show dialog for exporting notes
    private void showExportDialog() {
        FileChooserDialog dialog = new FileChooserDialog();
        Bundle args = new Bundle();
        args.putInt("arg_mode", 1);
        dialog.setArguments(args);
        dialog.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), "backup_file_dialog");
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Only the first result is read, which is the read permission since it is requested
            // first. If the request is cancelled, grantResults is empty, the index throws, and the
            // catch swallows it, so nothing is shown.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(requestCode == exportRequestCode) {
                    showExportDialog();
                }
                if(requestCode == importRequestCode) {
                    showImportDialog();
                }
            } else {
                // Any denial, for either request code, shows the same short toast.
                Toast.makeText(
                        getActivity(),
                        R.string.toast_permission_required,
                        Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ignored) {
        }

        // Runs after the dialog or toast, whether the try block finished or threw.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
