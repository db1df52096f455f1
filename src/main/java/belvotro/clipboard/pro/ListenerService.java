/*
 * A started service that listens for primary clip changes from onCreate until onDestroy. On each
 * change it refreshes the foreground notification and notifies observers of the note URI. Then,
 * unless paused and only when monitoring is on, it reads the clip text. It saves the text
 * synchronously through ClipSaveTask and posts the note to a handler that may show a confirmation.
 * Start intents with the actions "pause", "resume" or "refresh" set the paused flag or refresh the
 * notification.
 */
package belvotro.clipboard.pro;

import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import belvotro.clipboard.pro.library.ClipboardReader;
import belvotro.clipboard.pro.library.notification.NotificationFactory;
import belvotro.clipboard.pro.library.view.confirmation.ConfirmationDialog;
import belvotro.clipboard.pro.model.Note;
import belvotro.clipboard.pro.model.Preferences;
import belvotro.clipboard.pro.model.contract.NoteContract;
import belvotro.clipboard.pro.model.repository.ClipRepository;

/**
 * Clipboard monitoring service; monitoring clipboard changes, save clips
 */

public class ListenerService extends Service {

    /**
     * Kept so onDestroy removes the same listener instance that onCreate registered.
     */
    private ClipboardChangeListener clipListener;

    private final Object stateLock = new Object();
    /**
     * Written in onStartCommand and read in the clip listener, always under stateLock.
     */
    private Boolean paused = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        clipListener = new ClipboardChangeListener();

        ClipboardManager manager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        manager.addPrimaryClipChangedListener(clipListener);

        updateForeground();
    }

    @Override
    public void onDestroy() {
        ClipboardManager manager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        manager.removePrimaryClipChangedListener(clipListener);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {

            String action = intent.getAction();
            int command = -1;
            switch (action) {
                case "pause":
                    command = 1;
                    break;
                case "resume":
                    command = 2;
                    break;
                case "refresh":
                    command = 0;
                    break;
            }

            switch (command) {
                case 0:
                    updateForeground();
                    break;
                case 1:
                    synchronized (stateLock) {
                        paused = true;
                    }
                    break;
                case 2:
                    synchronized (stateLock) {
                        paused = false;
                    }
                    break;
            }
        }

        // Asks the system to recreate the service after it is killed; paused then starts again as
        // false.
        return START_STICKY;
    }

    private void updateForeground() {
        // The notification is shown only when both options are on, under the fixed id 1. Turning
        // either option off leaves the foreground state and removes the notification.
        Preferences pref = new Preferences(getApplicationContext());
        boolean show = pref.getBoolean(R.string.opt_show_notification, R.bool.opt_default_show_notification);
        boolean enabled = pref.getBoolean(R.string.opt_enable_monitoring, R.bool.opt_default_enable_monitoring);

        if (show && enabled) {
            startForeground(1, NotificationFactory.buildNotification(getApplicationContext()));
        } else {
            stopForeground(true);
        }
    }

    private Note readClipboardNote() {
        Note note = null;
        String body = new ClipboardReader(getApplicationContext()).read();
        // Null or empty clip text gives a null note, and then nothing is saved or confirmed.
        if (!TextUtils.isEmpty(body)) {
            note = new Note();
            note.setBody(body);
        }

        return note;
    }

    private class ClipboardChangeListener implements ClipboardManager.OnPrimaryClipChangedListener {

        @Override
        public void onPrimaryClipChanged() {

            // if disabled in options -> hide, else show
            updateForeground();

            // Observers are notified before the paused check, so they hear of every clip change.
            getContentResolver().notifyChange(NoteContract.CONTENT_URI, null);

            synchronized (stateLock) {
                if (paused) {
                    return;
                }
            }

            boolean monitoring = (new Preferences(getApplicationContext()))
                    .getBoolean(R.string.opt_enable_monitoring, R.bool.opt_default_enable_monitoring);
            if (monitoring) {
                Note note = readClipboardNote();
                if (note != null) {
                    // A Handler made with no Looper argument binds to the current thread's Looper,
                    // so this callback's thread must have one; the message is handled after the
                    // callback returns.
                    Handler handler = new ConfirmationHandler(getApplicationContext());
                    // run is called directly, so saving happens on the thread that delivered the
                    // clip change.
                    new ClipSaveTask(getApplicationContext(), note, handler).run();
                }
            }
        }
    }


    /**
     * Saves the clip only when the auto add option is on. With skip doubles on, text already found
     * in the repository is not saved again. The message to the handler is sent in every case,
     * saved or not, with what 0 and the note as obj.
     */
    private static class ClipSaveTask implements Runnable {

        private Context context;
        private Note clipNote;
        private Handler handler;

        ClipSaveTask(Context context, Note clipNote, Handler handler) {
            this.context = context.getApplicationContext();
            this.clipNote = clipNote;
            this.handler = handler;
        }

        @Override
        public void run() {
            Preferences preferences = new Preferences(context);
            if (preferences.getBoolean(R.string.opt_auto_add_to_clipboard, R.bool.opt_default_auto_add_to_clipboard)) {

                ClipRepository repository = new ClipRepository(context);
                boolean skip = preferences.getBoolean(R.string.opt_skip_doubles, R.bool.opt_default_skip_doubles);
                if (!skip || repository.find(clipNote.getBody()) == null) {
                    repository.save(clipNote, false);
                }
            }

            handler.obtainMessage(0, clipNote).sendToTarget();
        }
    }


    /**
     * Reads the confirmation option when the message is handled, then shows ConfirmationDialog for
     * the note carried in msg.obj.
     */
    private static class ConfirmationHandler extends Handler {

        private Context context;

        ConfirmationHandler(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            boolean confirm = (new Preferences(context))
                    .getBoolean(R.string.opt_show_confirmation, R.bool.opt_default_show_confirmation);
            if (confirm) {
                Note note = (Note)msg.obj;
                new ConfirmationDialog(context, note).show();
            }
        }
    }
}
