/*
 * Exercises the note list on the main screen's page for category 1: opening, trashing with undo,
 * duplicating, pinning, dragging, merging, moving and sharing notes, and restoring the scroll
 * position after recreation. Each test seeds notes through NoteDao and then starts MainActivity.
 * It finds the page fragment among the ViewPager's children and drives its rows, popup menus and
 * contextual action mode. Titles are read from the page's adapter, so the assertions see list
 * order rather than screen layout. The tests expect category 1 to already hold a note titled
 * "Welcome" with id 1.
 */
package app.notes.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import app.data.NoteDao;
import app.dialogs.EditEntryDialog;
import app.dialogs.EntityPickerDialog;
import app.model2.Category;
import app.model2.Note;
import belvotro.clipboard.MainActivity;
import belvotro.clipboard.R;
import belvotro.clipboard.StartMain;
import belvotro.clipboard.ViewNoteActivity;
import belvotro.clipboard.view.fragment.CategoryPageFragment;

/**
 * The note list's actions on the main screen's first page, category 1.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteListActionsTest {

    /**
     * Uses the same application context as the activity, so notes inserted here are the ones the
     * screen loads.
     */
    private final NoteDao dao = new NoteDao(RuntimeEnvironment.getApplication());
    private ActivityController<MainActivity> controller;
    private MainActivity host;
    private CategoryPageFragment page;

    /**
     * The body is set to the title so that merge and share checks can recognise each note by its
     * text. The position sets the note's order within category 1.
     */
    private void add(String title, int position) {
        Note note = new Note();
        note.setTitle(title);
        note.setBody(title);
        note.setCategoryId(1);
        note.setPosition(position);
        dao.insert(note);
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        findPage();
    }

    /**
     * Reassigns host and page because a recreation creates new activity and fragment instances.
     * The pager may hold several pages as children; the one whose category_id argument is 1 is
     * chosen, and page keeps its old value if none matches.
     */
    private void findPage() {
        host = controller.get();
        StartMain.settle();
        ViewPager pager = (ViewPager) host.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            Fragment fragment = FragmentManager.findFragment(pager.getChildAt(i));
            if (fragment.getArguments().getLong("category_id") == 1) {
                page = (CategoryPageFragment) fragment;
            }
        }
    }

    /**
     * Joins the titles with commas, for example "Welcome,C,A,B". An empty list gives "".
     */
    private String titles() {
        StringBuilder titles = new StringBuilder();
        for (Object note : page.adapter.getItems()) {
            titles.append(titles.length() > 0 ? "," : "").append(((Note) note).getTitle());
        }
        return titles.toString();
    }

    private View row(int position) {
        // The index counts child views of the RecyclerView, so it matches the adapter position
        // only while the list is scrolled to its top.
        return page.getPresenter().getRecyclerView().getChildAt(position);
    }

    /**
     * Opens the row's overflow popup, then calls its click listener directly with the chosen item
     * instead of simulating a tap on the menu.
     */
    private void menu(int position, int item) {
        row(position).findViewById(R.id.more_action).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        StartMain.settle();
    }

    /**
     * Row 0 is selected by a long press, then a plain tap on row 1 adds it to the selection, so
     * the action mode counts two.
     */
    private void selectFirstTwo() {
        // Pressed past the long-press timeout, then released.
        View first = row(0);
        first.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        StartMain.settle();
        first.onTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        StartMain.settle();
        row(1).performClick();
        StartMain.settle();
    }

    private void action(int item) {
        // Fires the action mode's menu item by id, as a tap on it would.
        page.actionMode.getMenu().performIdentifierAction(item, 0);
        StartMain.settle();
    }

    @Test
    public void tapOpensTheNoteInTheViewer() {
        start();
        // Row 0 is the seeded "Welcome" note, which the viewer receives as a serialized extra.
        row(0).performClick();

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ViewNoteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Welcome", ((Note) intent.getSerializableExtra("note_entity")).getTitle());
    }

    @Test
    public void aRecreationRestoresTheScrollOnceAndALaterRefreshKeepsThePlace() {
        // Forty extra notes at positions 10 to 400 follow Welcome, making the list long enough for
        // item 30 to be the first one visible.
        for (int i = 1; i <= 40; i++) {
            add("n" + i, i * 10);
        }
        start();
        page.layoutManager.scrollToPositionWithOffset(30, 0);
        StartMain.settle();
        // The rebuilt layout manager can show item 30 again only if the scroll position was saved
        // and restored.
        controller.recreate();
        findPage();
        assertEquals(30, page.layoutManager.findFirstVisibleItemPosition());

        // Scrolls back to the top and then adds a note, which causes a refresh. The first visible
        // item stays at 0, so the saved position is not applied a second time.
        page.layoutManager.scrollToPositionWithOffset(0, 0);
        StartMain.settle();
        add("n41", 410);
        StartMain.settle();
        assertEquals(0, page.layoutManager.findFirstVisibleItemPosition());
    }

    @Test
    public void trashANoteFromItsMenuAndUndo() {
        start();
        // Trashing the only note empties the list. The row stays in the database with its deleted
        // flag set.
        menu(0, R.id.action_trash);
        assertEquals("", titles());
        assertTrue(dao.<Note>getById(1).isDeleted());
        assertEquals("Note deleted", ((TextView) host.findViewById(
                com.google.android.material.R.id.snackbar_text)).getText().toString());

        // The snackbar's undo clears the flag and brings the note back into the list.
        host.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        StartMain.settle();
        assertEquals("Welcome", titles());
        assertFalse(dao.<Note>getById(1).isDeleted());
    }

    @Test
    public void moveTwoSelectedNotesToTheOtherCategoryOnly() {
        // "A" at position 10 comes after Welcome, so the two selected notes are Welcome and A.
        add("A", 10);
        start();
        selectFirstTwo();
        assertEquals("2", page.actionMode.getTitle());

        action(R.id.action_move_all);
        ListView picker = ((EntityPickerDialog) page.getParentFragmentManager()
                .findFragmentByTag("change_category_dialog")).getDialog().findViewById(R.id.dialog_list);
        // The picker offers only category 2 and leaves out category 1, which the notes are already
        // in.
        assertEquals(1, picker.getCount());
        assertEquals(2, ((Category) picker.getItemAtPosition(0)).getId());
        picker.performItemClick(null, 0, 2);
        StartMain.settle();

        assertEquals("", titles());
        assertEquals(2, dao.listNotesByCategory(2, null).size());
        // A finished move also ends the action mode, which sets the field back to null.
        assertEquals(null, page.actionMode);
    }

    @Test
    public void duplicateANote() {
        start();
        menu(0, R.id.action_duplicate);
        // The copy is listed beside the original and has the same title.
        assertEquals("Welcome,Welcome", titles());
    }

    @Test
    public void pinAndUnpinOnlyFlipTheFavouriteFlag() {
        start();
        // A snapshot taken before pinning. Comparing the content values of both reads shows that
        // pin followed by unpin changes nothing else.
        Note before = dao.getById(1);
        menu(0, R.id.action_pin);
        assertTrue(dao.<Note>getById(1).isFavorite());
        menu(0, R.id.action_unpin);

        Note after = dao.getById(1);
        assertFalse(after.isFavorite());
        assertEquals(new NoteDao.NoteMapper().buildContentValues(before),
                new NoteDao.NoteMapper().buildContentValues(after));
    }

    @Test
    public void aDragDropIsSavedInTheNewOrder() {
        add("A", 10);
        add("B", 20);
        add("C", 30);
        start();
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.drag_handle).getVisibility());

        // Moves C from position 3 to 1. The titles show the adapter's order straight after the
        // drop.
        page.adapter.onDragProgress(3, 1);
        page.adapter.onDragFinished(3, 1);
        StartMain.settle();
        assertEquals("Welcome,C,A,B", titles());

        // Dropped last, a note goes after the one before it.
        page.adapter.onDragProgress(0, 3);
        page.adapter.onDragFinished(0, 3);
        // Starting the activity again reloads the list from the database, so this checks the
        // stored order and not just the adapter's.
        start();
        assertEquals("C,A,B,Welcome", titles());
    }

    @Test
    public void mergeWithoutByPositionJoinsTheBodiesInSelectionOrder() {
        // Selection starts with A (row 1) by a long press, then Welcome (row 0) is added. The
        // merged body is therefore A's body, a blank line, then Welcome's body.
        add("A", 10);
        start();
        row(1).performLongClick();
        StartMain.settle();
        row(0).performClick();
        StartMain.settle();

        action(R.id.action_duplicate_all);
        AlertDialog dialog = (AlertDialog) ((EditEntryDialog) page.getParentFragmentManager()
                .findFragmentByTag("merge_dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.entry_name_input)).setText("Both");
        ((CheckBox) dialog.findViewById(R.id.entry_enabled)).setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartMain.settle();

        // The merged note is looked up by its expected body, so the assertion fails if the bodies
        // were joined in any other order.
        Note merged = dao.findNoteByBody("A\n\n" + host.getString(R.string.welcome_note_body));
        assertEquals("Both", merged.getTitle());
        assertEquals(1, merged.getCategoryId());
        // The merged note is listed first and both sources remain, so the merge adds a note
        // without removing the originals.
        assertEquals("Both,Welcome,A", titles());
    }

    @Test
    public void archiveSharesTheNoteOrTheSelection() {
        add("A", 10);
        start();
        // Archiving a single row starts a chooser. The send intent wrapped inside it carries that
        // note's title as the subject.
        menu(1, R.id.action_archive);
        Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("A", send.getStringExtra(Intent.EXTRA_SUBJECT));

        // With two notes selected, the wrapped text joins both bodies in list order, Welcome then
        // A, separated by a blank line.
        selectFirstTwo();
        action(R.id.action_archive_all);
        send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(host.getString(R.string.welcome_note_body) + "\n\nA", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
