package app.mvp;

import android.os.Bundle;
import android.view.View;

import lifecycle.LifecycleDelegate;
import base.Presenter;

public abstract class MvpSupportFragment<H extends Presenter, P extends LifecycleDelegate> extends androidx.fragment.app.DialogFragment implements MvpView {

    private P delegate;
    private H presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDelegate().onCreate();
        // Runs after onCreate and before any state is restored, using getActivity()'s intent.
        getDelegate().handleIntent(getActivity().getIntent());

        // Restore from the saved state, or from the arguments on first creation
        if (savedInstanceState != null) {
            getDelegate().onRestoreState(savedInstanceState);
        } else {
            getDelegate().onRestoreState(getArguments());
        }
    }

    public synchronized P getDelegate() {
        if (delegate == null) {
            delegate = (P) createDelegate();
        }
        return delegate;
    }

    /**
     * The dialogs read the holder right after setting their content view, so the holder binds its
     * views as soon as it is created.
     */
    public synchronized H getPresenter() {
        if (presenter == null) {
            presenter = (H) createPresenter();
            presenter.onViewCreated();
        }
        return presenter;
    }

    @Override
    public void onDestroy() {
        // Unlike MvpFragment, the delegate is kept here, so a later getDelegate() returns the
        // torn-down instance.
        getDelegate().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        getDelegate().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void onSaveInstanceState(Bundle outState) {
        // Delegate state is written before super.onSaveInstanceState saves its own.
        getDelegate().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setTitleText(String title) {
        getActivity().setTitle(title);
    }

    @Override
    public void finishHostActivity() {
        androidx.core.app.ActivityCompat.finishAffinity(getActivity());
    }

    @Override
    public void showToast(int messageRes) {
        ToastUtils.showToast(getContext(), messageRes);
    }

    public View getContentView() {
        return null;
    }
}
