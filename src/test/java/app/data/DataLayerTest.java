/*
 * Checks NoteDao and CategoryDao rules through the content provider: where new notes go, how a
 * move renumbers positions, that only one category is default, and that item URIs limit queries to
 * their row. It also checks the two cleanup preferences for old notes and old trash.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.DateFormatter;
import app.database.CategoryContract;
import app.database.NoteContract;
import app.model2.Category;
import app.model2.Note;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NoteDao notes = new NoteDao(app);
    private final CategoryDao categories = new CategoryDao(app);

    static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -days);
        return DateFormatter.format(calendar.getTime());
    }

    private Note note(String body, String created) {
        Note note = new Note();
        note.setBody(body);
        note.setCreatedDatetime(created);
        // Reads the row back by id, so the returned note includes fields the DAO filled in, such
        // as category and position.
        return notes.getById(notes.insert(note).getId());
    }

    private void pref(String key, String value) {
        // commit rather than apply, so the preference is written before the next DAO call reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
    }

    private List<Long> ids(List items) {
        List<Long> ids = new ArrayList<>();
        for (Object item : items) {
            ids.add(((Note) item).getId());
        }
        return ids;
    }

    @Test
    public void newNoteGoesToDefaultCategoryAtPositionOfOrderPreference() {
        // With no order preference a new note gets position -10; after "bottom" it gets 10, and
        // both land in category 1.
        Note top = note("top", null);
        pref("new_item_order", "bottom");
        Note bottom = note("bottom", null);
        assertEquals(1, top.getCategoryId());
        assertEquals(-10, top.getPosition());
        assertEquals(10, bottom.getPosition());
    }

    @Test
    public void movingNoteShiftsFollowingNotes() {
        Note first = note("first", null);
        pref("new_item_order", "bottom");
        Note last = note("last", null);
        notes.moveNote(last, 0);
        List<Note> list = notes.listNotesByCategory(1, null);
        // Moving "last" to 0 gives the order first (-10), last (0), then existing row 1 (10).
        assertEquals(Arrays.asList(first.getId(), last.getId(), 1L), ids(list));
        assertEquals(Arrays.asList(-10, 0, 10), Arrays.asList(list.get(0).getPosition(), list.get(1).getPosition(), list.get(2).getPosition()));
    }

    @Test
    public void onlyOneCategoryIsDefault() {
        Category work = new Category();
        work.setName("Work");
        work.setDefault(true);
        categories.insert(work);
        assertEquals(work.getId(), defaults().get(0).getId());
        Category clipboard = categories.getById(1);
        clipboard.setDefault(true);
        // Making category 1 default takes the flag from Work, so defaults() still finds exactly
        // one.
        categories.update(clipboard, true);
        assertEquals(1, defaults().size());
        assertEquals(1, defaults().get(0).getId());

        ContentValues name = new ContentValues();
        name.put("name", "Inbox");
        // A provider update and an insert that set only the name: category 1 is renamed, the
        // insert yields a row, and category 1 stays the only default.
        app.getContentResolver().update(Uri.withAppendedPath(CategoryContract.directoryUri, "1"), name, null, null);
        assertNotNull(app.getContentResolver().insert(CategoryContract.directoryUri, name));
        assertEquals("Inbox", categories.<Category>getById(1).getName());
        assertEquals(1, defaults().get(0).getId());
    }

    @Test
    public void itemUriNarrowsAnyCallerSelectionToItsRow() {
        note("other", null);
        // This selection matches every row; the item URI must still narrow it to row 1.
        String either = "_id > 0 OR _id < 0";
        Cursor note = app.getContentResolver().query(Uri.withAppendedPath(NoteContract.directoryUri, "1"), null, either, null, null);
        Cursor category = app.getContentResolver().query(Uri.withAppendedPath(CategoryContract.directoryUri, "1"), null, either, null, null);
        assertEquals(1, note.getCount());
        assertEquals(1, category.getCount());
        note.close();
        category.close();
    }

    private List<Category> defaults() {
        List<Category> result = new ArrayList<>();
        for (Object category : categories.listAll(null)) {
            if (((Category) category).isDefault()) {
                result.add((Category) category);
            }
        }
        // Every call asserts that there is exactly one default.
        assertEquals(1, result.size());
        return result;
    }

    @Test
    public void cleanCategoryTrashesOldNotesOfDefaultCategoryUnlessNone() {
        Note old = note("old", daysAgo(10));
        Note other = new Note();
        other.setBody("old elsewhere");
        other.setCategoryId(2);
        other.setCreatedDatetime(daysAgo(10));
        notes.insert(other);
        // Without the clean_all_category preference, purging trashes nothing.
        notes.purgeDeletedNotes();
        assertTrue(notes.listDeletedNotes(null).isEmpty());
        // "7" trashes notes older than seven days, but only in the default category; the
        // 10-day-old note in category 2 stays.
        pref("clean_all_category", "7");
        notes.purgeDeletedNotes();
        assertEquals(Arrays.asList(old.getId()), ids(notes.listDeletedNotes(null)));
    }

    @Test
    public void cleanTrashDeletesLongTrashedNotesUnlessNone() {
        Note old = note("old", null);
        old.setDeleted(true);
        old.setDeletedDatetime(daysAgo(40));
        notes.update(old);
        Note recent = note("recent", null);
        notes.setNotesDeleted(Arrays.asList(recent), true);
        // "none" keeps everything in the trash. "30" removes what was trashed over 30 days ago (40
        // here) and keeps the note trashed just now.
        pref("clean_trash", "none");
        notes.purgeAllNotes();
        assertEquals(2, notes.listDeletedNotes(null).size());
        pref("clean_trash", "30");
        notes.purgeAllNotes();
        assertEquals(Arrays.asList(recent.getId()), ids(notes.listDeletedNotes(null)));
        // The old note is removed entirely, not just listed as deleted.
        assertNull(notes.getById(old.getId()));
    }
}
