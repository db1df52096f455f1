/*
 * Obtains the FirebaseRemoteConfig instance and passes it the remote_config_defaults XML resource
 * through o. fetchConfig builds that instance, calls f on it and registers a RemoteConfigListener
 * whose onUpdate calls e on the same instance.
 */
package app.core;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.remote.RemoteConfigListener;
import app.remote.RemoteConfigUpdate;
import belvotro.clipboard.R;

public abstract class RemoteConfigHelper {

    public static FirebaseRemoteConfig createRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.o(R.xml.remote_config_defaults);
        return remoteConfig;
    }

    public static void fetchConfig() {
        FirebaseRemoteConfig remoteConfig = createRemoteConfig();
        remoteConfig.f()
                .addListener(new RemoteConfigListener() {
                    @Override
                    public void onUpdate(RemoteConfigUpdate remoteConfigUpdate) {
                        remoteConfig.e();
                    }
                });
    }

}
