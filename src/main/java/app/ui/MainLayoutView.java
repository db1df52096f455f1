/*
 * Exposes the main screen's frame as typed accessors: the AndroidX DrawerLayout and Toolbar, and
 * the Material FloatingActionButton and NavigationView.
 */
package app.ui;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import base.Presenter;

public interface MainLayoutView extends Presenter {
    DrawerLayout getDrawerLayout();

    FloatingActionButton getFab();

    NavigationView getNavigationView();

    Toolbar getToolbar();
}
