/*
 * Stand-in for the consent SDK's internals (not served here); an ad-consent service is not rebuilt.
 */
package app.consentcore;

import android.app.Activity;
import android.content.Context;

import app.consent.ConsentController;
import app.consent.ConsentError;
import app.consent.ConsentRequestParameters;

/**
 * Holds the one consent controller and form loader. No consent service answers, so every request
 * reports an error and ads are never allowed.
 */
public class ConsentRegistry {
    private static ConsentRegistry instance;

    private final ConsentController controller = new ConsentController() {
        @Override
        public boolean canRequestAds() {
            return false;
        }

        @Override
        public void loadConsent(Activity activity, ConsentRequestParameters parameters, ConsentFormListener formListener, ConsentInfoListener infoListener) {
            infoListener.onUpdate(new ConsentError(0, "No consent service"));
        }

        @Override
        public void resetConsent() {
        }
    };

    public static synchronized ConsentRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentRegistry();
        }
        return instance;
    }

    public ConsentController getConsentController() {
        return controller;
    }

    public ConsentFormLoader getFormLoader() {
        return new ConsentFormLoader();
    }
}
