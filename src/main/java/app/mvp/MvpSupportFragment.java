package app.mvp;

import android.os.Bundle;
import android.view.View;

import app.lifecycle.LifecycleDelegate;
import app.presenter.Presenter;

/**
 * H and P are declared, but the fields use the raw base types.
 */
public abstract class MvpSupportFragment<H extends Presenter, P extends LifecycleDelegate> extends androidx.fragment.app.c_2 implements MvpView {

    private LifecycleDelegate delegate;
    private Presenter presenter;

    @Override
    public void K1(Bundle savedInstanceState) {
        super.K1(savedInstanceState);
        getDelegate().onCreate();
        // Runs after onCreate and before any state is restored, using F0()'s intent.
        getDelegate().handleIntent(F0().getIntent());

        // Restore from the saved state, or from the arguments on first creation
        if (savedInstanceState != null) {
            getDelegate().onRestoreState(savedInstanceState);
        } else {
            getDelegate().onRestoreState(K0());
        }
    }

    public synchronized LifecycleDelegate getDelegate() {
        if (delegate == null) {
            delegate = createDelegate();
        }
        return delegate;
    }

    public synchronized Presenter getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    @Override
    public void P1() {
        // Unlike MvpFragment, the delegate is kept here, so a later getDelegate() returns the
        // torn-down instance.
        getDelegate().onDestroy();
        super.P1();
    }

    @Override
    public void a2() {
        super.a2();
        getDelegate().onPause();
    }

    @Override
    public void f2() {
        super.f2();
        getDelegate().onResume();
    }

    @Override
    public View findViewById(int id) {
        // getContentView() returns null here, so lookups return null unless a subclass overrides
        // it.
        if (getContentView() != null) {
            return getContentView().findViewById(id);
        }
        return null;
    }

    @Override
    public void g2(Bundle outState) {
        // Delegate state is written before super.g2 saves its own.
        getDelegate().onSaveInstanceState(outState);
        super.g2(outState);
    }

    @Override
    public void showToast(int messageRes) {
        ToastUtils.showToast(M0(), messageRes);
    }

    public View getContentView() {
        return null;
    }
}
