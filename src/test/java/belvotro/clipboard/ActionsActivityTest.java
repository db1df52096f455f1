/*
 * Checks ActionsActivity and ActionDialog, which turn a piece of text into a list of actions such
 * as browse, phone, email, search and save. Before each test, stub browser, dialer and mail
 * activities are registered so the intents of those actions resolve. Text reaches the dialog in
 * one of two ways: as an ACTION_SEND share that starts the activity, or as a note passed in the
 * dialog's arguments. Tests find each action in the list by its class, not by its position.
 */
package belvotro.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;


import app.data.NoteDao;
import app.dialogs.ActionDialog;
import app.model2.Note;
import app.share.BrowseAction;
import app.share.EmailAction;
import app.share.PhoneAction;
import app.share.SaveNoteAction;
import app.share.SearchAction;
import belvotro.clipboard.view.fragment.SearchFragment;

@RunWith(RobolectricTestRunner.class)
public class ActionsActivityTest {

    /**
     * Contains a phone number, a URL and an email address, so the phone, browse and email actions
     * all apply.
     */
    private static final String TEXT = "call 555-0100, see https://example.org or mail a@b.org";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ActionsActivity> controller;

    /** A browser, a dialer and a mail app, so the actions for them resolve. */
    @Before
    public void installApps() throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Each entry holds a name, an intent action and a data scheme. The name is used to build
        // the package and class of a stub activity.
        String[][] apps = {{"browser", Intent.ACTION_VIEW, "https"}, {"dialer", Intent.ACTION_DIAL, "tel"}, {"mail", Intent.ACTION_SENDTO, "mailto"}};
        for (String[] a : apps) {
            ComponentName component = new ComponentName("com.example." + a[0], "com.example." + a[0] + ".Main");
            pm.addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(a[1]);
            // CATEGORY_DEFAULT is added because implicit activity starts match only filters that
            // carry it.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(a[2]);
            pm.addIntentFilterForActivity(component, filter);
        }
    }

    /** Hands the text to ActionsActivity as another app's share does and waits for the listed actions. */
    private ListView shareText(String text) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // Passing the intent to buildActivity makes it the activity's launch intent.
        controller = Robolectric.buildActivity(ActionsActivity.class, intent).setup();
        return listedActions();
    }

    private ListView listedActions() {
        // Settles until the dialog exists and its list has at least one item, because actions are
        // listed only after the dialog appears.
        StartMain.settle(() -> shownList() != null && shownList().getCount() > 0);
        return shownList();
    }

    private ListView shownList() {
        ActionDialog dialog = (ActionDialog) controller.get().getSupportFragmentManager().findFragmentByTag("note_action_dialog");
        // Null while the dialog has not been added yet.
        return dialog == null ? null : dialog.getPresenter().getListView();
    }

    /**
     * Returns the first position whose item is an instance of the given type, or -1 when there is
     * none.
     */
    private static int indexOf(ListView list, Class<?> type) {
        for (int i = 0; i < list.getCount(); i++) {
            if (type.isInstance(list.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void sharedTextListsItsActionsAndBrowseOpensTheUrl() throws Exception {
        ListView list = shareText(TEXT);
        assertTrue(indexOf(list, PhoneAction.class) >= 0);
        assertTrue(indexOf(list, EmailAction.class) >= 0);

        list.performItemClick(null, indexOf(list, BrowseAction.class), 0);
        // Runs the queued main-looper work so that the click's activity start and finish take
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Only the URL is taken from the surrounding text, and the activity finishes after handing
        // it on.
        assertEquals("https://example.org", started.getDataString());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void plainTextListsNoPhoneOrEmailAction() throws Exception {
        ListView list = shareText("just some words");
        // Text with no number or address still gets some actions.
        assertTrue(list.getCount() > 0);
        assertEquals(-1, indexOf(list, PhoneAction.class));
        assertEquals(-1, indexOf(list, EmailAction.class));
    }

    @Test
    public void saveNoteStoresTheSharedText() throws Exception {
        ListView list = shareText(TEXT);
        list.performItemClick(null, indexOf(list, SaveNoteAction.class), 0);
        assertEquals(app.getString(R.string.note_stored), ShadowToast.getTextOfLatestToast());
        boolean stored = false;
        // Every note is scanned because the id of the new note is not known here.
        for (Object note : new NoteDao(app).listAll(null)) {
            stored |= TEXT.equals(((Note) note).getBody());
        }
        assertTrue(stored);
    }

    /** Shows the in-app dialog, as the note screens do, for a note with this text. */
    private ActionDialog showInApp(String text) throws InterruptedException {
        Note note = new Note();
        note.setBody(text);
        Bundle args = new Bundle();
        args.putSerializable("entity", note);
        ActionDialog dialog = new ActionDialog();
        dialog.setArguments(args);
        dialog.show(controller.get().getSupportFragmentManager(), "note_action_dialog");
        listedActions();
        return dialog;
    }

    @Test
    public void eachInAppDialogListsTheActionsOfItsOwnNoteAndOffersNoSave() throws Exception {
        // Started without a share intent, so only the in-app dialogs are shown.
        controller = Robolectric.buildActivity(ActionsActivity.class).setup();
        ActionDialog first = showInApp(TEXT);
        assertEquals(-1, indexOf(first.getPresenter().getListView(), SaveNoteAction.class));
        // Dismissed first so that the second dialog is the one found by tag. Its list must reflect
        // its own note, not the previous one.
        first.dismiss();
        showInApp("just some words");
        assertEquals(-1, indexOf(listedActions(), PhoneAction.class));
        // Showing actions in-app must not finish the host activity.
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void searchOpensTheAppsSearchWithTheText() throws Exception {
        ListView list = shareText(TEXT);
        // With this set, starting an intent that resolves to nothing fails. The search intent must
        // therefore resolve, and the assertion checks that it resolves to MainActivity.
        shadowOf(app).checkActivities(true);
        list.performItemClick(null, indexOf(list, SearchAction.class), 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // Starting a new MainActivity with the captured intent shows that it opens the search with
        // the shared text as the query.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        StartMain.settle();
        SearchFragment search = (SearchFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(TEXT, search.getPresenter().getSearchView().getQuery().toString());
    }
}
