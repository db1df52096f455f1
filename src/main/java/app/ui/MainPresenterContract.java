/*
 * Adds back handling, refresh, a getter and setter for a String order, and navigation by Section
 * with a Bundle and a back-stack flag.
 */
package app.ui;

import android.os.Bundle;

import lifecycle.LifecycleDelegate;

public interface MainPresenterContract extends LifecycleDelegate {
    String getOrder();

    void onBackPressed();

    void refresh();

    void navigateTo(Section section);

    void setOrder(String order);

    void showSection(Section section, Bundle bundle, boolean addToBackStack);
}
