/*
 * Contract that the activity and fragment bases fulfil: factories for the delegate and the
 * presenter, plus hooks for view lookup, titles, finishing and toasts.
 */
package app.mvp;

import android.view.View;

import lifecycle.LifecycleDelegate;
import base.Presenter;

public interface MvpView {
    View findViewById(int viewId);

    LifecycleDelegate createDelegate();

    Presenter createPresenter();

    void setTitleText(String title);

    void finishHostActivity();

    void showToast(int resId);
}
