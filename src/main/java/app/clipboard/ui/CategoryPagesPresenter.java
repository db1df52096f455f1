/*
 * Shows the notes of one category page. onCreateLoader reads the category id from the loader args,
 * keeps it in a field and builds a loader that lists that category's notes. deliverNotes handles
 * each result: it turns drag reordering on only when the stored sort order is position ascending,
 * then hands the list to the superclass.
 */
package app.clipboard.ui;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import androidx.core.os.CancellationSignal;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import app.data.NoteDao;
import app.data.NoteRepository;
import app.model2.PreferenceStore;
import app.ui.NoteListScreen;
import loader.RepositoryLoader;
import listing.LoaderPresenter;
import belvotro.clipboard.R;

/**
 * Presenter for a category page.
 *
 */
public class CategoryPagesPresenter extends LoaderPresenter {
	
	private static class CategoryPagesLoader extends RepositoryLoader {
		
		private long categoryId;
        
        public CategoryPagesLoader(Context context, 
        		NoteRepository source,
        		long categoryId) {
            super(context, source);
            this.categoryId = categoryId;
        }

        @Override
        protected List loadInBackground(CancellationSignal cs) {
            return ((NoteRepository)source).listNotesByCategory(categoryId, cs);
        }
    }
	
	private long categoryId = 0;
	
	public CategoryPagesPresenter(NoteListScreen view, Context context,
			LoaderManager loaderManager) {
		super(view, context, loaderManager);
	}
	
	@Override
    public void onLoadFinished(Loader loader, Object data) {
        deliverNotes(loader, (List)data);
    }
	
	@Override
    public void deliverNotes(Loader loader, List data) {
		/* figure out sorting preference */
        PreferenceStore prefs = new PreferenceStore(getContext());
		/* dragging only with the position order */
		((NoteListScreen)getView()).setDragEnabled(false);
		// Drag is on only when the stored order is exactly "position ASC", which is also the
		// default when nothing is stored; any other string leaves it off.
		if (prefs.getStringOrDefault(R.string.key_categoryname, "position ASC")
				.equals("position ASC")) {
			((NoteListScreen)getView()).setDragEnabled(true);
		}
		
        super.deliverNotes(loader, data);
    }

	@Override
	public RepositoryLoader onCreateLoader(int id, Bundle args) {
		if (id == getLoaderId(args)) {
			// A missing key reads as 0 under Bundle.getLong; the value is kept so that saveState
			// can write it back.
			categoryId = args.getLong("category_id");
            return new CategoryPagesLoader(context, new NoteDao(context), categoryId);
        }
        return null;
    }
	
	@Override
    public void saveState(Bundle bundle) {
        bundle.putLong("page_id", categoryId);
        bundle.putLong("category_id", categoryId);
        super.saveState(bundle);
    }
}
