/*
 * Loads the category list for a ListViewContract, omitting one category when the loader args carry
 * it under "exclude_entity". ExcludeLoader picks the repository query based on that category, and
 * results and resets reach the view only for this presenter's loader id, with null on reset.
 */
package app.clipboard.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.core.os.CancellationSignal;
import androidx.loader.app.LoaderManager;

import java.util.List;

import presenter.BasePresenter;

import androidx.loader.content.Loader;
import app.data.CategoryDao;
import app.data.CategoryRepository;
import loader.RepositoryLoader;
import app.model2.Category;
import app.ui.StatePresenterContract;
import app.ui.ListViewContract;

public class ExcludeListPresenter extends BasePresenter implements StatePresenterContract, LoaderManager.LoaderCallbacks {
    private int loaderId = -500;

    public ExcludeListPresenter(ListViewContract view, Context context, LoaderManager loaderManager) {
        super(view, context, loaderManager);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        deliverResult(loader, (List) data);
    }

    @Override
    public ExcludeLoader onCreateLoader(int id, Bundle args) {
        if (id == this.loaderId) {
            Category excludeEntity = null;
            // The excluded category is read only when the loader is created. initLoader in
            // startLoading reuses an existing loader, so later args with another category do not
            // change the result.
            if (args != null && args.containsKey("exclude_entity")) {
                excludeEntity = (Category) args.getSerializable("exclude_entity");
            }
            return new ExcludeLoader(this.context, new CategoryDao(getContext()), excludeEntity);
        }
        return null;
    }

    public void deliverResult(Loader loader, List data) {
        if (loader.getId() == this.loaderId) {
            ((ListViewContract) getView()).showCategories(data);
        }
    }

    @Override
    public void startLoading(Bundle args) {
        getLoaderManager().initLoader(this.loaderId, args, this);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (loader.getId() == this.loaderId) {
            ((ListViewContract) getView()).showCategories(null);
        }
    }

    // Loads all categories, or all but the excluded one when it is set
    private static class ExcludeLoader extends RepositoryLoader {
        private Category excluded;

        public ExcludeLoader(Context context, CategoryRepository store, Category excludeCategory) {
            super(context, store);
            this.excluded = excludeCategory;
        }

        @Override
        protected List loadInBackground(CancellationSignal cancellationSignal) {
            if (this.excluded != null) {
                // The cancellation signal goes to the repository query, so a cancelled load can
                // stop early.
                return ((CategoryRepository) this.source).listOtherCategories(cancellationSignal, this.excluded);
            }
            return ((CategoryRepository) this.source).listCategories(cancellationSignal);
        }
    }
}
