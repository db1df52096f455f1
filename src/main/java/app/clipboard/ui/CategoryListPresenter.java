/*
 * Loads the categories for the categories screen and tracks the selected one. loadCategories
 * starts loader -10, and onCreateLoader answers that id with a RepositoryLoader over a
 * CategoryDao. deliverCategories hands each result to the view and highlights the selected tab.
 * The selection feeds createNote and survives recreation through saveState and restoreState.
 */
package app.clipboard.ui;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import app.data.CategoryDao;
import app.model2.Category;
import app.model2.Note;
import app.ui.SearchPresenterContract;
import app.ui.SearchListViewContract;
import loader.RepositoryLoader;
import presenter.BasePresenter;

/**
 * Presenter for the Categories screen.
 *
 */
public class CategoryListPresenter extends BasePresenter 
    implements SearchPresenterContract, LoaderManager.LoaderCallbacks {

    /**
     * -1 means no selection yet: deliverCategories then takes the first category, the tab shown.
     */
    private long selectedCategoryId = -1;

    public CategoryListPresenter(SearchListViewContract view, Context context,
            LoaderManager loaderManager) {
        super(view, context, loaderManager);
    }

    @Override
    public void onDestroy() {
        // Id -10 is shared by loadCategories, onCreateLoader, deliverCategories, onLoaderReset and
        // this call, so changing it means changing all five.
        getLoaderManager().destroyLoader(-10);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        deliverCategories(loader, (List<Category>) data);
    }

    @Override
    public RepositoryLoader onCreateLoader(int id, Bundle args) {
        if (id == -10) {
            return new RepositoryLoader(getContext(), 
	            new CategoryDao(getContext()));
        }
        return null;
    }

    public void deliverCategories(Loader loader, List<Category> data) {
	    if (loader.getId() == -10) {
	        ((SearchListViewContract)getView()).showCategories(data);

	        /* with no selection yet, the first tab is the one shown */
	        if (selectedCategoryId == -1 && !data.isEmpty()) {
	            // Example: with no earlier selection and categories with ids 4 and 9, the id
	            // becomes 4 and tab 4 is selected. An empty list leaves -1, and no tab is
	            // selected.
	            selectedCategoryId = data.get(0).getId();
	        }
	
	        /* select the current category */
	        if (selectedCategoryId != -1) {
	            ((SearchListViewContract)getView()).selectCategory(selectedCategoryId);
	        }
	    }
    }

    @Override
    public void setSelectedCategory(long categoryId) {
        this.selectedCategoryId = categoryId;
    }

    @Override
    public void createNote() {
        Note entity = new Note();
        // The new note takes the current selection, which is still -1 if no category has been
        // delivered or set.
        entity.setCategoryId(selectedCategoryId);
        ((SearchListViewContract)getView()).openNote(entity);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (loader.getId() == -10) {
            ((SearchListViewContract)getView()).showCategories(null);
        }
    }

    @Override
    public void loadCategories() {
        getLoaderManager().initLoader(
                -10, Bundle.EMPTY, this);
    }
    
    @Override
    public void restoreState(Bundle savedInstanceState) {
    	if (savedInstanceState != null) {
    		// Bundle.getLong returns 0 when the key is absent, so a bundle without it gives 0
    		// rather than the -1 that triggers the first-tab choice.
    		selectedCategoryId = savedInstanceState.getLong("selected_category_id");
    	}
    	super.restoreState(savedInstanceState);
    }
    
    @Override
    public void saveState(Bundle bundle) {
    	bundle.putLong("selected_category_id", selectedCategoryId);
        super.saveState(bundle);
    }
}
