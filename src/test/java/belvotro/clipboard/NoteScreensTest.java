/*
 * Drives the note screens with Robolectric: viewing, editing, and the activity that receives
 * shared text. Each screen is started from an intent holding a Note under note_entity, usually the
 * seeded note with id 1 read through NoteDao. Notes load on worker threads, so checks wait through
 * settle with a condition instead of a fixed number of rounds; a condition that never holds fails
 * the test. Two shadow classes replace WebView and PrintManager for the print test only, and
 * record the HTML page and the print job name in static fields. Database effects are read back
 * through the shared NoteDao field, while dialogs, toasts and started activities are read through
 * Robolectric's shadows.
 */
package belvotro.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.data.NoteDao;
import app.model2.Note;

@RunWith(RobolectricTestRunner.class)
public class NoteScreensTest {
    /**
     * JUnit creates a new instance for each test, so these fields refer to the application of the
     * current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NoteDao notes = new NoteDao(app);

    /** Runs the main looper until the condition holds; the note loads on a worker thread. */
    private static void settle(BooleanSupplier condition) {
        // If the condition still fails after about 3 s of rounds, the assertion fails the test
        // here.
        assertTrue(StartMain.settle(condition));
    }

    /**
     * The cast and getText need the view to exist. Callers that may run before inflation check for
     * null first, as open does.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Starts the activity with the note in its intent, then waits until the title field shows the
     * note's title, where a null title counts as empty. For newNote(1), whose title is null, the
     * wait ends once the field reads "". A screen without R.id.title passes at once through the
     * null check.
     */
    private <T extends Activity> T open(Class<T> type, Note note) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, new Intent(app, type).putExtra("note_entity", note))
                .setup().get();
        settle(() -> activity.findViewById(R.id.title) == null
                || text(activity, R.id.title).equals(note.getTitle() == null ? "" : note.getTitle()));
        return activity;
    }

    /** The host's WebView, which finishes each page it is given. */
    @Implements(WebView.class)
    public static class FinishingWebView extends ShadowWebView {
        /**
         * Kept static so the test can read it after the activity has used its own shadow instance;
         * it holds the last page loaded.
         */
        static String html;

        @Override
        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            html = data;
            // The callbacks fire before the real shadow load, so a page-finished listener sees
            // every page as loaded.
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /** The host's print service, which records the job it is handed. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * Static for the same reason as html, so the test can read the name of the last job.
         */
        static String job;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            job = name;
            return null;
        }
    }

    /**
     * Only the category is set; title, body and id stay unset, which exercises the empty-title and
     * new-note paths.
     */
    private Note newNote(long categoryId) {
        Note note = new Note();
        note.setCategoryId(categoryId);
        return note;
    }

    @Test
    public void viewShowsSeededNoteStarsReloadsAndOpensActions() throws Exception {
        // Id 1 is expected to be the seeded Welcome note.
        Note seed = notes.getById(1);
        ViewNoteActivity activity = open(ViewNoteActivity.class, seed);
        settle(() -> text(activity, R.id.textView_Title).equals("Welcome"));
        assertEquals(seed.getBody(), text(activity, R.id.textView_Content));
        // textView_Body is expected to show the category name, while the note body appears in
        // textView_Content.
        assertEquals("Clipboard", text(activity, R.id.textView_Body));

        // The star may be inflated later than the title, so its presence is waited for separately.
        settle(() -> activity.findViewById(R.id.checkbox_star) != null);
        ((CheckBox) activity.findViewById(R.id.checkbox_star)).performClick();
        // The favourite flag must be in the database as soon as the click returns.
        assertTrue(notes.<Note>getById(1).isFavorite());

        // The update goes through NoteDao rather than the screen, which checks that the open view
        // picks up the database change and reloads.
        Note changed = notes.getById(1);
        changed.setTitle("Renamed");
        notes.update(changed);
        settle(() -> text(activity, R.id.textView_Title).equals("Renamed"));

        activity.findViewById(R.id.fabEdit).performClick();
        // The edit button is expected to open a dialog tagged note_action_dialog, not the editor
        // directly.
        settle(() -> activity.getSupportFragmentManager().findFragmentByTag("note_action_dialog") != null);
    }

    @Test
    public void deleteMovesToTrashAndCloses() throws Exception {
        ViewNoteActivity activity = open(ViewNoteActivity.class, notes.getById(1));
        settle(() -> text(activity, R.id.textView_Title).equals("Welcome"));
        // Deleting keeps the row readable by id with its deleted flag set, and then the screen
        // finishes.
        shadowOf(activity).clickMenuItem(R.id.menuAction_DeleteNote);
        assertTrue(notes.<Note>getById(1).isDeleted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void copyPutsNoteOnClipboardWithToast() throws Exception {
        ViewNoteActivity activity = open(ViewNoteActivity.class, notes.getById(1));
        // menuAction_SetCurrent copies the body to the system clipboard, shows a toast and leaves
        // the screen open.
        shadowOf(activity).clickMenuItem(R.id.menuAction_SetCurrent);
        assertEquals(notes.<Note>getById(1).getBody(),
                app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to the clipboard", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(shadows = {FinishingWebView.class, RecordingPrintManager.class})
    public void printFromTheMenuPrintsTitleAndBody() throws Exception {
        // The note is saved with insert, which returns the stored note with its id. The body holds
        // a newline and angle brackets to test the HTML conversion.
        Note note = newNote(1);
        note.setTitle("List");
        note.setBody("milk\neggs <2>");
        ViewNoteActivity activity = open(ViewNoteActivity.class, (Note) notes.insert(note));
        shadowOf(activity).clickMenuItem(R.id.menuAction_Print);
        // Idling the main looper runs the posted WebView load and the print call.
        shadowOf(Looper.getMainLooper()).idle();
        // Traced: the title "List" becomes <h2>List</h2>. In the body "milk\neggs <2>", the angle
        // brackets are escaped to &lt; and &gt; and the newline becomes <br>, all wrapped in <p>.
        assertEquals("<h2>List</h2><p>milk<br>eggs &lt;2&gt;</p>", FinishingWebView.html);
        assertEquals("Clipboard Document", RecordingPrintManager.job);
    }

    @Test
    public void editTitleAndBodyAreSavedOnBack() throws Exception {
        // open has already waited for the loaded title, so the text typed next is not overwritten
        // by the loading note.
        EditNoteActivity activity = open(EditNoteActivity.class, notes.getById(1));
        ((EditText) activity.findViewById(R.id.title)).setText("Groceries");
        ((EditText) activity.findViewById(R.id.note_body)).setText("milk, eggs");
        // " *" is appended to the title once the fields differ from the loaded note.
        assertEquals("Edit note *", activity.getTitle().toString());

        // Back with unsaved changes shows an AlertDialog whose positive button saves; the idle
        // afterwards lets the save and the finish run.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Note saved = notes.getById(1);
        assertEquals("Groceries", saved.getTitle());
        assertEquals("milk, eggs", saved.getBody());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void untouchedNoteLeftAndReturnedToClosesWithoutAsking() throws Exception {
        // The controller is kept so the lifecycle can be cycled through pause, stop, restart,
        // start and resume, as when the user leaves the screen and returns.
        ActivityController<EditNoteActivity> controller = Robolectric.buildActivity(EditNoteActivity.class,
                new Intent(app, EditNoteActivity.class).putExtra("note_entity", notes.<Note>getById(1))).setup();
        settle(() -> text(controller.get(), R.id.title).equals("Welcome"));
        controller.pause().stop().restart().start().resume();
        StartMain.settle();
        // After returning, the untouched note must still count as unchanged, so reloading on
        // return must not mark it as edited.
        assertEquals("Edit note", controller.get().getTitle().toString());
        controller.get().onBackPressed();
        // No dialog has been shown during this test, so a null latest dialog proves back closed
        // the screen without asking.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void emptyTitleIsRefused() throws Exception {
        EditNoteActivity activity = open(EditNoteActivity.class, newNote(1));
        ((EditText) activity.findViewById(R.id.note_body)).setText("no title");
        shadowOf(activity).clickMenuItem(R.id.save_note);
        // A save with an empty title puts the error on the TextInputLayout, keeps the screen open
        // and stores nothing; the missing body in the database proves the last point.
        assertEquals(app.getString(R.string.edit_note_title_is_empty),
                ((TextInputLayout) activity.findViewById(R.id.title_layout)).getError().toString());
        assertFalse(activity.isFinishing());
        assertEquals(null, notes.findNoteByBody("no title"));
    }

    @Test
    public void newNoteFromMainFabIsSavedIntoTheSelectedCategory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the tabs load before the second one is selected.
        StartMain.settle();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        main.findViewById(R.id.fab).performClick();
        // The new note passed to the editor is expected to carry category 2, the category of the
        // selected tab.
        Note created = (Note) shadowOf(main).getNextStartedActivity().getSerializableExtra("note_entity");
        EditNoteActivity activity = open(EditNoteActivity.class, created);
        // The category spinner fills asynchronously; the test waits for both entries before typing
        // and saving.
        settle(() -> ((android.widget.Spinner) activity.findViewById(R.id.category_spinner)).getCount() == 2);
        ((EditText) activity.findViewById(R.id.title)).setText("Ideas");
        ((EditText) activity.findViewById(R.id.note_body)).setText("a new note");
        // The idle delivers the pending spinner and text events before the save.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.save_note);
        // Exactly this one note is expected in category 2.
        List<Note> listed = notes.listNotesByCategory(2, null);
        assertEquals(1, listed.size());
        assertEquals("Ideas", listed.get(0).getTitle());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedTextIsStoredAndCopied() {
        // Resolves ACTION_SEND with text/plain through the package manager, which shows that
        // CopyAndSaveActivity is declared as a share target.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared text");
        assertTrue(app.getPackageManager().queryIntentActivities(send, 0).stream()
                .anyMatch(info -> CopyAndSaveActivity.class.getName().equals(info.activityInfo.name)));
        // setClass keeps the action, type and extra but sends the intent straight to this
        // activity.
        CopyAndSaveActivity activity = Robolectric.buildActivity(CopyAndSaveActivity.class,
                send.setClass(app, CopyAndSaveActivity.class)).setup().get();
        // Storing the note, copying it to the clipboard and starting the editor all happen during
        // setup, before the activity finishes.
        assertNotNull(notes.findNoteByBody("shared text"));
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("shared text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(EditNoteActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyShareStoresNothingAndOpensNoEditor() {
        // All notes are counted first, so the check afterwards shows that an empty EXTRA_TEXT
        // added none.
        int stored = notes.listAll(null).size();
        CopyAndSaveActivity activity = Robolectric.buildActivity(CopyAndSaveActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "").setClass(app, CopyAndSaveActivity.class)).setup().get();
        assertEquals(stored, notes.listAll(null).size());
        // getNextStartedActivity gives null when nothing was started, so no editor was opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
