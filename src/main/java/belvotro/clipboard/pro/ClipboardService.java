/*
 * Background service that saves the clipboard's plain-text contents as notes through the content
 * provider and can keep an ongoing notification showing the current clip. onCreate registers
 * clipListener with the ClipboardManager, and onDestroy or a "stop" action removes it. The "pause"
 * and "resume" actions only flip monitoringEnabled, so the listener stays registered while paused.
 * checkClipboard is the save path: it reads the clip, checks the settings, optionally looks for a
 * note with an identical body, inserts the new note, then refreshes the notification and may show
 * a confirmation popup. The lock object guards listener registration, the pause flag and the whole
 * save step.
 */
package belvotro.clipboard.pro;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import belvotro.clipboard.pro.model.AppSettings;
import belvotro.clipboard.pro.model.PositionQueries;
import belvotro.clipboard.pro.model.provider.ClipboardContentProvider;
import belvotro.clipboard.pro.popup.ConfirmationPopup;

public class ClipboardService extends Service {
    /**
     * Read and written only under lock; it starts true so a freshly created service saves clips at
     * once.
     */
    protected Boolean monitoringEnabled = true;

    protected final Object lock = new Object();
    protected final ClipboardManager.OnPrimaryClipChangedListener clipListener = new PrimaryClipListener(this);
    /**
     * startForeground always gets this same id, so each refresh replaces the earlier notification
     * instead of adding another.
     */
    private final int NOTIFICATION_ID = 1;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    protected void stopMonitoring() {
        synchronized (lock) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.removePrimaryClipChangedListener(clipListener);
        }
    }

    protected void showConfirmation(long noteId) {
        // Defaults to true, so a popup appears unless the user has turned the setting off.
        boolean confirmationEnabled = AppSettings.getBoolean("show_confirmation",
                true, getApplicationContext());

        if (confirmationEnabled) {
            Bundle extras = new Bundle();
            // The popup receives the new note's row id under the "_id" key.
            extras.putLong("_id", noteId);
            ConfirmationPopup popup = new ConfirmationPopup(getApplicationContext(), extras, R.layout.confirmation);
            popup.show();
        }
    }

    protected void startMonitoring() {
        synchronized (lock) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.addPrimaryClipChangedListener(clipListener);
        }
    }

    protected void pauseMonitoring() {
        synchronized (lock) {
            monitoringEnabled = false;
        }
    }

    protected void resumeMonitoring() {
        synchronized (lock) {
            monitoringEnabled = true;
        }
    }

    protected void updateNotification() {
        // Defaults to false: unless the user enables it there is no notification and the service
        // is not in the foreground.
        boolean showNotification = AppSettings.getBoolean("show_notification", false,
                getApplicationContext());

        if (showNotification) {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead of
            // stacking a new copy on top of it.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.ic_stat)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(readClipboardText())
                    .setOngoing(true)
                    .setContentIntent(pendingIntent).getNotification();

            startForeground(NOTIFICATION_ID, notification);
        } else {
            // Passing true also removes any notification left from an earlier startForeground
            // call.
            stopForeground(true);
        }
    }

    protected void checkClipboard() {
        synchronized (lock) {
            // Both the in-memory pause flag and the stored "enable_monitoring" setting (default
            // true) must allow saving.
            if (this.monitoringEnabled && AppSettings.getBoolean("enable_monitoring", true,
                    this)) {
                ContentResolver cr = this.getContentResolver();
                String clip = readClipboardText();
                // An empty result covers no clip, a non-text clip and a clip whose items are all
                // empty; none of these is saved.
                if (clip.length() > 0) {
                    boolean allowSave = true;
                    boolean uniqOnly = AppSettings.getBoolean("skip_doubles", true, this);
                    if (uniqOnly) {
                        // This is an exact match on the body column, whatever the row's other
                        // columns hold. With "skip_doubles" on (the default), copying "hello"
                        // twice stores only one row.
                        String query = "body = ?";
                        String[] queryArgs = {clip};
                        Cursor c = cr.query(ClipboardContentProvider.NOTE_URI, PositionQueries.projection,
                                query, queryArgs, null);
                        allowSave = c.getCount() <= 0;
                        c.close();
                    }

                    if (allowSave) {
                        ContentValues values = new ContentValues();
                        values.put("body", clip);
                        Uri noteUri = cr.insert(ClipboardContentProvider.NOTE_URI, values);

                        updateNotification();
                        // parseId takes the id from the last path segment of the URI that the
                        // insert returned.
                        showConfirmation(ContentUris.parseId(noteUri));
                    }
                }
            }
        }
    }

    protected String readClipboardText() {
        String result = "";

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Only clips whose description lists text/plain are read; any other clip yields "".
        if (clipboard.hasPrimaryClip() &&
                clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            ClipData clipData = clipboard.getPrimaryClip();
            // The first non-empty item wins. For example, items "", "abc", "def" give "abc".
            for (int i = 0; i < clipData.getItemCount(); i++) {
                String clip = clipData.getItemAt(i).coerceToText(this).toString();
                if (clip.length() > 0) {
                    result = clip;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener is registered before the notification is first built, so the initial clip
        // is shown right away.
        this.startMonitoring();
        this.updateNotification();
    }

    @Override
    public void onDestroy() {
        // The listener is removed before super.onDestroy so that no callback reaches a destroyed
        // service.
        this.stopMonitoring();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts a sticky service; in that case the
        // method simply returns START_STICKY.
        if (intent != null && intent.hasExtra("action")) {
            if (intent.getStringExtra("action").equals("start")) {

            }

            if (intent.getStringExtra("action").equals("pause")) {
                this.pauseMonitoring();
            }

            // Resume also refreshes the notification, because the clipboard may have changed while
            // saving was paused.
            if (intent.getStringExtra("action").equals("resume")) {
                this.resumeMonitoring();
                this.updateNotification();
            }

            if (intent.getStringExtra("action").equals("update")) {
                this.updateNotification();
            }

            if (intent.getStringExtra("action").equals("stop")) {
                this.stopMonitoring();
                this.stopSelf();
                // START_NOT_STICKY keeps the system from recreating the service after it has
                // stopped itself.
                return START_NOT_STICKY;
            }
        }

        return START_STICKY;
    }
}
