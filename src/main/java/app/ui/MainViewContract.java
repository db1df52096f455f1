/*
 * View side of main navigation: requesting the overlay permission, enabling the FAB, refreshing
 * the menu and opening a Section.
 */
package app.ui;

import android.os.Bundle;

import app.mvp.MvpView;

public interface MainViewContract extends MvpView {
    void requestOverlayPermission();

    void setFabEnabled(boolean enabled);

    void refreshMenu();

    void openSection(Section section, Bundle bundle, boolean addToBackStack);
}
