/*
 * Drives ListenerService under Robolectric. It checks that clipboard changes become notes and that
 * the foreground notification lists them. It also checks that pause and resume commands take
 * effect, that the confirmation overlay can delete, that the clear-delay alarm empties the
 * clipboard, and that the recent-notes picker copies a chosen note back. Each test starts the
 * service through ListenerServiceController, then copies text with setPrimaryClip and checks the
 * results at once.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;

import app.data.NoteDao;
import app.model2.Note;
import app.model2.PreferenceStore;
import belvotro.clipboard.ListenerService;
import belvotro.clipboard.R;
import belvotro.clipboard.RecentNotesActivity;
import belvotro.clipboard.StartMain;

@RunWith(RobolectricTestRunner.class)
public class ListenerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    private final PreferenceStore store = new PreferenceStore(app);
    private final NoteDao dao = new NoteDao(app);
    private ServiceController<ListenerService> service;

    @Before
    public void startService() {
        // The setting is enabled before starting. The intent the controller queues is then taken
        // from the shadow to create the real service and run one start command.
        store.putBooleanFromResource(R.string.pref_service_enabled, true);
        new ListenerServiceController(app).startService();
        service = Robolectric.buildService(ListenerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    /** Sends the commands the controller queued to the running service. */
    private void deliverCommands() {
        // Queued starts are not run by themselves; each intent is taken in order and passed to the
        // live service until none is left.
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    private void copy(String text) {
        // The label is empty; only the text matters.
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
    }

    private int noteCount() {
        // Counts recent notes; tests compare against a count taken before, so notes that already
        // exist don't matter.
        return dao.listRecentNotes(null).size();
    }

    @Test
    public void savesCopiesSkipsDuplicatesAndPauses() {
        // With duplicate skipping on, copying "first" a second time must not add a note.
        store.putBooleanFromResource(R.string.pref_ignore_dublicates, true);
        int before = noteCount();
        copy("first");
        copy("second");
        assertEquals(before + 2, noteCount());
        // New copies land in category 1, the default one.
        assertEquals(1, ((Note) dao.findNoteByBody("second")).getCategoryId());
        // Notification id 1. Its text and inbox lines are joined, so the check passes whichever
        // field holds each copy.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        String shown = notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " " + Arrays.toString(notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        assertTrue(shown, shown.contains("first") && shown.contains("second"));
        assertEquals(RecentNotesActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        copy("first");
        assertEquals(before + 2, noteCount());

        ListenerServiceController controller = new ListenerServiceController(app);
        // Pause and resume only queue intents; deliverCommands must run before copying, or the
        // service keeps its old state.
        controller.pauseService();
        deliverCommands();
        copy("third");
        assertEquals(before + 2, noteCount());
        controller.resumeService();
        deliverCommands();
        copy("fourth");
        assertEquals(before + 3, noteCount());
    }

    @Test
    public void confirmationDeletesSavedNote() {
        // Without overlay permission, ConfirmationDialog.show returns early and no window would be
        // added.
        ShadowSettings.setCanDrawOverlays(true);
        copy("unwanted");
        // Runs work posted to the main looper, which is where the overlay appears.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View overlay = windows.getViews().get(0);
        assertEquals("unwanted", ((TextView) overlay.findViewById(R.id.confirmation_text)).getText().toString());
        // Delete on a saved note trashes it and removes the overlay window.
        overlay.findViewById(R.id.confirmation_delete).performClick();
        assertTrue(((Note) dao.findNoteByBody("unwanted")).isDeleted());
        assertTrue(windows.getViews().isEmpty());
    }

    @Test
    public void clearsClipboardAfterDelay() {
        // A delay of "1" must give a trigger 60000 ms after now, as asserted below.
        store.putStringFromResource(R.string.pref_clear_delay_key, "1");
        copy("secret");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Robolectric's clock moves only when advanced, so the exact trigger time can be compared.
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // A cleared clipboard reads back as the empty string.
        assertEquals("", new ClipboardHelper(app).readClipboardText());
    }

    @Test
    public void pickerCopiesChosenNote() throws Exception {
        copy("picked");
        copy("other");
        // After recreate, the picker dialog must exist only once, not a second copy added on top.
        RecentNotesActivity activity = Robolectric.buildActivity(RecentNotesActivity.class).setup().recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("recent_notes_dialog");
        ListView list = dialog.getDialog().findViewById(R.id.modal_list);
        StartMain.settle();
        int position = 0;
        // The test does not rely on list order, so it searches for the row holding "picked".
        while (!"picked".equals(((Note) list.getItemAtPosition(position)).getBody())) {
            position++;
        }
        list.performItemClick(null, position, 0);
        assertEquals("picked", new ClipboardHelper(app).readClipboardText());
        assertEquals(app.getString(R.string.share_clipboard_message), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
