/*
 * Builds the ongoing notification for the clipboard listener from current state: the channel on O
 * and later, a tap intent to RecentNotesActivity, the clipboard text and, if enabled in
 * preferences, the newest note bodies. Every call reads all of this fresh, so updating the
 * notification means building it again.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.util.List;

import app.core.ClipboardHelper;
import app.data.NoteDao;
import app.model2.Note;
import app.model2.PreferenceStore;
import belvotro.clipboard.R;
import belvotro.clipboard.RecentNotesActivity;

/**
 * Builds the listener's foreground notification: the current clip, the latest notes up to the
 * chosen count, and a tap that opens the recent notes.
 */
public class NotificationFactory {
    private static final String CHANNEL_ID = "listener";

    public static Notification create(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add another, so this can run on
            // every call; low importance means no sound.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.listener_channel_name), NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        Intent intent = new Intent(context, RecentNotesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and an equal intent yield the same pending intent on every call; the
        // immutable flag is required on newer Android releases.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        String clip = new ClipboardHelper(context).readClipboardText();
        // An empty or null clip shows a placeholder string instead; onlyAlertOnce keeps rebuilds
        // silent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(TextUtils.isEmpty(clip) ? context.getString(R.string.listener_notification_empty) : clip)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        PreferenceStore store = new PreferenceStore(context);
        if (store.getBooleanFromResources(R.string.pref_notification_state, R.bool.pref_notification_state_default)) {
            // The count is stored as a string and parsed here; a value that is not a number throws
            // NumberFormatException.
            int count = Integer.parseInt(store.getStringFromResources(R.string.pref_notification_count, R.string.pref_notification_count_default));
            List notes = new NoteDao(context).listRecentNotes(null);
            NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
            // Stops at whichever limit comes first, so a count of 5 with 3 notes gives 3 lines.
            for (int i = 0; i < count && i < notes.size(); i++) {
                style.addLine(((Note) notes.get(i)).getBody());
            }
            builder.setStyle(style);
        }
        if (store.getBooleanFromResources(R.string.pref_notification_autocollapse, R.bool.pref_notification_autocollapse_default)) {
            // Minimum priority lets the system show the notification collapsed.
            builder.setPriority(NotificationCompat.PRIORITY_MIN);
        }
        return builder.build();
    }
}
