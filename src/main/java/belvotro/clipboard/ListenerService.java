/*
 * Watches the system clipboard and stores each newly copied text as a note. On each change,
 * ClipListener refreshes the notification, tells observers of the note directory to reload and
 * restarts the clear timer. It then drops the clip while paused or when the same text repeats
 * within about a second, and otherwise runs ClipSaveTask, which saves according to preferences and
 * passes the note to ConfirmHandler. Start intents with the actions refresh, pause and resume
 * rebuild the foreground notification or set the paused flag, which the listener reads under lock.
 */
package belvotro.clipboard;

import notification.NotificationFactory;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.core.ClipboardHelper;
import app.data.NoteDao;
import app.database.NoteContract;
import app.model2.Note;
import app.model2.PreferenceStore;
import dialog.ConfirmationDialog;

import belvotro.clipboard.receivers.CleanClipboard;

public class ListenerService extends Service {
    private ClipListener clipListener;
    private final Object lock = new Object();
    /**
     * Written by start commands and read by the clipboard listener, in both places inside a block
     * synchronized on lock.
     */
    private Boolean paused = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        ((App) getApplication()).applyTheme();
        super.onCreate();
        clipListener = new ClipListener();
        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        manager.addPrimaryClipChangedListener(clipListener);
        // Goes to the foreground at creation, if the preferences allow it.
        refreshForeground();
    }

    @Override
    public void onDestroy() {
        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        manager.removePrimaryClipChangedListener(clipListener);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent);
        // START_STICKY asks the system to recreate the service after it is killed; such a restart
        // may deliver a null intent, which handleCommand ignores.
        return Service.START_STICKY;
    }

    /**
     * Returns null when the clipboard holds no text, so the listener saves nothing.
     */
    private Note readClipboardItem() {
        ClipboardHelper helper = new ClipboardHelper(getApplicationContext());
        String readBody = helper.readClipboardText();
        if (!TextUtils.isEmpty(readBody)) {
            Note item = new Note();
            item.setBody(readBody);
            return item;
        } else {
            return null;
        }
    }

    private void handleCommand(Intent intent) {
        // Unknown actions match no case and do nothing.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        switch (intent.getAction()) {
            case "refresh":
                showForeground(true);
                break;
            case "pause":
                synchronized (lock) {
                    paused = true;
                }
                break;
            case "resume":
                synchronized (lock) {
                    paused = false;
                }
                break;
        }
    }

    private void refreshForeground() {
        showForeground(false);
    }

    /**
     * With restart set, the old foreground notification is dropped first. When running is not
     * allowed, the service leaves the foreground and removes its notification but keeps running.
     */
    private void showForeground(boolean restart) {
        if (canRunService()) {
            if (restart) {
                stopForeground(true);
            }
            startForeground(1, NotificationFactory.create(getApplicationContext()));
            // Posting under id 1 again replaces the notification that startForeground just showed.
            refreshNotification();
        } else {
            stopForeground(true);
        }
    }

    private void refreshNotification() {
        if (canRunService()) {
            NotificationManagerCompat.from(getApplicationContext()).notify(1, NotificationFactory.create(getApplicationContext()));
        }
    }

    private boolean canRunService() {
        PreferenceStore store = new PreferenceStore(getApplicationContext());
        // From Android O on, the foreground preference counts as on; below O it must be set. The
        // service preference is needed in both cases.
        boolean isForeground = store.getBooleanFromResources(R.string.pref_foreground_key, R.bool.pref_foreground_default) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        boolean enabled = store.getBooleanFromResources(R.string.pref_service_key, R.bool.pref_service_default);
        return isForeground && enabled;
    }

    private static class ConfirmHandler extends Handler {
        /**
         * Only the application context is kept, so a queued message holds no reference to the
         * service.
         */
        private Context appContext;

        ConfirmHandler(Context context) {
            appContext = context.getApplicationContext();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PreferenceStore store = new PreferenceStore(appContext);
            // msg.obj is the note sent by ClipSaveTask, whether or not it was saved.
            if (store.getBooleanFromResources(R.string.pref_show_confirmation_key, R.bool.pref_show_confirmation_default)) {
                Note item = (Note) msg.obj;
                FirebaseAnalytics.getInstance(appContext).logEvent("clipboard_show_confirmation", null);
                new ConfirmationDialog(appContext, item).show();
            }
        }
    }

    private static class ClipSaveTask implements Runnable {
        private Context appContext;
        private Note item;
        private Handler handler;

        ClipSaveTask(Context context, Note item, Handler handler) {
            appContext = context.getApplicationContext();
            this.item = item;
            this.handler = handler;
        }

        @Override
        public void run() {
            PreferenceStore store = new PreferenceStore(appContext);
            // With autosave off, the note is passed on unsaved, carrying only its body.
            if (store.getBooleanFromResources(R.string.pref_autosave_key, R.bool.pref_autosave_default)) {
                NoteDao dao = new NoteDao(appContext);
                // a text that is already stored is not saved again when duplicates are skipped
                if (!store.getBooleanFromResources(R.string.pref_duplicate_key, R.bool.pref_duplicate_default)
                        || dao.findNoteByBody(item.getBody()) == null) {
                    item = (Note) dao.save(item, false);
                    // The stored row replaces the local note, so the dialog receives the fields
                    // filled in by the database.
                    item = dao.getById(item.getId());
                }
            }
            // The note is queued to the handler, so the dialog opens in a later message rather
            // than inside this call.
            handler.obtainMessage(0, item).sendToTarget();
        }
    }

    private class ClipListener implements ClipboardManager.OnPrimaryClipChangedListener {
        /**
         * Second and text of the last accepted clip; the initial 0 and empty text let the first
         * clip through.
         */
        private long lastTime = 0;
        private String lastText = "";

        @Override
        public void onPrimaryClipChanged() {
            // These two steps run before the enabled and paused checks, so they happen on every
            // clipboard change.
            refreshNotification();
            getContentResolver().notifyChange(NoteContract.directoryUri, null);
            PreferenceStore store = new PreferenceStore(getApplicationContext());
            boolean enabled = store.getBooleanFromResources(R.string.pref_service_key, R.bool.pref_service_default);
            if (!enabled) {
                return;
            }
            // The delay is in minutes, and 0 or less schedules nothing. A value that is not a
            // number throws NumberFormatException.
            int clearDelay = Integer.parseInt(store.getStringFromResources(R.string.pref_clear_delay_key, R.string.pref_clear_delay_default));
            if (clearDelay > 0) {
                PendingIntent pendingIntent = cleanPendingIntent(getApplicationContext());
                AlarmManager manager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
                if (manager != null) {
                    // Cancelling first means each new clip restarts the countdown: with a delay of
                    // 5, the clear fires 300000 ms after the latest copy.
                    manager.cancel(pendingIntent);
                    manager.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + clearDelay * 60000, pendingIntent);
                }
            }
            // The clear timer is set even while paused; only saving is skipped.
            synchronized (lock) {
                if (paused) {
                    return;
                }
            }
            Note item = readClipboardItem();
            if (item != null) {
                // ignores the same text copied again within a second
                long timestamp = System.currentTimeMillis() / 1000;
                // Timestamps are whole seconds, so a clip accepted at second 100 blocks the same
                // text at seconds 100 and 101, but not at 102.
                if (lastTime >= timestamp - 1 && lastText.equals(item.getBody())) {
                    return;
                }
                lastText = item.getBody();
                lastTime = timestamp;
                // run is called directly, so the lookup and save happen on the thread that
                // delivers the clipboard callback.
                new ClipSaveTask(getApplicationContext(), item, new ConfirmHandler(getApplicationContext())).run();
            }
        }

        private PendingIntent cleanPendingIntent(Context context) {
            Intent intent = new Intent(context, CleanClipboard.class);
            intent.setAction(CleanClipboard.ACTION_CLEAN_CLIPBOARD);
            // Request code 0 with the same target and action yields an equal PendingIntent each
            // time, which lets the cancel above match the earlier alarm.
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        }
    }
}
