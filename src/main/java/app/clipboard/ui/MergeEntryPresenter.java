/*
 * Loads the category list through a LoaderManager loader and hands it to the entry view together
 * with the remembered title, byPosition flag and category id. restoreState fills those three
 * fields from preferences and the saved-state bundle; if it has not run, the view gets the field
 * defaults of an empty title, true and -1. startLoading starts or reconnects the loader under
 * loaderId, onCreateLoader builds a CategoryListLoader over a CategoryDao, and onLoadFinished
 * forwards the result to deliverCategories. saveCategory writes the title and flag back to
 * preferences and returns the choice to the view.
 */
package app.clipboard.ui;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import androidx.core.os.CancellationSignal;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import app.data.CategoryDao;
import app.data.CategoryRepository;
import app.model2.Category;
import app.model2.PreferenceStore;
import app.ui.EntryPresenterContract;
import app.ui.EntryViewContract;
import loader.RepositoryLoader;
import presenter.BasePresenter;
import belvotro.clipboard.R;

public class MergeEntryPresenter extends BasePresenter
implements EntryPresenterContract, LoaderManager.LoaderCallbacks {
    
    /**
     * Reads the categories from the repository given to the constructor, passing the cancellation
     * signal on to the query.
     */
    private static class CategoryListLoader extends RepositoryLoader {

        public CategoryListLoader(Context context,
                CategoryRepository source) {
            super(context, source);
        }

        @Override
        protected List loadInBackground(CancellationSignal cs) {
            // The cast holds because onCreateLoader always passes a CategoryDao, which is a
            // CategoryRepository.
            return ((CategoryRepository)source).listCategories(cs);
        }
    }
    
    /**
     * deliverCategories and onLoaderReset ignore loaders with any other id.
     */
    private int loaderId = -800;
    
    /**
     * Filled from preferences by restoreState and sent to the view with every delivered list.
     */
    private String title = "";
    
    /**
     * Filled from preferences by restoreState, with R.bool.default_expandcat as fallback, and
     * stored again under key_expandcat by saveCategory.
     */
    private boolean byPosition = true;
    
    /**
     * Stays -1 unless saved state supplies an id.
     */
    private long categoryId = -1;

    public MergeEntryPresenter(EntryViewContract view, Context context, LoaderManager loaderManager) {
        super(view, context, loaderManager);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The unchecked cast relies on the only loader this presenter creates returning a list of
        // categories.
        deliverCategories(loader, (List<Category>) data);
    }

    /**
     * After the list arrives, the current title, byPosition flag and id are pushed so the view can
     * mark the selection in the new list.
     */
    public void deliverCategories(Loader loader, List<Category> data) {
        if (loader.getId() == loaderId) {
            ((EntryViewContract)getView()).showCategories(data);
            ((EntryViewContract)getView()).setEntry(title, byPosition, categoryId);
        }
    }

    @Override
    public void saveCategory(String title, boolean byPosition, long categoryId) {
        // Only the title and flag are persisted, so after a restart categoryId can come back only
        // from the saved-state bundle.
        PreferenceStore store = new PreferenceStore(getContext());

        store.putStringFromResource(R.string.key_categoryuuid, title);
        store.putBooleanFromResource(R.string.key_expandcat, byPosition);

        ((EntryViewContract)getView()).returnCategory(title, byPosition, categoryId);
    }

    @Override
    public void startLoading(Bundle args) {
        // initLoader reuses an existing loader with this id and redelivers its data, so a second
        // call, such as after a configuration change, does not reload; args matter only when the
        // loader is first created.
        getLoaderManager().initLoader(loaderId, args, this);        
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Passing null drops the view's hold on the list that belonged to the reset loader.
        if (loader.getId() == loaderId) {
            ((EntryViewContract)getView()).showCategories(null);
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Only loaderId gets a loader, and startLoading is the only place that asks for one.
        if (id == loaderId) {
            return new CategoryListLoader(context, new CategoryDao(getContext()));
        }
        return null;
    }
    
    @Override
    public void restoreState(Bundle savedInstanceState) {
    	super.restoreState(savedInstanceState);
        
        PreferenceStore store = new PreferenceStore(getContext());

        // The title and byPosition flag always come from preferences, even with no saved state. Only
        // the id depends on the bundle.
        title = store.getStringFromResources(R.string.key_categoryuuid,
                R.string.default_category);
        byPosition = store.getBooleanFromResources(R.string.key_expandcat,
                R.bool.default_expandcat);
        
        if (savedInstanceState != null) {
        	// The -1 default keeps the no-category value when the bundle lacks the key; with no
        	// bundle at all the field keeps its current value.
        	categoryId = savedInstanceState.getLong("category", -1);
        }
    }
}
