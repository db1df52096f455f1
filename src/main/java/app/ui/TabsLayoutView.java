/*
 * Extends Presenter with accessors for a Material TabLayout and an AndroidX ViewPager.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import base.Presenter;

public interface TabsLayoutView extends Presenter {
    TabLayout getTabLayout();

    ViewPager getViewPager();
}
