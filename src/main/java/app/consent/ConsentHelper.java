/*
 * Static entry points that fetch the consent controller and form loader from the ConsentRegistry
 * instance for a context. requestConsentForm returns at once when ads can already be requested;
 * otherwise it verifies preconditions, loads the form and passes a ShowFormListener, sending load
 * errors straight to the callback.
 */
package app.consent;

import android.app.Activity;
import android.content.Context;

import app.consentcore.ConsentFormLoader;
import app.consentcore.ConsentPreconditions;
import app.consentcore.ConsentRegistry;
import app.consentcore.ShowFormListener;

public abstract class ConsentHelper {

    public interface ConsentErrorCallback {
        void onError(ConsentError consentError);
    }

    public interface ConsentRequestCallback {
        void onConsentRequested(ConsentRequester consentRequester);
    }

    public static ConsentController getConsentInfo(Context context) {
        return ConsentRegistry.getInstance(context).getConsentController();
    }

    public static void requestConsentForm(Activity activity, ConsentRequester.ConsentResultListener callback) {
        if (ConsentRegistry.getInstance(activity).getConsentController().canRequestAds()) {
            // A null error tells the caller that no form is needed.
            callback.onResult(null);
            return;
        }
        ConsentFormLoader consentForm = ConsentRegistry.getInstance(activity).getFormLoader();
        ConsentPreconditions.verify();
        consentForm.loadForm(new ShowFormListener(activity, callback), callback::onResult);
    }
}
