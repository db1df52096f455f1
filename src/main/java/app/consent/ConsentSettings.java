/*
 * Immutable settings whose ad permission is fixed when build() runs. It is true when DeviceChecks
 * reports a test environment, the device id is in the test list or debugging is enabled. The
 * Builder starts with an empty test list, debug geography 0 and debugging off, and shows no
 * setters for them.
 */
package app.consent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.consentcore.DeviceChecks;
import app.consentcore.DeviceIds;

public class ConsentSettings {
    private final boolean canRequestAds;
    private final int debugGeography;

    private ConsentSettings(boolean canRequestAds, Builder builder) {
        this.canRequestAds = canRequestAds;
        this.debugGeography = builder.debugGeography;
    }

    public int getDebugGeography() {
        return this.debugGeography;
    }

    public static class Builder {
        private final Context appContext;
        private boolean debugEnabled;
        private final List testDeviceIds;
        private int debugGeography;

        public Builder(Context context) {
            this.testDeviceIds = new ArrayList();
            this.debugGeography = 0;
            this.appContext = context.getApplicationContext();
        }

        public ConsentSettings build() {
            // The checks short-circuit, so the device id is looked up only when the
            // test-environment check returns false.
            boolean canRequest = DeviceChecks.isTestEnvironment(true) || this.testDeviceIds.contains(DeviceIds.getDeviceId(this.appContext)) || this.debugEnabled;
            return new ConsentSettings(canRequest, this);
        }
    }

    public boolean canRequestAds() {
        return this.canRequestAds;
    }
}
