/*
 * Connects the toolbar search view to a SearchPresenter: onCreateOptionsMenu inflates the menu,
 * hands it to the view presenter, makes this fragment the query listener and then asks the
 * delegate to submit the current search. Each text change goes to onQueryChanged, and the delegate
 * reports back through showResults and showNoResults.
 */
package belvotro.clipboard.view.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import app.clipboard.ui.SearchPresenter;
import app.notes.list.NoteListFragment;
import app.ui.NoteListSearchScreen;
import belvotro.clipboard.R;

/**
 * Search section: the notes matching the query in the toolbar's search view. The query starts
 * from the search intent or the saved state and is searched again on every change.
 */
public class SearchFragment extends NoteListFragment<SearchPresenter>
        implements NoteListSearchScreen, SearchView.OnQueryTextListener {

    @Override
    public SearchPresenter createDelegate() {
        return new SearchPresenter(this, getContext(), LoaderManager.getInstance(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is not called, and the search view is
        // never set up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);
        getPresenter().setMenu(menu);
        // Expanded from the start, so the field can be typed into without tapping an icon first.
        getPresenter().getSearchView().setIconifiedByDefault(false);
        getPresenter().getSearchView().setOnQueryTextListener(this);
        // Runs after the menu is handed over, so showResults has a search view to write the query
        // into.
        getDelegate().submitSearch();
    }

    @Override
    public void showResults(String query) {
        // false writes the text without submitting it.
        getPresenter().getSearchView().setQuery(query, false);
    }

    @Override
    public void showNoResults() {
        ((TextView) getPresenter().getPlaceholderView()).setText(R.string.search_no_results);
        setPlaceholderVisible(true);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        getDelegate().onQueryChanged(newText);
        // true marks the change as handled.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the search view's default handling, since every change
        // is already searched.
        return false;
    }
}
