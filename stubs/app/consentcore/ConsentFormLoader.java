/*
 * Stand-in for the consent SDK's internals (not served here); an ad-consent service is not rebuilt.
 */
package app.consentcore;

import app.consent.ConsentError;
import app.consent.ConsentHelper;

/**
 * No form can be loaded without the consent service, so loading always reports an error.
 */
public class ConsentFormLoader {

    public void loadForm(ShowFormListener formListener, ConsentHelper.ConsentErrorCallback errorCallback) {
        errorCallback.onError(new ConsentError(0, "No consent form"));
    }
}
