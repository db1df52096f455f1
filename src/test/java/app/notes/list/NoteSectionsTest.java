/*
 * Opens the favourites, trash and search sections through MainActivity, using either the
 * navigation handler or a search intent. It checks which notes each section lists and how the
 * section reacts to changes. Notes are seeded in category 1 with the favourite and deleted flags
 * set as needed. Bodies are read from whichever NoteListFragment currently fills
 * fragment_container and joined with commas.
 */
package app.notes.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.data.NoteDao;
import app.model2.Note;
import belvotro.clipboard.MainActivity;
import belvotro.clipboard.R;
import belvotro.clipboard.StartMain;
import belvotro.clipboard.view.fragment.MainFragment;

/**
 * The favourites, trash and search sections as the main activity opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteSectionsTest {

    private final NoteDao dao = new NoteDao(RuntimeEnvironment.getApplication());
    private MainActivity activity;

    /**
     * Returns the id the insert gave the note, so the trash test can read that row back later.
     */
    private long add(String body, boolean favorite, boolean deleted) {
        Note note = new Note();
        note.setBody(body);
        note.setCategoryId(1);
        note.setFavorite(favorite);
        note.setDeleted(deleted);
        return dao.insert(note).getId();
    }

    /**
     * Looked up on every call because navigation replaces the fragment in the container.
     */
    private NoteListFragment<?> shown() {
        return (NoteListFragment<?>) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Builds a fresh activity and calls the navigation handler directly with the menu item, as a
     * tap in the drawer would.
     */
    private NoteListFragment<?> open(int navItem) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(navItem));
        StartMain.settle();
        return shown();
    }

    private String bodies() {
        StringBuilder bodies = new StringBuilder();
        for (Object note : shown().adapter.getItems()) {
            bodies.append(bodies.length() > 0 ? "," : "").append(((Note) note).getBody());
        }
        return bodies.toString();
    }

    @Test
    public void favouritesSayWhenThereAreNoneAndListTheFavouriteNotes() {
        open(R.id.nav_favorite);
        // An empty section reports itself with a toast. The note added afterwards appears without
        // reopening the section, so the section follows database changes.
        assertEquals("No favourite notes", ShadowToast.getTextOfLatestToast());

        add("starred", true, false);
        StartMain.settle();
        assertEquals("starred", bodies());
    }

    @Test
    public void trashedNoteIsRestoredAndDeleteAllEmptiesTheTrash() {
        long gone = add("gone", false, true);
        long restored = add("restored", false, true);
        NoteListFragment<?> trash = open(R.id.nav_trash);
        // The newer insert is listed first.
        assertEquals("restored,gone", bodies());

        trash.getPresenter().getRecyclerView().getChildAt(0).performLongClick();
        StartMain.settle();
        // Restoring through the action mode clears the deleted flag and removes the note from the
        // trash list.
        trash.actionMode.getMenu().performIdentifierAction(R.id.action_restore_all, 0);
        StartMain.settle();
        assertEquals("gone", bodies());
        assertFalse(dao.<Note>getById(restored).isDeleted());

        // Delete-all in the options menu removes the trashed rows themselves, so getById then
        // returns null.
        shadowOf(activity).clickMenuItem(R.id.action_delete_all);
        StartMain.settle();
        assertEquals("", bodies());
        assertNull(dao.getById(gone));
    }

    @Test
    public void searchFindsAllWordsInAnyCaseAndNothingForAnEmptyQuery() {
        add("Red sports car", false, false);
        add("red bus", false, false);
        add("red car in the trash", false, true);
        // The search intent reaches the already running activity through newIntent. "RED Car"
        // matches only the note containing both words in any case, and the trashed note is left
        // out.
        activity = Robolectric.buildActivity(MainActivity.class).setup()
                .newIntent(new Intent(Intent.ACTION_SEARCH).putExtra("query", "RED Car")).get();
        StartMain.settle();
        assertEquals("Red sports car", bodies());

        // A blank query and an empty query both list nothing, and the placeholder then reads "No
        // notes found".
        shown().getPresenter().getSearchView().setQuery("  ", false);
        StartMain.settle();
        assertEquals("", bodies());
        shown().getPresenter().getSearchView().setQuery("", false);
        StartMain.settle();
        assertEquals("", bodies());
        assertEquals("No notes found", ((TextView) shown().getPresenter().getPlaceholderView()).getText());

        // Back leaves the search and returns to the main fragment.
        activity.onBackPressed();
        StartMain.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainFragment);
    }
}
