/*
 * Drives the category section of MainActivity: creating, renaming, reordering, making default and
 * deleting categories, including moving a deleted category's notes elsewhere. The tests expect to
 * start from "Clipboard" (the default, holding one note) and "Notes". Each row's name and count
 * texts are read from the RecyclerView and compared as one string.
 */
package belvotro.clipboard;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.adapter.ReorderableAdapter;
import app.data.NoteDao;

@RunWith(RobolectricTestRunner.class)
public class CategorySectionTest {

    private MainActivity activity;

    private void open() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_category));
        StartMain.settle();
    }

    private RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.category_list);
    }

    /**
     * Settles first because dialogs are shown through fragment transactions. The caller chooses
     * the dialog type, which is why one call uses the AppCompat AlertDialog and another uses the
     * framework one.
     */
    private <T> T dialog(String tag) throws InterruptedException {
        StartMain.settle();
        return (T) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Each shown row's texts, rows separated by '|'. */
    private String rows(int... textIds) {
        // Produces text such as "Work |Clipboard (default) |Notes |": each text is followed by a
        // space and each row ends with '|'.
        RecyclerView list = list();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : textIds) {
                text.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(' ');
            }
            text.append('|');
        }
        return text.toString();
    }

    private void rowMenu(int row, int itemId) throws InterruptedException {
        list().getChildAt(row).findViewById(R.id.more_action).performClick();
        // Here the popup item is fired through the menu itself rather than through its click
        // listener.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        StartMain.settle();
    }

    @Test
    public void categoryIsCreatedMadeDefaultAndDeletedMovingItsNotes() throws Exception {
        open();
        // The floating button opens the edit dialog, and saving adds "Work" as the last row.
        activity.findViewById(R.id.fab).performClick();
        AlertDialog edit = dialog("edit_category_dialog");
        ((EditText) edit.findViewById(R.id.category_name_input)).setText("Work");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartMain.settle();
        assertEquals("Clipboard (default) 1 notes |Notes No notes |Work No notes |",
                rows(R.id.category_name, R.id.category_count));

        ReorderableAdapter adapter = (ReorderableAdapter) list().getAdapter();
        // Dragging Work from position 2 to 0 puts it first.
        adapter.onDragProgress(2, 0);
        adapter.onDragFinished(2, 0);
        StartMain.settle();
        assertEquals("Work |Clipboard (default) |Notes |", rows(R.id.category_name));

        // Work becomes the default. Deleting Clipboard, now row 1, then asks where its note should
        // go, and target position 1 sends the note to Notes, category 2.
        rowMenu(0, R.id.action_default);
        rowMenu(1, R.id.action_delete);
        ListView targets = (ListView) this.<AlertDialog>dialog("move_notes_dialog").findViewById(R.id.dialog_list);
        targets.performItemClick(null, 1, 0);
        StartMain.settle();

        assertEquals("Work (default) No notes |Notes 1 notes |",
                rows(R.id.category_name, R.id.category_count));
        assertEquals(1, new NoteDao(RuntimeEnvironment.getApplication()).listNotesByCategory(2, null).size());
    }

    @Test
    public void categoryIsRenamedInPlaceTheDefaultKeptAndAnEmptyOneDeletedOnceConfirmed() throws Exception {
        open();
        // Tapping a row opens the same edit dialog; saving renames that row instead of adding a
        // new one.
        list().getChildAt(1).performClick();
        AlertDialog edit = dialog("edit_category_dialog");
        ((EditText) edit.findViewById(R.id.category_name_input)).setText("Ideas");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartMain.settle();
        assertEquals("Clipboard (default) |Ideas |", rows(R.id.category_name));

        // The default row refuses deletion with a toast.
        rowMenu(0, R.id.action_delete);
        assertEquals("The default category cannot be deleted", ShadowToast.getTextOfLatestToast());

        // An empty category still needs confirmation before it is deleted. Afterwards, the
        // snackbar's undo puts it back in its place.
        rowMenu(1, R.id.action_delete);
        this.<android.app.AlertDialog>dialog("delete_category_dialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartMain.settle();
        assertEquals("Clipboard (default) |", rows(R.id.category_name));

        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        StartMain.settle();
        assertEquals("Clipboard (default) |Ideas |", rows(R.id.category_name));
    }
}
