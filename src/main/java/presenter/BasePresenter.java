/*
 * Splits each LifecycleDelegate callback into no-op hooks that subclasses override, in a fixed
 * order. handleIntent runs readIntent then onIntent, and onRestoreState runs onCreate(Bundle),
 * restoreState, then startLoading with the same bundle. onSaveInstanceState runs saveState then
 * onSaveState, while pause and resume map to onStop and onStart.
 */
package presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import app.mvp.MvpView;
import lifecycle.LifecycleDelegate;

/**
 * Presenter base. It holds the view, the context and the LoaderManager, and passes the host's
 * lifecycle on to the hooks the presenters override.
 */
public abstract class BasePresenter implements LifecycleDelegate {

    private MvpView view;
    protected Context context;
    protected LoaderManager loaderManager;

    /**
     * Leaves loaderManager null; a presenter that loads must use the three-argument constructor.
     */
    public BasePresenter(MvpView view, Context context) {
        this(view, context, null);
    }

    public BasePresenter(MvpView view, Context context, LoaderManager loaderManager) {
        this.view = view;
        this.context = context;
        this.loaderManager = loaderManager;
    }

    public MvpView getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    public LoaderManager getLoaderManager() {
        return loaderManager;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void handleIntent(Intent intent) {
        readIntent(intent);
        onIntent(intent);
    }

    /**
     * The state is the saved state, or the arguments on first creation; loading starts from it.
     */
    @Override
    public void onRestoreState(Bundle state) {
        // Ordered so state is restored before loading starts, letting startLoading read what
        // restoreState set up from the same bundle.
        onCreate(state);
        restoreState(state);
        startLoading(state);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveState(outState);
        onSaveState(outState);
    }

    @Override
    public void onPause() {
        onStop();
    }

    @Override
    public void onResume() {
        onStart();
    }

    @Override
    public void onDestroy() {
    }

    public void readIntent(Intent intent) {
    }

    public void onIntent(Intent intent) {
    }

    public void onCreate(Bundle state) {
    }

    public void restoreState(Bundle state) {
    }

    public void startLoading(Bundle args) {
    }

    public void saveState(Bundle outState) {
    }

    public void onSaveState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
