/*
 * Runs a consent check and reports readiness through ConsentCallback at most once per instance.
 * initialize fetches the ConsentController, starts loadConsent with loadConsentForm and
 * logConsentError as callbacks, and checks canRequestAds right away. loadConsentForm asks
 * ConsentHelper for a form whose result comes back to onConsentUpdated, which checks canRequestAds
 * again. Both checks pass through notifyReadyOnce, so onReady fires once even if both succeed. The
 * controller lives in a static field, shared by every instance and null until initialize runs.
 */
package app.core;

import app.consent.ConsentController;
import app.consent.ConsentError;
import app.consent.ConsentHelper;
import app.consent.ConsentRequestParameters;

import android.app.Activity;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConsentManager {

    private static String PRIVACY_URL = "https://www.iubenda.com/privacy-policy/0000000/full-legal";

    private static ConsentController consentInfo;

    /**
     * Per instance: getAndSet flips it atomically, so repeated or concurrent ready signals produce
     * a single onReady.
     */
    private final AtomicBoolean readyNotified = new AtomicBoolean(false);

    public interface ConsentCallback {
        void onReady();
    }

    private Activity activity;
    private ConsentCallback callback;


    public ConsentManager(Activity activity, ConsentCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }


    private void notifyReadyOnce() {
        if (readyNotified.getAndSet(true)) {
            return;
        }
        if (callback != null) {
            callback.onReady();
        }
    }


    private void onConsentUpdated(ConsentError formError) {

        // A form error is logged but does not stop the readiness check that follows.
        if (formError != null) {
            logConsentError(formError);
        }

        // consentInfo is already set here, since this is only reached through the callback chain
        // started after initialize assigned it.
        if (consentInfo.canRequestAds()) {
            notifyReadyOnce();
        }
    }


    private void loadConsentForm() {
        ConsentHelper.requestConsentForm(
                activity,
                this::onConsentUpdated);
    }


    /**
     * Logs at warning level under tag CONSENT as "code: message", e.g. code 2 with message x gives
     * "2: x".
     */
    private static void logConsentError(ConsentError formError) {
        Log.w(
                "CONSENT",
                String.format(
                        "%s: %s",
                        formError.getCode(),
                        formError.getMessage()));
    }


    /**
     * Resets the stored consent information.
     */
    public void showPrivacyForm() {

        // Guarded because the static controller stays null until initialize has run on some
        // instance.
        if (consentInfo != null) {
            consentInfo.resetConsent();
        }
    }


    public void initialize() {

        try {
            URL url = new URL(PRIVACY_URL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setDebugIdentifier("ca-app-pub-0000000000000000~0000000000")
                .build();

        // Assigned before loadConsent so the callbacks it triggers can read it.
        consentInfo = ConsentHelper.getConsentInfo(activity);

        consentInfo.loadConsent(
                activity,
                params,
                this::loadConsentForm,
                ConsentManager::logConsentError);

        // Also checked immediately, so a consent state that already allows ads signals ready
        // without waiting for a form.
        if (consentInfo.canRequestAds()) {
            notifyReadyOnce();
        }
    }


    public void onPause() {
    }
}
