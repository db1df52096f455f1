/*
 * Runs a note search. The query comes from the intent, from saved state or from onQueryChanged,
 * and onCreateLoader builds a SearchLoader bound to the query held at that moment. Empty results
 * are shown as the no-results state, and the query survives recreation under the "query" key.
 */
package app.clipboard.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import androidx.core.os.CancellationSignal;
import androidx.loader.app.LoaderManager;
import app.data.NoteDao;
import app.data.NoteRepository;
import app.ui.NoteListNavPresenter;
import app.ui.NoteListSearchScreen;
import loader.RepositoryLoader;
import listing.LoaderPresenter;

public class SearchPresenter extends LoaderPresenter
implements NoteListNavPresenter {
	
	private static class SearchLoader extends RepositoryLoader {
		
		/* search query */
		private String query;
		
		public SearchLoader(Context context, NoteRepository source,
				String query) {
			super(context, source);
			// The query is fixed when the loader is made, so a new query needs a new loader.
			this.query = query;
		}
		
		@Override
		protected List loadInBackground(CancellationSignal cs) {
			return ((NoteRepository)source).searchNotes(query, cs);
		}
	}
	
	/* query string value */
	private String query = "";

	public SearchPresenter(NoteListSearchScreen view, Context context,
			LoaderManager loaderManager) {
		super(view, context, loaderManager);
	}

	/**
	 * Passes the held query to the view; no loader is restarted here.
	 */
	@Override
	public void submitSearch() {
		/* begin the search process */
		((NoteListSearchScreen)getView()).showResults(query);
	}

	@Override
	public void onNoResults() {
		((NoteListSearchScreen)getView()).showNoResults();
	}

	/**
	 * An empty result is said as no results.
	 */
	@Override
	public void onEmptyList() {
		onNoResults();
	}

	@Override
	public void onQueryChanged(String query) {
		this.query = query;
        // restartLoader drops the existing loader and calls onCreateLoader again, which is how the
        // new query reaches a SearchLoader; initLoader would keep the old one.
        loaderManager.restartLoader(getLoaderId(null), null, this);
	}

    @Override
    public RepositoryLoader onCreateLoader(int id, Bundle args) {
        if (id == getLoaderId(args)) {
            return new SearchLoader(context, new NoteDao(context), query);
        }
        return null;
    }

    @Override
    public void readIntent(Intent intent) {
        super.readIntent(intent);

        if (intent != null && intent.hasExtra("query")) {
            query = intent.getStringExtra("query");
        }
    }
    
    @Override
    public void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		
		// An absent key leaves the current query in place.
		if (savedInstanceState != null && savedInstanceState.containsKey("query")) {
			query = savedInstanceState.getString("query");
		}
    }
    
    @Override
    public void saveState(Bundle bundle) {
        super.saveState(bundle);
    	bundle.putString("query", query);
    }
}
