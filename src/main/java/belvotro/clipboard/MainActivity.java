/*
 * Hosts the main screen: a drawer with navigation items, a toolbar, a floating action button and
 * one fragment container that shows one section at a time. onCreate sets the layout, enables
 * analytics, asks ListenerServiceController to start the listener service, wires up the drawer and
 * navigation listener, and then refreshes the note delegate and hands it the launching intent.
 * Drawer and toolbar selections go to that delegate. openSection swaps the fragment in the
 * container. It reuses any fragment already registered under the section's tag. If the drawer is
 * open, the swap waits until the drawer has fully closed. The fab click goes to whichever fragment
 * is current.
 */
package belvotro.clipboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import app.clipboard.ui.MainMenuPresenter;
import app.core.ListenerServiceController;
import app.dialogs.OverlayPermissionDialog;
import app.mvp.MvpAppCompatActivity;
import app.mvp.MvpView;
import app.ui.ClickListener;
import app.ui.MainLayoutView;
import app.ui.MainPresenterContract;
import app.ui.MainViewContract;
import app.ui.Section;
import belvotro.clipboard.view.fragment.CategoryFragment;
import belvotro.clipboard.view.fragment.FavoritesFragment;
import belvotro.clipboard.view.fragment.MainFragment;
import belvotro.clipboard.view.fragment.SearchFragment;
import belvotro.clipboard.view.fragment.TrashFragment;
import views.BaseNotePresenter;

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

public class MainActivity extends MvpAppCompatActivity<MainLayoutView, MainPresenterContract>
        implements NavigationView.OnNavigationItemSelectedListener, MainViewContract {

    /**
     * Obtained in onCreate, where collection is switched on; no other method in this class reads
     * it.
     */
    private FirebaseAnalytics analytics;

    /**
     * Created in setupDrawer; openSection dereferences it, so setupDrawer must run before any
     * section is opened.
     */
    private NavDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Firebase analytics init
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setAnalyticsCollectionEnabled(true);

        // Whether the service actually starts is decided inside the controller; onCreate does not
        // look at the outcome.
        new ListenerServiceController(getApplicationContext()).startServiceIfAllowed();

        // The drawer toggle must exist before the delegate's refresh or intent handling can lead
        // to openSection.
        setupDrawer();

        setupNavigationListener();

        getNoteDelegate().refresh();

        // The same intent handling is repeated in onNewIntent for intents that arrive while the
        // activity already exists.
        getNoteDelegate().handleIntent(getIntent());

        // fabClickListener is a field initializer, so it is already set by the time onCreate runs.
        getPresenter().getFab().setOnClickListener(fabClickListener);
    }

    /**
     * Looks up or creates the section's fragment and queues the replace transaction through
     * drawerToggle. It then closes the drawers, checks the matching navigation item and
     * invalidates the options menu so onPrepareOptionsMenu runs again. With keepBackStack true,
     * opening SECTION_TRASH adds a back stack entry named after the section, so Back returns to
     * the previous fragment. With false, the replaced fragment cannot be restored by Back.
     */
    @Override
    public void openSection(final Section section, final Bundle args, final boolean keepBackStack) {

        final Fragment fragment = getOrCreateFragment(section);
        // A null fragment, for a section with no case in getOrCreateFragment, commits nothing, but
        // the drawer is still closed and the navigation check still updated.
        if (fragment != null) {

            // If the start drawer is closed, the runnable commits at once. Otherwise it is held
            // until the drawer reports STATE_IDLE after closing.
            drawerToggle.runWhenDrawerClosed(new Runnable() {
                @Override
                public void run() {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.show_fragment, R.anim.hide_fragment);
                    // The tag is what getOrCreateFragment searches for, so a later call for the
                    // same section finds this fragment.
                    transaction.replace(R.id.fragment_container, fragment, fragmentTag(section));
                    if (keepBackStack) {
                        transaction.addToBackStack(section.toString());
                    }
                    transaction.commit();
                }
            });

        }

        // Closing after queuing is what leads an open drawer to the idle state that runs the
        // pending transaction.
        getPresenter().getDrawerLayout().closeDrawers();
        updateNavSelection(section);

        invalidateOptionsMenu();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getNoteDelegate().handleIntent(intent);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.nav_main:
                getNoteDelegate().navigateTo(Section.SECTION_MAIN);
                setTitle(R.string.title_main);
                break;
            case R.id.nav_category:
                getNoteDelegate().navigateTo(Section.SECTION_CATEGORY);
                setTitle(R.string.title_categories);
                break;
            case R.id.nav_favorite:
                getNoteDelegate().navigateTo(Section.SECTION_FAVORITES);
                setTitle(R.string.title_favorites);
                break;
            case R.id.nav_trash:
                getNoteDelegate().navigateTo(Section.SECTION_TRASH);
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
     * Only the fab is hidden; the drawer stays usable in every section.
     */
    @Override
    public void setFabEnabled(boolean enabled) {
        if (enabled) {
            getPresenter().getFab().show();
            getPresenter().getFab().setEnabled(true);
        } else {
            getPresenter().getFab().hide();
            getPresenter().getFab().setEnabled(false);
        }
    }

    /**
     * The names are crossed: the view holder goes into the createPresenter slot, and the presenter
     * into createDelegate.
     */
    @Override
    public MainLayoutView createPresenter() {
        return createViews();
    }

    @Override
    public MainPresenterContract createDelegate() {
        return createNavPresenter();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);

        MenuItem actionItem = menu.findItem(R.id.action_order);
        if (actionItem != null) {
            SubMenu subMenu = actionItem.getSubMenu();
            switch (getNoteDelegate().getOrder()) {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.user_order:
                getNoteDelegate().setOrder("position ASC");
                break;
            case R.id.date_asc:
                getNoteDelegate().setOrder("created_datetime ASC");
                break;
            case R.id.date_desc:
                getNoteDelegate().setOrder("created_datetime DESC");
                break;

            case R.id.action_search:
                getNoteDelegate().showSection(Section.SECTION_SEARCH, null, true);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        getNoteDelegate().onBackPressed();

        if (!getSupportFragmentManager().popBackStackImmediate()) {
            finish();
        }
    }

    @Override
    public void refreshMenu() {
        // force call onPrepareOptionsMenu after data set changes for refresh occurs
        onPrepareOptionsMenu(getPresenter().getToolbar().getMenu());
    }

    @Override
    public void requestOverlayPermission() {
        (new OverlayPermissionDialog()).show(getSupportFragmentManager(), "system_alert_dialog");
    }

    public MainLayoutView createViews() {
        return new MainViews(this);
    }

    public MainPresenterContract createNavPresenter() {
        return new MainMenuPresenter(this, getApplicationContext());
    }

    /**
     * The toolbar becomes the action bar before the toggle is built on it. Registering the toggle
     * as a drawer listener is what delivers onDrawerStateChanged, and with it the pending
     * transactions. syncState aligns the indicator with the drawer's current state. The navigation
     * click listener applies when the toggle's drawer indicator is off and routes that click to
     * onBackPressed.
     */
    protected void setupDrawer() {
        setSupportActionBar(getPresenter().getToolbar());

        drawerToggle = new NavDrawerToggle(this, getPresenter().getDrawerLayout(), getPresenter().getToolbar());
        getPresenter().getDrawerLayout().addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    protected void setupNavigationListener() {
        getPresenter().getNavigationView().setNavigationItemSelectedListener(this);
    }

    /**
     * An existing fragment found by tag is reused, so it keeps its state. A new one is made only
     * when none is registered. A section without a case yields null.
     */
    private Fragment getOrCreateFragment(Section section) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag(section));
        if (fragment == null) {
            switch (section) {
                case SECTION_MAIN:
                    fragment = new MainFragment();
                    break;
                case SECTION_CATEGORY:
                    fragment = new CategoryFragment();
                    break;
                case SECTION_FAVORITES:
                    fragment = new FavoritesFragment();
                    break;
                case SECTION_TRASH:
                    fragment = new TrashFragment();
                    break;
                case SECTION_SEARCH:
                    fragment = new SearchFragment();
                    break;
            }
        }

        return fragment;
    }

    /**
     * Only closes the drawer; the checked navigation item and the title stay as they were.
     */
    private void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
        getPresenter().getDrawerLayout().closeDrawers();
    }

    /**
     * SECTION_SEARCH leaves the current check untouched, and any section not listed falls through
     * to the main item.
     */
    private void updateNavSelection(Section section) {
        switch (section) {
            case SECTION_FAVORITES:
                getPresenter().getNavigationView().setCheckedItem(R.id.nav_favorite);
                break;
            case SECTION_CATEGORY:
                getPresenter().getNavigationView().setCheckedItem(R.id.nav_category);
                break;
            case SECTION_TRASH:
                getPresenter().getNavigationView().setCheckedItem(R.id.nav_trash);
                break;
            case SECTION_SEARCH:
                break;
            case SECTION_MAIN:
            default:
                getPresenter().getNavigationView().setCheckedItem(R.id.nav_main);
                break;
        }
    }

    /**
     * With the default enum toString, SECTION_MAIN gives "fragment_tag_SECTION_MAIN".
     */
    private String fragmentTag(Section section) {
        return "fragment_tag_" + section;
    }

    /**
     * Only fragments that implement ClickListener react to the fab. Any other fragment ignores the
     * click.
     */
    private View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The container holds the fragment of the section last committed by openSection or
            // restored by a back stack pop.
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (current != null && current instanceof ClickListener) {
                ((ClickListener)current).onClick();
            }
        }
    };


    /**
     * Own DrawerToggle implementation, which holds one 'runnable' for run it
     * when drawer is closed - need for case when fragment transaction
     * should to be executed when drawer layout is closed
     */
    private static class NavDrawerToggle extends ActionBarDrawerToggle {

        private DrawerLayout drawerLayout;
        /**
         * Holds at most one action. A second call made while the drawer is still open replaces the
         * first, so only the latest transaction runs.
         */
        private Runnable pendingAction;

        NavDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
            super(activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

            this.drawerLayout = drawerLayout;
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            super.onDrawerStateChanged(newState);

            // 0 - drawer is idle
            if (pendingAction != null && newState == DrawerLayout.STATE_IDLE) {
                pendingAction.run();
                pendingAction = null;
            }
        }

        /**
         * Only the start drawer is checked; if it is already closed, the action runs synchronously
         * inside the caller.
         */
        public void runWhenDrawerClosed(Runnable runnable) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                pendingAction = runnable;
            } else {
                runnable.run();
            }
        }
    }


    /**
     * Views of the main activity
     */
    public static class MainViews extends BaseNotePresenter implements MainLayoutView {

        /**
         * These four fields stay null until findViews runs.
         */
        private FloatingActionButton fab;

        private Toolbar toolbar;

        private DrawerLayout drawerLayout;

        private NavigationView navigationView;

        public MainViews(MvpView host) {
            super(host);
        }

        @Override
        public void findViews() {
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
        public DrawerLayout getDrawerLayout() {
            return drawerLayout;
        }

        @Override
        public NavigationView getNavigationView() {
            return navigationView;
        }

    }

}
