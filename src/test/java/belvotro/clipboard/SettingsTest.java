/*
 * Drives SettingsActivity, reached as a user would from the main drawer, and checks what its
 * preferences do. The service switch stops and starts ListenerService, dark theme sets night mode,
 * and export and import write and restore a backup file through FileChooserDialog. A preference
 * row is clicked by finding its key in the PreferenceFragment's root adapter and clicking that
 * list position; file rows are clicked by file name. The controller is kept in a field so the
 * import test can recreate the screen midway and check that the file dialog still works
 * afterwards.
 */
package belvotro.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.data.CategoryDao;
import app.data.NoteDao;
import app.database.CategoryContract;
import app.database.NoteContract;
import app.dialogs.FileChooserDialog;
import app.model2.Category;
import app.model2.Note;
import app.model2.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openSettings and used when a test recreates the screen and needs the new instance.
     */
    private ActivityController<SettingsActivity> settings;

    /** Opens the settings screen through the main drawer's settings item. */
    private SettingsActivity openSettings() {
        // The main screen is not settled. Its settings item is handled directly, and the intent it
        // records is used to build SettingsActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView navigation = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_settings));
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return settings.get();
    }

    private void click(SettingsActivity activity, int keyRes) {
        // The preference screen is a framework PreferenceFragment found through
        // getFragmentManager, while the file dialogs live in the support fragment manager.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_fragment);
        ListAdapter adapter = fragment.getPreferenceScreen().getRootAdapter();
        // Compares every row's key with the resource string. If the key is missing, nothing is
        // clicked and the test's later assertions fail.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (activity.getString(keyRes).equals(((Preference) adapter.getItem(i)).getKey())) {
                ((ListView) fragment.getView().findViewById(android.R.id.list)).performItemClick(null, i, 0);
            }
        }
        // Runs the effects the click posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FileChooserDialog dialog(SettingsActivity activity, int mode) {
        FileChooserDialog dialog = (FileChooserDialog) activity.getSupportFragmentManager().findFragmentByTag("backup_file_dialog");
        // The tests expect mode 1 for export and mode 2 for import; a dialog shown in the wrong
        // mode fails here.
        assertEquals(mode, dialog.getArguments().getInt("arg_mode"));
        return dialog;
    }

    /** Clicks the row of the dialog's list whose file has this name. */
    private void clickRow(FileChooserDialog dialog, String name) {
        ListView list = dialog.getDialog().findViewById(R.id.dialog_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter's items are File objects. Clicking a folder row moves into it, because
            // the import test then finds the backup file in that same list.
            if (((File) list.getAdapter().getItem(i)).getName().equals(name)) {
                list.performItemClick(null, i, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitToast(int resId) {
        // Export and import finish in the background, so the toast is polled for up to about 3 s.
        // It is then asserted so that a timeout reports the toast actually shown.
        StartMain.settle(() -> app.getString(resId).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceSwitchStopsAndStartsTheListener() {
        SettingsActivity activity = openSettings();
        ShadowApplication shadowApp = shadowOf(app);
        // Clears the services recorded as started while the screen opened, so the later
        // getNextStartedService sees only the second click.
        shadowApp.clearStartedServices();

        // The first click turns the switch off, which stops the listener and stores false under
        // pref_service_key; the second click turns it back on.
        click(activity, R.string.pref_service_enabled);
        assertEquals(ListenerService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals(false, new PreferenceStore(app).getBooleanFromResources(R.string.pref_service_key, R.bool.pref_service_default));

        click(activity, R.string.pref_service_enabled);
        assertEquals(ListenerService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void darkThemeSetsNightMode() {
        click(openSettings(), R.string.pref_dark_theme);
        // This checks the process-wide default night mode, and the line after checks the stored
        // flag under theme_dark_key.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(new PreferenceStore(app).getBooleanFromResources(R.string.theme_dark_key, R.bool.theme_dark_def));
    }

    @Test
    public void exportWritesBackupThatImportBringsBackAfterARecreation() throws Exception {
        // Storage permissions are granted up front so export and import do not stop to ask.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "backups");
        // mkdirs returning true also confirms the folder did not exist before the test.
        assertTrue(folder.mkdirs());
        Category category = new Category();
        category.setName("Recipes");
        // save returns the stored category with its id, which links the note to it.
        category = (Category) new CategoryDao(app).save(category);
        Note note = new Note();
        note.setBody("two eggs");
        note.setCategoryId(category.getId());
        new NoteDao(app).save(note);
        SettingsActivity activity = openSettings();

        click(activity, R.string.pref_export);
        // In the export dialog, clicking backups enters that folder and the positive button writes
        // the file there.
        FileChooserDialog export = dialog(activity, 1);
        clickRow(export, "backups");
        ((AlertDialog) export.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast(R.string.backup_done);
        File[] backups = folder.listFiles();
        assertEquals(1, backups.length);
        // The expected name is backup_, eight digits, an underscore, six digits, then .cmb.
        assertTrue(backups[0].getName().matches("backup_\\d{8}_\\d{6}\\.cmb"));
        Notification done = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10);
        // The notification posted after export must carry a content intent that opens
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());

        // Deleting through the content resolver with no selection clears every note and category,
        // so finding the note later proves the restore.
        app.getContentResolver().delete(NoteContract.directoryUri, null, null);
        app.getContentResolver().delete(CategoryContract.directoryUri, null, null);
        assertNull(new NoteDao(app).findNoteByBody("two eggs"));
        click(activity, R.string.pref_import);
        clickRow(dialog(activity, 2), "backups");
        // The screen is recreated between entering the folder and picking the file, so the import
        // dialog must survive recreation.
        settings.recreate();
        StartMain.settle();
        // The dialog is looked up again in the new activity, and clicking the backup file starts
        // the restore.
        clickRow(dialog(settings.get(), 2), backups[0].getName());
        awaitToast(R.string.restore_done);

        Note restored = new NoteDao(app).findNoteByBody("two eggs");
        assertNotNull(restored);
        // The restored note must point at a category named Recipes, so categories come back along
        // with notes and the link between them holds.
        assertEquals("Recipes", ((Category) new CategoryDao(app).getById(restored.getCategoryId())).getName());
    }
}
