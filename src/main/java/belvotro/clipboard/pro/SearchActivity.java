/*
 * Screen that hosts SearchFragmentList and puts a SearchView in the action bar in place of the
 * title. When it is launched with a search intent, that query is put in the view and passed at
 * once to the fragment's search. Queries typed later go to QueryListener, which holds this
 * activity.
 */
package belvotro.clipboard.pro;

import android.app.ActionBar;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.SearchView;

import belvotro.clipboard.pro.fragment.SearchFragmentList;

public class SearchActivity extends FragmentActivity {
    public void search(String query) {
        this.getSearchFragment().search(query);
    }

    protected SearchFragmentList getSearchFragment() {
        return (SearchFragmentList) this.getSupportFragmentManager().findFragmentById(R.id.search_fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);

        SearchView searchView = new SearchView(this);
        // Expanding the view at creation shows the search field already open.
        searchView.onActionViewExpanded();
        searchView.setQueryHint(getResources().getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new QueryListener(this));

        Intent intent = getIntent();
        // Only ACTION_SEARCH intents carry a query; any other launch shows an empty field and no
        // search.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            searchView.setQuery(query, true);
            this.search(query);
        }

        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(searchView);
        actionBar.setIcon(R.drawable.ic_launcher);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The title is hidden so the custom search view takes up the bar next to the icon.
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up simply closes this screen.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
