/*
 * Shows the categories as pager tabs: onViewCreated sets up a FragmentListPagerAdapter, links the
 * TabLayout to the ViewPager and then asks the delegate to load categories. The delegate answers
 * through showCategories, which fills the adapter, and selectCategory, which moves the pager to a
 * category id; page changes flow back through setSelectedCategory. The adapter calls
 * createFragment with an item id to build each page, and openNote starts the note editor for a
 * note the delegate supplies. The adapter exists only after onViewCreated, so the delegate's
 * callbacks depend on that order.
 */
package belvotro.clipboard.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import app.clipboard.ui.CategoryListPresenter;
import app.model2.Category;
import app.model2.Note;
import app.mvp.MvpFragment;
import app.mvp.MvpView;
import app.ui.ClickListener;
import app.ui.SearchListViewContract;
import app.ui.SearchPresenterContract;
import app.ui.TabsLayoutView;
import belvotro.clipboard.EditNoteActivity;
import belvotro.clipboard.R;
import pager.fragments.FragmentListPagerAdapter;
import views.BaseNotePresenter;

/**
 * Main section: one tab per category, each page listing the notes of its category. The fab
 * opens a new note in the selected category.
 */
public class MainFragment extends MvpFragment<TabsLayoutView, SearchPresenterContract>
        implements SearchListViewContract, ClickListener, FragmentListPagerAdapter.FragmentFactory {

    /**
     * Looks up the tab strip and the pager by id; both getters return null until findViews has
     * run.
     */
    private static class TabsLayout extends BaseNotePresenter implements TabsLayoutView {

        private TabLayout tabLayout;
        private ViewPager viewPager;

        public TabsLayout(MvpView view) {
            super(view);
        }

        @Override
        public void findViews() {
            tabLayout = (TabLayout) findView(R.id.tabs);
            viewPager = (ViewPager) findView(R.id.pager);
        }

        @Override
        public TabLayout getTabLayout() {
            return tabLayout;
        }

        @Override
        public ViewPager getViewPager() {
            return viewPager;
        }
    }

    /**
     * Created in onViewCreated before loadCategories runs, so showCategories has an adapter when
     * results arrive.
     */
    private FragmentListPagerAdapter adapter;

    @Override
    public SearchPresenterContract createDelegate() {
        return new CategoryListPresenter(this, getContext(), LoaderManager.getInstance(this));
    }

    @Override
    public TabsLayoutView createPresenter() {
        return new TabsLayout(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is not called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabs, container, false);
    }

    /**
     * Tab titles are the category names; the selected page's category is passed to the delegate.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child fragment manager makes the page fragments belong to this fragment, so they are
        // saved and restored with it.
        adapter = new FragmentListPagerAdapter(getChildFragmentManager(), this) {
            @Override
            public CharSequence getPageTitle(int position) {
                // Assumes every item set through showCategories is a Category.
                return ((Category) getItemAt(position)).getName();
            }
        };
        getPresenter().getViewPager().setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps tabs and
        // pages in step.
        getPresenter().getTabLayout().setupWithViewPager(getPresenter().getViewPager());
        getPresenter().getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page index is turned into an id by the adapter before it reaches the
                // delegate.
                getDelegate().setSelectedCategory(adapter.getItemId(position));
            }
        });

        // Loading comes last, after the adapter and listener are in place, so results and
        // selection changes have somewhere to go.
        getDelegate().loadCategories();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public Fragment createFragment(long id) {
        // The id from the adapter becomes the page's category_id argument.
        return CategoryPageFragment.newInstance(id);
    }

    @Override
    public void showCategories(List list) {
        adapter.setItems(list);
    }

    @Override
    public void selectCategory(long id) {
        // A negative position means no page has that id, for example before the list has arrived,
        // and the pager then stays where it is.
        int position = adapter.findPositionById(id);
        if (position >= 0) {
            getPresenter().getViewPager().setCurrentItem(position);
        }
    }

    @Override
    public void openNote(Note note) {
        // requireActivity throws when the fragment is not attached, so this has to run while it is
        // attached.
        Intent intent = new Intent(requireActivity(), EditNoteActivity.class);
        // The whole note travels as an extra under the key "note_entity".
        intent.putExtra("note_entity", note);
        startActivity(intent);
    }

    @Override
    public void onClick() {
        getDelegate().createNote();
    }
}
