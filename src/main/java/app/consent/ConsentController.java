/*
 * Declares the consent operations used by the app: whether ads may be requested, loading consent
 * information with a form-dismissed listener and an update listener that receives a ConsentError,
 * and resetting consent.
 */
package app.consent;

import android.app.Activity;

public interface ConsentController {

    public interface ConsentFormListener {
        void onFormDismissed();
    }

    public interface ConsentInfoListener {
        void onUpdate(ConsentError consentError);
    }

    public enum ConsentStatus {
        UNKNOWN,
        NOT_REQUIRED,
        REQUIRED
    }

    boolean canRequestAds();

    void loadConsent(Activity activity, ConsentRequestParameters consentRequestParameters, ConsentFormListener consentFormListener, ConsentInfoListener consentInfoListener);

    void resetConsent();
}
