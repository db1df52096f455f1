package app.mvp;

import android.os.Bundle;
import android.view.View;

import app.core.NightModeHelper;
import app.lifecycle.LifecycleDelegate;
import app.presenter.Presenter;

public abstract class MvpAppCompatActivity extends androidx.appcompat.app.d_2
        implements MvpView {

    private LifecycleDelegate delegate;
    private Presenter presenter;

    /**
     * Created lazily on first use and then kept. Synchronized so concurrent first calls create
     * only one instance.
     */
    public synchronized LifecycleDelegate getDelegate() {
        if (delegate == null) {
            delegate = createDelegate();
        }
        return delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the mode is already in effect during the base creation.
        NightModeHelper.applyNightMode(P0(), getApplicationContext());
        super.onCreate(savedInstanceState);
        getDelegate().onCreate();
        // savedInstanceState is null on first creation and is passed through as is.
        getDelegate().onRestoreState(savedInstanceState);
    }

    public synchronized Presenter getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getDelegate().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDelegate().onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The delegate writes into outState before super saves it.
        getDelegate().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Not cleared after teardown, so a later getDelegate() returns the destroyed delegate.
        getDelegate().onDestroy();
        super.onDestroy();
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
    }
}
