/*
 * Contract for requesting consent from an activity; the outcome arrives through
 * ConsentResultListener as a ConsentError.
 */
package app.consent;

import android.app.Activity;

public interface ConsentRequester {

    public interface ConsentResultListener {
        void onResult(ConsentError consentError);
    }

    void requestConsent(Activity activity, ConsentResultListener consentResultListener);
}
