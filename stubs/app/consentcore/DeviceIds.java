/*
 * Stand-in for the consent SDK's internals (not served here); an ad-consent service is not rebuilt.
 */
package app.consentcore;

import android.content.Context;
import android.provider.Settings;

public class DeviceIds {

    /**
     * The device's Android id, as test device ids are listed.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
