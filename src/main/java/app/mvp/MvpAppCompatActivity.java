/*
 * Activity base that lazily builds one lifecycle delegate and one presenter through the MvpView
 * factory methods and forwards each activity lifecycle callback to the delegate. On creation,
 * night mode is applied, the activity is created, and the delegate is created and restored from
 * the saved state. The presenter is built when the content view is first set and is told that its
 * view exists. Both getters are synchronized and cache the first instance they create.
 */
package app.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.core.NightModeHelper;
import lifecycle.LifecycleDelegate;
import base.Presenter;

public abstract class MvpAppCompatActivity<H extends Presenter, P extends LifecycleDelegate> extends AppCompatActivity
        implements MvpView {

    private P delegate;
    private H presenter;

    /**
     * Calls createDelegate() only while the field is null; the unchecked cast relies on the
     * subclass returning a P.
     */
    public synchronized P getNoteDelegate() {
        if (delegate == null) {
            delegate = (P) createDelegate();
        }
        return delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of any delegate work.
        NightModeHelper.applyNightMode(getDelegate(), getApplicationContext());
        super.onCreate(savedInstanceState);
        getNoteDelegate().onCreate();
        // On first launch savedInstanceState is null and is passed through unchanged.
        getNoteDelegate().onRestoreState(savedInstanceState);
    }

    public synchronized H getPresenter() {
        if (presenter == null) {
            presenter = (H) createPresenter();
        }
        return presenter;
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * The holder binds its views once the content view is set.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs on every content change, for example each setContentView call: the presenter is
        // created on the first call and onViewCreated is called again on each later one.
        getPresenter().onViewCreated();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getNoteDelegate().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getNoteDelegate().onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Delegate state is written into outState before super saves the activity's own state.
        getNoteDelegate().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Not cleared after teardown, so a later getNoteDelegate() returns the destroyed delegate.
        getNoteDelegate().onDestroy();
        super.onDestroy();
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
    }

    @Override
    public void setTitleText(String title) {
        setTitle(title);
    }

    @Override
    public void finishHostActivity() {
        // Finishes this activity and the activities below it in the task that share its affinity.
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public void showToast(int messageRes) {
        ToastUtils.showToast(this, messageRes);
    }
}
