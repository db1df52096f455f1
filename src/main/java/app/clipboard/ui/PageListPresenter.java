/*
 * Shows a row of category pages and the notes of the chosen page, driving both loaders directly
 * rather than through a LoaderManager. onCreateCategories starts the category loader. Its callback
 * shows the categories, picks the page to open from the stored last selection and calls
 * selectPage. selectPage stores the choice and opens the page through a fresh PageLoader, whose
 * callback shows the notes. Both callbacks send the view mode again after showing data, and
 * onDestroy tears the loaders down.
 */
package app.clipboard.ui;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import androidx.core.os.CancellationSignal;
import androidx.loader.content.Loader;
import app.data.CategoryDao;
import app.data.NoteDao;
import app.data.NoteRepository;
import app.data.CategoryRepository;
import app.database.NoteContract;
import app.model2.Category;
import app.model2.PreferenceStore;
import app.ui.CategoryListPresenterContract;
import app.ui.KeyboardContract;
import loader.RepositoryLoader;
import presenter.BasePresenter;
import belvotro.clipboard.R;

public class PageListPresenter extends BasePresenter
implements CategoryListPresenterContract {

    /**
     * Holds 0 or 1; selectPage resets it to 0, and toggleViewMode flips it.
     */
    private int viewMode = 0;

    /**
     * Replaced on each openPage, and null before the first page.
     */
    private RepositoryLoader pagesLoader;

    private CategoryTreeLoader categoriesLoader;

    private static class PageLoader extends RepositoryLoader {

        private long pageCategoryId;

        public PageLoader(Context context, NoteRepository source, long categoryId) {
            super(context, source);
            this.pageCategoryId = categoryId;
        }

        @Override
        protected List loadInBackground(CancellationSignal cs) {
            /* favorites page */
            if (pageCategoryId == -1L) {
                // Example: page id -1 lists the favorite notes, and page id 7 lists the notes of
                // category 7.
                return ((NoteRepository)source).listFavoriteNotes(cs);
            }
            /* normal page */
            return ((NoteRepository)source).listNotesByCategory(pageCategoryId, cs);
        }
    }

    private static class CategoryTreeLoader extends RepositoryLoader {

        public CategoryTreeLoader(Context context, CategoryRepository source) {
            super(context, source);
        }

        @Override
        protected List loadInBackground(CancellationSignal cs) {
            return ((CategoryRepository)source).listCategoriesWithHeader(cs);
        }
    }

    public PageListPresenter(KeyboardContract view, Context context) {
        super(view, context);
    }

    private Category findSelectedPage(List<Category> categories) {
        Category selected = null;
        // A null list yields no page, so deliverCategories skips selectPage.
        if (categories == null) {
            return null;
        }

        // The stored value is a category id written as a string by selectPage.
        String selection = new PreferenceStore(getContext())
        .getStringFromResources(R.string.key_lastsel,
        R.string.default_lastsel);

        for (Category category : categories) {
            // The first default category is the fallback. A category whose id matches the stored
            // value replaces it, and with several matches the last one wins. Example: with [3
            // default, 8], a stored "8" gives 8, a stored "42" gives 3, and with no default and no
            // match the result is null.
            if (category.isDefault() && selected == null) {
                selected = category;
            }

            if (Long.toString(category.getId()).equals(selection)) {
                selected = category;
            }
        }

        return selected;
    }

    private Loader.OnLoadCompleteListener<List> pagesCallback = new Loader.OnLoadCompleteListener<List>() {
        @Override
        public void onLoadComplete(Loader<List> loader, List data) {
            deliverPages(loader, data);
        }

        public void deliverPages(Loader<List> loader, List data) {
            ((KeyboardContract)getView()).showPages(data);
            ((KeyboardContract)getView()).showViewMode(viewMode);
        }
    };

    private Loader.OnLoadCompleteListener<List<Category>> categoriesCallback = new Loader.OnLoadCompleteListener<List<Category>>() {
        @Override
        public void onLoadComplete(Loader<List<Category>> loader, List<Category> data) {
            /* display categories */
            deliverCategories(loader, data);
        }

        public void deliverCategories(Loader<List<Category>> loader, List<Category> data) {
            ((KeyboardContract)getView()).showCategories(data);

            /* figure out the last selected category */
            Category selected = findSelectedPage(data);
            if (selected != null) {
                selectPage(selected);
            }
            ((KeyboardContract)getView()).showViewMode(viewMode);
        }
    };

    private void openPage(Category page) {

        if (pagesLoader != null) {
            // The old loader is unhooked before it is stopped and reset, so a result it still
            // delivers cannot reach pagesCallback and show a stale page.
            pagesLoader.unregisterListener(pagesCallback);
            pagesLoader.stopLoading();
            pagesLoader.reset();
        }
        
        /* load the selected page */
        pagesLoader = new PageLoader(context, 
                new NoteDao(getContext()), page.getId());
        // The listener id -1 only tags the loader; pagesCallback never reads it.
        pagesLoader.registerListener(-1, pagesCallback);

        pagesLoader.startLoading();
    }

    @Override
    public void onDestroy() {
        if (pagesLoader != null) {
            pagesLoader.unregisterListener(pagesCallback);
            pagesLoader.stopLoading();
            pagesLoader.reset();
            pagesCallback = null;
            pagesLoader = null;
        }
        if (categoriesLoader != null) {
            categoriesLoader.unregisterListener(categoriesCallback);
            categoriesLoader.stopLoading();
            categoriesLoader.reset();
            categoriesCallback = null;
            categoriesLoader = null;
        }
        super.onDestroy();
    }

    public void setViewMode(int mode) {
        viewMode = mode;
        ((KeyboardContract)getView()).showViewMode(viewMode);
    }

    @Override
    public void selectPage(Category category) {
        ((KeyboardContract)getView()).setTitleText(category.getName());
        // Each page opens in mode 0, whatever mode the previous page was in.
        setViewMode(0);

        /* update the selection preference */
        new PreferenceStore(getContext())
        .putStringFromResource(R.string.key_lastsel, Long.toString(category.getId()));

        // Because the id is stored first, the next category delivery selects this page again
        // through findSelectedPage.
        openPage(category);
    }

    @Override
    public void setOrder(String order) {
        new PreferenceStore(getContext())
        .putStringFromResource(R.string.key_categoryname, order);

        // Observers of the notes directory URI are told to reload; getOrder reads the stored order
        // back, with "position ASC" as the default.
        getContext().getContentResolver()
        .notifyChange(NoteContract.directoryUri, null);
    }

    @Override
    public void onCreateCategories(Bundle state) {
        /* load categories */
        categoriesLoader = new CategoryTreeLoader(context, new CategoryDao(getContext()));
        categoriesLoader.registerListener(-2, categoriesCallback);
        categoriesLoader.startLoading();
    }

    @Override
    public String getOrder() {
        return new PreferenceStore(getContext())
        .getStringOrDefault(R.string.key_categoryname, 
                "position ASC");
    }

    @Override
    public void toggleViewMode() {
        // Any value other than 0, such as 2 passed to setViewMode, becomes 0.
        viewMode = viewMode == 0 ? 1 : 0;
        ((KeyboardContract)getView()).showViewMode(viewMode);
    }
}
