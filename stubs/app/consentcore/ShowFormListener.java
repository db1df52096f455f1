/*
 * Stand-in for the consent SDK's internals (not served here); an ad-consent service is not rebuilt.
 */
package app.consentcore;

import android.app.Activity;

import app.consent.ConsentHelper;
import app.consent.ConsentRequester;

/**
 * Shows a loaded consent form in the activity and passes its result on.
 */
public class ShowFormListener implements ConsentHelper.ConsentRequestCallback {
    private final Activity activity;
    private final ConsentRequester.ConsentResultListener listener;

    public ShowFormListener(Activity activity, ConsentRequester.ConsentResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onConsentRequested(ConsentRequester consentRequester) {
        consentRequester.requestConsent(activity, listener);
    }
}
