package app.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.lifecycle.LifecycleDelegate;
import app.presenter.Presenter;

public abstract class MvpFragment<H extends Presenter, P extends LifecycleDelegate> extends Fragment implements MvpView {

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
        getDelegate().onDestroy();
        // Cleared so a later getDelegate() creates a fresh delegate instead of returning the
        // destroyed one.
        this.delegate = null;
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
        // Returns null whenever p1() is null.
        if (p1() != null) {
            return p1().findViewById(id);
        }
        return null;
    }

    @Override
    public void g2(Bundle outState) {
        getDelegate().onSaveInstanceState(outState);
        super.g2(outState);
    }

    @Override
    public void j2(View view, Bundle savedInstanceState) {
        super.j2(view, savedInstanceState);
        // The presenter is created here at the latest, after super.j2 has run.
        getPresenter().onViewCreated();
    }

    @Override
    public void setTitle2(String title) {
        F0().setTitle(title);
    }

    /**
     * Not part of MvpView. Takes a string resource id rather than text.
     */
    public void setTitleRes(int titleRes) {
        F0().setTitle(titleRes);
    }

    @Override
    public void finishHostActivity() {
        // Acts on the result of F0() only.
        androidx.core.app.b_2.m(F0());
    }

    @Override
    public void showToast(int messageRes) {
        ToastUtils.showToast(M0(), messageRes);
    }
}
