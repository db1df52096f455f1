package app.ui;

import android.os.Bundle;

import app.mvp.MvpView;

public interface MainViewContract extends MvpView {
    void hideSearch();

    void setDrawerEnabled(boolean enabled);

    void showSearch();

    /**
     * Same signature as MainPresenterContract.showSection.
     */
    void showSection(Section section, Bundle bundle, boolean addToBackStack);
}
