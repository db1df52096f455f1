package belvotro.clipboard.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.b.m;
import android.support.v4.b.x;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import belvotro.clipboard.pro.contract.MainContract;
import belvotro.clipboard.pro.library.MonitoringController;
import belvotro.clipboard.pro.library.presenter.Presenter;
import belvotro.clipboard.pro.library.view.BaseActivity;
import belvotro.clipboard.pro.library.view.ViewHost;
import belvotro.clipboard.pro.library.view.holder.BaseViewHolder;
import belvotro.clipboard.pro.library.view.holder.ViewContract;
import belvotro.clipboard.pro.presenter.MainPresenterImpl;
import belvotro.clipboard.pro.view.dialog.SystemAlertDialog;
import belvotro.clipboard.pro.view.fragment.CategoryFragment;
import belvotro.clipboard.pro.view.fragment.FavoritesFragment;
import belvotro.clipboard.pro.view.fragment.MainFragment;
import belvotro.clipboard.pro.view.fragment.SearchFragment;
import belvotro.clipboard.pro.view.fragment.TrashFragment;

/**
 * Application main activity, with few different roles at same time:
 *
 * 1) show main sections content - sections management
 *
 * 2) application initialization point
 *
 * 3) hosting activity for fragment dialogs
 *
 */

public class MainActivity extends BaseActivity implements NavigationView.a, MainContract.Navigator {

    /**
     * Analytics collection is switched on at every launch of this activity.
     */
    private com.google.firebase.a.a analytics;

    private NavDrawerToggle drawerToggle;

    /**
     * navigateTo dereferences drawerToggle, so setupDrawer must run before the presenter is
     * started or handles the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Firebase analytics init
        analytics = com.google.firebase.a.a.a(this);
        analytics.a(true);

        new MonitoringController(getApplicationContext()).init();

        setupDrawer();

        setupNavigationListener();

        ((MainContract.MainPresenter)getPresenter()).start();

        ((MainContract.MainPresenter)getPresenter()).handleIntent(getIntent());

        ((MainContract.MainView)getViews()).getFab().setOnClickListener(fabClickListener);
    }

    /**
     * Only the fragment transaction waits for the drawer to close. The drawer call, the nav
     * selection and the menu invalidation all run at once.
     */
    @Override
    public void navigateTo(final MainContract.Section section, final Bundle args, final boolean keepBackStack) {

        // An existing fragment with the section's tag is reused instead of creating a new one.
        final m fragment = getOrCreateFragment(section);
        if (fragment != null) {

            drawerToggle.runWhenDrawerClosed(new Runnable() {
                @Override
                public void run() {
                    x fragmentManager = e().a();
                    fragmentManager.a(R.anim.show_fragment, R.anim.hide_fragment);
                    fragmentManager.a(R.id.fragment_container, fragment, fragmentTag(section));
                    // The back stack entry is named after the section's string form.
                    if (keepBackStack) {
                        fragmentManager.a(section.toString());
                    }
                    fragmentManager.b();
                }
            });

        }

        ((MainContract.MainView)getViews()).getDrawer().b();
        updateNavSelection(section);

        invalidateOptionsMenu();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ((MainContract.MainPresenter)getPresenter()).handleIntent(intent);
    }

    /**
     * Always returns true, so the tapped item is shown as selected. Settings opens a separate
     * activity and changes no section.
     */
    @Override
    public boolean a(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.nav_main:
                ((MainContract.MainPresenter)getPresenter()).openSection(MainContract.Section.SECTION_MAIN);
                setTitle(R.string.title_main);
                break;
            case R.id.nav_category:
                ((MainContract.MainPresenter)getPresenter()).openSection(MainContract.Section.SECTION_CATEGORY);
                setTitle(R.string.title_categories);
                break;
            case R.id.nav_favorite:
                ((MainContract.MainPresenter)getPresenter()).openSection(MainContract.Section.SECTION_FAVORITES);
                setTitle(R.string.title_favorites);
                break;
            case R.id.nav_trash:
                ((MainContract.MainPresenter)getPresenter()).openSection(MainContract.Section.SECTION_TRASH);
                setTitle(R.string.title_trash);
                break;
            case R.id.nav_settings:
                openSettings();
                break;
        }

        return true;
    }

    /**
     * The enabled flag is set together with the other fab call, so clicks are blocked as well.
     */
    @Override
    public void setNavigationEnabled(boolean enabled) {
        if (enabled) {
            ((MainContract.MainView)getViews()).getFab().a();
            ((MainContract.MainView)getViews()).getFab().setEnabled(true);
        } else {
            ((MainContract.MainView)getViews()).getFab().b();
            ((MainContract.MainView)getViews()).getFab().setEnabled(false);
        }
    }

    /**
     * The names are crossed: the view holder goes into the createPresenter slot, and the presenter
     * into createNavigator.
     */
    @Override
    public ViewContract createPresenter() {
        return createViews();
    }

    @Override
    public Presenter createNavigator() {
        return createNavPresenter();
    }

    /**
     * The order strings must match those passed to setSortOrder below exactly. Any other value
     * leaves no sort item checked.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);

        MenuItem actionItem = menu.findItem(R.id.action_order);
        if (actionItem != null) {
            SubMenu subMenu = actionItem.getSubMenu();
            switch (((MainContract.MainPresenter)getPresenter()).getSortOrder()) {
                case "position ASC":
                    subMenu.findItem(R.id.user_order).setChecked(true);
                    break;
                case "created_datetime ASC":
                    subMenu.findItem(R.id.date_asc).setChecked(true);
                    break;
                case "created_datetime DESC":
                    subMenu.findItem(R.id.date_desc).setChecked(true);
                    break;
            }
        }

        return result;
    }

    /**
     * Every case also falls through to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.user_order:
                ((MainContract.MainPresenter)getPresenter()).setSortOrder("position ASC");
                break;
            case R.id.date_asc:
                ((MainContract.MainPresenter)getPresenter()).setSortOrder("created_datetime ASC");
                break;
            case R.id.date_desc:
                ((MainContract.MainPresenter)getPresenter()).setSortOrder("created_datetime DESC");
                break;

            case R.id.action_search:
                ((MainContract.MainPresenter)getPresenter()).navigate(MainContract.Section.SECTION_SEARCH, null, true);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The presenter handles back first. The activity finishes only when the following call returns
     * false.
     */
    @Override
    public void onBackPressed() {

        ((MainContract.MainPresenter)getPresenter()).handleBack();

        if (!e().b()) {
            finish();
        }
    }

    @Override
    public void refreshOptionsMenu() {
        // force call onPrepareOptionsMenu after data set changes for refresh occurs
        onPrepareOptionsMenu(((MainContract.MainView)getViews()).getToolbar().getMenu());
    }

    @Override
    public void showSystemAlertDialog() {
        (new SystemAlertDialog()).a(e(), "system_alert_dialog");
    }

    public MainContract.MainView createViews() {
        return new MainViews(this);
    }

    public MainContract.MainPresenter createNavPresenter() {
        return new MainPresenterImpl<>(this, getApplicationContext());
    }

    /**
     * The drawer listener must be registered before the toggle is used, so that state changes
     * reach the pending-action logic.
     */
    protected void setupDrawer() {
        a(((MainContract.MainView)getViews()).getToolbar());

        drawerToggle = new NavDrawerToggle(this, ((MainContract.MainView)getViews()).getDrawer(), ((MainContract.MainView)getViews()).getToolbar());
        ((MainContract.MainView)getViews()).getDrawer().a(drawerToggle);
        drawerToggle.a();
    }

    protected void setupNavigationListener() {
        ((MainContract.MainView)getViews()).getNavigationView().setNavigationItemSelectedListener(this);
    }

    private m getOrCreateFragment(MainContract.Section section) {
        m fragment = e().a(fragmentTag(section));
        if (fragment == null) {
            switch (section) {
                case SECTION_FAVORITES:
                    fragment = new FavoritesFragment();
                    break;
                case SECTION_CATEGORY:
                    fragment = new CategoryFragment();
                    break;
                case SECTION_TRASH:
                    fragment = new TrashFragment();
                    break;
                case SECTION_SEARCH:
                    fragment = new SearchFragment();
                    break;
                case SECTION_MAIN:
                default:
                    fragment = new MainFragment();
                    break;
            }
        }

        return fragment;
    }

    private void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
        ((MainContract.MainView)getViews()).getDrawer().b();
    }

    /**
     * The search section has no drawer item, so the current selection is left unchanged.
     */
    private void updateNavSelection(MainContract.Section section) {
        switch (section) {
            case SECTION_FAVORITES:
                ((MainContract.MainView)getViews()).getNavigationView().setCheckedItem(R.id.nav_favorite);
                break;
            case SECTION_CATEGORY:
                ((MainContract.MainView)getViews()).getNavigationView().setCheckedItem(R.id.nav_category);
                break;
            case SECTION_TRASH:
                ((MainContract.MainView)getViews()).getNavigationView().setCheckedItem(R.id.nav_trash);
                break;
            case SECTION_SEARCH:
                break;
            case SECTION_MAIN:
            default:
                ((MainContract.MainView)getViews()).getNavigationView().setCheckedItem(R.id.nav_main);
                break;
        }
    }

    /**
     * The tag is used both to look up an existing fragment and to add a new one, so the two must
     * stay identical.
     */
    private String fragmentTag(MainContract.Section section) {
        return "fragment_tag_" + section;
    }

    /**
     * Only fragments that implement Refreshable react to the fab. Any other fragment ignores the
     * click.
     */
    private View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            m current = e().a(R.id.fragment_container);
            if (current != null && current instanceof MainContract.Refreshable) {
                ((MainContract.Refreshable)current).refresh();
            }
        }
    };


    /**
     * Own DrawerToggle implementation, which holds one 'runnable' for run it
     * when drawer is closed - need for case when fragment transaction
     * should to be executed when drawer layout is closed
     */
    private static class NavDrawerToggle extends android.support.v7.app.b {

        private DrawerLayout drawerLayout;
        private Runnable pendingAction;

        NavDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
            super(activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

            this.drawerLayout = drawerLayout;
        }

        /**
         * The pending action runs once, when the state reaches 0, and is then cleared so it never
         * repeats.
         */
        @Override
        public void a(int newState) {
            super.a(newState);

            // 0 - drawer is idle
            if (pendingAction != null && newState == 0) {
                pendingAction.run();
                pendingAction = null;
            }
        }

        /**
         * When the drawer is not open, the action runs immediately on the caller's thread.
         */
        public void runWhenDrawerClosed(Runnable runnable) {
            if (drawerLayout.g(8388611)) { // start gravity
                pendingAction = runnable;
            } else {
                runnable.run();
            }
        }
    }


    /**
     * Views of the main activity
     */
    public static class MainViews extends BaseViewHolder implements MainContract.MainView {

        private FloatingActionButton fab;

        private Toolbar toolbar;

        private DrawerLayout drawerLayout;

        private NavigationView navigationView;

        public MainViews(ViewHost host) {
            super(host);
        }

        @Override
        public void bindViews() {
            fab = (FloatingActionButton) findView(R.id.fab);
            toolbar = (Toolbar) findView(R.id.toolbar);
            drawerLayout = (DrawerLayout) findView(R.id.drawer_layout);
            navigationView = (NavigationView) findView(R.id.nav_view);
        }

        @Override
        public FloatingActionButton getFab() {
            return fab;
        }

        @Override
        public Toolbar getToolbar() {
            return toolbar;
        }

        @Override
        public DrawerLayout getDrawer() {
            return drawerLayout;
        }

        @Override
        public NavigationView getNavigationView() {
            return navigationView;
        }

    }

}
