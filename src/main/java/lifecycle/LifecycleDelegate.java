/*
 * Lifecycle callbacks a presenter receives from its host, one per host event. BasePresenter maps
 * them onto finer hooks such as startLoading and onStart.
 */
package lifecycle;

import android.content.Intent;
import android.os.Bundle;

/**
 * The presenter side of a screen. The app.mvp hosts forward their lifecycle to it.
 */
public interface LifecycleDelegate {
    void onCreate();

    void handleIntent(Intent intent);

    /**
     * Receives the saved state, or the arguments on first creation.
     */
    void onRestoreState(Bundle state);

    void onSaveInstanceState(Bundle outState);

    void onPause();

    void onResume();

    void onDestroy();
}
