/*
 * Stand-in for the consent SDK's internals (not served here); an ad-consent service is not rebuilt.
 */
package app.consentcore;

import android.os.Looper;

public class ConsentPreconditions {

    /**
     * The consent calls must come from the main thread.
     */
    public static void verify() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called from the main thread");
        }
    }
}
