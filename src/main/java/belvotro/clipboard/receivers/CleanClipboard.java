/*
 * A broadcast receiver that, on the clipboard.recent.clean action, replaces the primary clip with
 * an empty plain-text clip, so the earlier contents can no longer be pasted.
 */
package belvotro.clipboard.receivers;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

public class CleanClipboard extends BroadcastReceiver {

    public static final String ACTION_CLEAN_CLIPBOARD = "clipboard.recent.clean";

    private void clearClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData emptyClipData = ClipData.newPlainText("", "");
        clipboard.setPrimaryClip(emptyClipData);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions delivered to this receiver are ignored.
        if (intent.getAction().equals(ACTION_CLEAN_CLIPBOARD)) {
            clearClipboard(context);
        }
    }

}
