/*
 * Checks under Robolectric that the CleanClipboard receiver leaves a plain-text clip in place when
 * the broadcast it receives carries the action "other".
 */
package belvotro.clipboard.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanClipboardTest {
    @Test
    public void leavesClipboardForAnotherAction() {
        Application app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "secret"));
        // setClass makes the intent explicit, so CleanClipboard receives it even though its action
        // is "other".
        app.sendBroadcast(new Intent("other").setClass(app, CleanClipboard.class));
        // The broadcast waits on the main looper. Idling runs the receiver before the assertion,
        // which would otherwise pass without the receiver running.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("secret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
