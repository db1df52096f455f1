/*
 * Drives MainActivity under Robolectric and checks the main screen: the category tabs, the note
 * list of the visible page, the sort order chosen in the options menu, night mode from a stored
 * preference, the add button, the start-up prompt and the navigation drawer. Notes are written
 * straight through NoteDao, before or after the activity starts. Every check that reads the list
 * first waits with StartMain.settle, because the list fills from background loading that is
 * delivered on the main looper. StartMain.shownList and rows turn the visible RecyclerView into
 * lines of the form "title | body", which the assertions compare or match.
 */
package belvotro.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.data.NoteDao;
import belvotro.clipboard.view.fragment.MainFragment;
import app.model2.Note;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Inserts a note straight into the database of the Robolectric application, with no screen
     * involved. The body is the title plus " body", so a note titled "A" shows as the row "A | A
     * body". The creation time is stored as given and may be null.
     */
    static void addNote(String title, long categoryId, String created) {
        Note note = new Note();
        note.setTitle(title);
        note.setBody(title + " body");
        note.setCategoryId(categoryId);
        note.setCreatedDatetime(created);
        new NoteDao(RuntimeEnvironment.getApplication()).insert(note);
    }

    /**
     * setup runs the activity through create, start and resume, and the wait afterwards means the
     * returned activity already shows its lists.
     */
    static MainActivity start() throws InterruptedException {
        return settled(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /**
     * Waits a fixed number of looper rounds and then returns the controller's current activity.
     * After recreate, get gives the new instance, so this helper serves there too.
     */
    static MainActivity settled(ActivityController<MainActivity> controller) throws InterruptedException {
        StartMain.settle();
        return controller.get();
    }

    @Test
    public void freshInstallShowsTheSeededCategoriesAsTabsAndTheSeedNote() throws Exception {
        MainActivity activity = start();

        // These expectations hold only for a fresh database: exactly two seeded tabs and one
        // seeded note.
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Clipboard", tabs.getTabAt(0).getText());
        assertEquals("Notes", tabs.getTabAt(1).getText());
        assertEquals("Welcome | Text you copy is saved here. Tap a note to see it, long-press to select it.\n",
                StartMain.rows(StartMain.shownList(activity)));
    }

    @Test
    public void sortOrderChosenInTheMenuIsStoredAndReordersThePage() throws Exception {
        // The regex fixes only the relative order of the rows. (?s) lets .* span line breaks. B is
        // expected above A before the menu choice and below it after.
        addNote("A", 1, "2001-01-01 10:00:00");
        addNote("B", 1, "2002-01-01 10:00:00");
        MainActivity activity = start();
        assertTrue(StartMain.rows(StartMain.shownList(activity)).matches("(?s)B .*A .*Welcome .*"));

        // The menu click goes through the activity's options-item handling; the wait lets the
        // reordered list arrive before its rows are read.
        shadowOf(activity).clickMenuItem(R.id.date_asc);
        StartMain.settle();

        // The choice is stored as ordering text under the key notes_order in the default shared
        // preferences.
        assertEquals("created_datetime ASC", PreferenceManager
                .getDefaultSharedPreferences(activity).getString("notes_order", null));
        assertTrue(StartMain.rows(StartMain.shownList(activity)).matches("(?s)A .*B .*Welcome .*"));
        // The item is read from the toolbar's menu, so the stored order must also show as the
        // checked item.
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.date_asc).isChecked());
    }

    @Test
    public void noteAddedToTheSecondCategoryAppearsOnItsTabKeptAcrossRecreation() throws Exception {
        // The controller is kept so that this same activity can be recreated later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = settled(controller);
        // The note is added after the activity is up and has no creation time, so selecting the
        // tab must load it from the database.
        addNote("Second", 2, null);

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        StartMain.settle();
        assertTrue(StartMain.rows(StartMain.shownList(activity)).startsWith("Second | Second body"));

        // recreate destroys and rebuilds the activity as on a configuration change; the selected
        // tab position 1 and its page are expected to come back.
        activity = settled(controller.recreate());
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertTrue(StartMain.rows(StartMain.shownList(activity)).startsWith("Second | Second body"));
    }

    @Test
    public void darkThemeSettingPutsTheScreenInNightMode() throws Exception {
        // commit writes synchronously, so the flag is in place before the activity reads it during
        // creation.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_dark_theme), true).commit();

        // This reads the activity delegate's local night mode, not the process-wide default.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, start().getDelegate().getLocalNightMode());
    }

    @Test
    public void fabOnTheFirstTabOpensAnUntouchedNoteSavedIntoThatTabsCategory() throws Exception {
        // The activity is created, settled and recreated before the click, so the button is
        // exercised on a restored first tab.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settled(controller);
        MainActivity activity = settled(controller.recreate());

        activity.findViewById(R.id.fab).performClick();
        // Robolectric starts no activity here; the shadow records the intent, which carries the
        // new Note as a serializable extra under note_entity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, ((Note) intent.getSerializableExtra("note_entity")).getCategoryId());
        // The recorded intent is used to build the editor, as the platform would on launch.
        EditNoteActivity editor = Robolectric.buildActivity(EditNoteActivity.class, intent).setup().get();
        StartMain.settle();
        // An untouched new note is expected to show the plain title, without the trailing asterisk
        // that marks unsaved changes.
        assertEquals("New note", editor.getTitle().toString());

        ((EditText) editor.findViewById(R.id.title)).setText("First tab");
        ((EditText) editor.findViewById(R.id.note_body)).setText("saved on the first tab");
        // The lookup follows the menu click directly, so the save must be complete by the time the
        // click returns.
        shadowOf(editor).clickMenuItem(R.id.save_note);
        assertEquals(1, new NoteDao(activity).findNoteByBody("saved on the first tab").getCategoryId());
    }

    @Test
    public void overlayPromptShownAtStartUntilDoNotRemind() throws Exception {
        MainActivity activity = start();
        // The prompt is a DialogFragment tagged system_alert_dialog that is shown at start.
        DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("system_alert_dialog");
        ((AlertDialog) prompt.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button is the do-not-remind choice; the wait lets that choice be stored.
        StartMain.settle();

        // A second activity in the same test shares the application's preferences, so the stored
        // choice must suppress the prompt.
        activity = start();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("system_alert_dialog"));
    }

    @Test
    public void fromFavouritesTheDrawerLeadsBackToTheNotes() throws Exception {
        MainActivity activity = start();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        // The handler is called directly with the favourites item, not through a click.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_favorite));
        StartMain.settle();

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The drawer must stay unlocked on the favourites screen so that the toggle still opens
        // it.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        // The toolbar's navigation button is located by its content description, which is the
        // navigation_drawer_open string.
        ArrayList<View> toggle = new ArrayList<>();
        activity.findViewById(R.id.toolbar).findViewsWithText(toggle,
                activity.getString(R.string.navigation_drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The click must not act as an up button that finishes the activity, and isFinishing
        // confirms that it did not.
        toggle.get(0).performClick();
        assertFalse(activity.isFinishing());

        // performIdentifierAction goes through the navigation view's menu and its listener, unlike
        // the direct call above.
        nav.getMenu().performIdentifierAction(R.id.nav_main, 0);
        StartMain.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof MainFragment);
    }
}
