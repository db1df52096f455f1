/*
 * Reads plain or HTML text from the system clipboard and writes plain text to it. Reading prepares
 * a temporary Looper on threads that lack one and quits it on each return path. Writing brackets
 * the clipboard update with pause and resume requests to the listener service via
 * ListenerServiceController.
 */
package app.core;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

public class ClipboardHelper {

    private Context context;


    public ClipboardHelper(Context context) {
        this.context = context;
    }


    public String readClipboardText() {
        Looper looper = null;
        if (Looper.myLooper() == null) {
            // Threads without a looper get a temporary one
            Looper.prepare();
            looper = Looper.myLooper();
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only clips whose description declares plain text or HTML are read; anything else falls
        // through to the empty result.
        if (clipboard.hasPrimaryClip() &&
            (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ||
             clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {
            ClipData clip = clipboard.getPrimaryClip();
            // Returns the first item whose coerced text is non-empty; e.g. items giving "" then
            // "abc" yield "abc".
            for (int i = 0; i < clip.getItemCount(); i++) {
                String text = clip.getItemAt(i).coerceToText(context).toString();
                if (!TextUtils.isEmpty(text)) {
                    // Quit only when this call prepared the Looper; a Looper the thread already
                    // owned is left alone.
                    if (looper != null) {
                        looper.quitSafely();
                    }
                    return text;
                }
            }
        }
        if (looper != null) {
            looper.quitSafely();
        }
        // An empty string, not null, signals that no usable text was found.
        return "";
    }


    public void copyText(String title, String text) {
        ListenerServiceController controller = new ListenerServiceController(context);
        // Pause and resume are sent as intents with actions "pause" and "resume"; on Android O and
        // later they go out only when the listener preference is on.
        controller.pauseService();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(title, text);
        clipboard.setPrimaryClip(clip);
        controller.resumeService();
    }

}
