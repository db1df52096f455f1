/*
 * Broadcast receiver that empties the clipboard when it gets the clean_clipboard action, by
 * replacing the primary clip with an empty plain-text clip; any other action is ignored.
 */
package belvotro.clipboard.pro.receivers;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

/**
 * Clears the clipboard when the "clean_clipboard" action is received.
 */
public class CleanClipboard extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("clean_clipboard")) {
            clearClipboard(context);
        }

    }

    private void clearClipboard(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty label and empty text overwrite whatever was copied before.
        ClipData clipData = ClipData.newPlainText("", "");
        clipboardManager.setPrimaryClip(clipData);
    }

}
