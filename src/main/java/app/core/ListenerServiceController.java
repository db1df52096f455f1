/*
 * Sends intents to ListenerService to start, stop, refresh, pause or resume it, always through the
 * application context. Every command except stop goes through startServiceCompat. On Android O and
 * later it starts a foreground service only when the listener status preference is on or force is
 * set, while older versions always start it. Commands differ only by intent action: none,
 * "refresh", "pause" or "resume".
 */
package app.core;

import app.model2.PreferenceStore;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import belvotro.clipboard.ListenerService;
import belvotro.clipboard.R;

public class ListenerServiceController {

    private Context context;


    public ListenerServiceController(Context context) {
        // The application context is kept so the controller holds no reference to an Activity.
        this.context = context.getApplicationContext();
    }


    private void startServiceIntent(Intent intent) {
        startServiceCompat(intent, false);
    }


    private void startServiceCompat(Intent intent, boolean force) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PreferenceStore store = new PreferenceStore(context);
            // Example: preference off and force false sends nothing, so refresh, pause and resume
            // are dropped as well on these versions.
            if (store.getBooleanFromResources(R.string.preferences_status_key, R.bool.listener_service_default) || force) {
                context.startForegroundService(intent);
            }
        } else {
            context.startService(intent);
        }
    }


    public void startService() {
        Intent intent = new Intent(context, ListenerService.class);
        startServiceIntent(intent);
    }


    /**
     * The flag is passed as force, so true starts the service even with the preference off; false
     * behaves like startService.
     */
    public void startServiceForced(boolean subscriptionExists) {
        Intent intent = new Intent(context, ListenerService.class);
        startServiceCompat(intent, subscriptionExists);
    }


    public void startServiceIfAllowed() {
        PreferenceStore store = new PreferenceStore(context);
        // On O and later startServiceCompat checks the same preference again; on older versions
        // this check is the only gate.
        if (store.getBooleanFromResources(R.string.preferences_status_key, R.bool.listener_service_default)) {
            startService();
        }
    }


    public void stopService() {
        Intent intent = new Intent(context, ListenerService.class);
        // Stop ignores the preference and always sends the stop request.
        context.stopService(intent);
    }


    public void refreshService() {
        Intent intent = new Intent(context, ListenerService.class);
        intent.setAction("refresh");
        startServiceIntent(intent);
    }


    /**
     * Package-private; ClipboardHelper calls this and resumeService around its clipboard write.
     */
    void pauseService() {
        Intent intent = new Intent(context, ListenerService.class);
        intent.setAction("pause");
        startServiceIntent(intent);
    }


    void resumeService() {
        Intent intent = new Intent(context, ListenerService.class);
        intent.setAction("resume");
        startServiceIntent(intent);
    }

}
