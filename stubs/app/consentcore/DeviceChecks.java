/*
 * Stand-in for the consent SDK's internals (not served here); an ad-consent service is not rebuilt.
 */
package app.consentcore;

public class DeviceChecks {

    /**
     * No test environment is recognised here.
     */
    public static boolean isTestEnvironment(boolean log) {
        return false;
    }
}
