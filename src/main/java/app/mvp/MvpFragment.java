/*
 * Fragment base that lazily builds a lifecycle delegate and a presenter through the MvpView
 * factory methods and forwards fragment lifecycle callbacks to the delegate. On creation, the
 * delegate is created, given the host activity's intent, and restored from the saved state or, on
 * first creation, from the fragment arguments. The presenter is notified once the fragment view
 * exists. The delegate is dropped on destroy, so any later access builds a fresh one.
 */
package app.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import lifecycle.LifecycleDelegate;
import base.Presenter;

public abstract class MvpFragment<H extends Presenter, P extends LifecycleDelegate> extends Fragment implements MvpView {

    private P delegate;
    private H presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first getDelegate() call here creates the delegate.
        getDelegate().onCreate();
        // Runs after onCreate and before any state is restored, using getActivity()'s intent.
        getDelegate().handleIntent(getActivity().getIntent());

        // Restore from the saved state, or from the arguments on first creation
        if (savedInstanceState != null) {
            getDelegate().onRestoreState(savedInstanceState);
        } else {
            // getArguments() is null when no arguments were set, and that null is passed on as is.
            getDelegate().onRestoreState(getArguments());
        }
    }

    /**
     * Calls createDelegate() only while the field is null; the unchecked cast relies on the
     * subclass returning a P.
     */
    public synchronized P getDelegate() {
        if (delegate == null) {
            delegate = (P) createDelegate();
        }
        return delegate;
    }

    public synchronized H getPresenter() {
        if (presenter == null) {
            presenter = (H) createPresenter();
        }
        return presenter;
    }

    @Override
    public void onDestroy() {
        getDelegate().onDestroy();
        // After this, any getDelegate() call runs createDelegate() again and returns a new
        // delegate that has not had onCreate called; the presenter field is kept.
        this.delegate = null;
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
        // Returns null whenever getView() is null.
        if (getView() != null) {
            return getView().findViewById(id);
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The delegate writes its state before the fragment saves its own.
        getDelegate().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here at the latest, after super.onViewCreated has run.
        getPresenter().onViewCreated();
    }

    @Override
    public void setTitleText(String title) {
        // Requires an attached fragment, because the title is set on getActivity().
        getActivity().setTitle(title);
    }

    public void setTitleRes(int titleRes) {
        getActivity().setTitle(titleRes);
    }

    @Override
    public void finishHostActivity() {
        // Acts on the result of getActivity() only.
        androidx.core.app.ActivityCompat.finishAffinity(getActivity());
    }

    @Override
    public void showToast(int messageRes) {
        // Uses getContext(), which is null once the fragment is detached.
        ToastUtils.showToast(getContext(), messageRes);
    }
}
