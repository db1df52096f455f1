/*
 * Lists categories through a RepositoryLoader backed by CategoryDao and passes them to a
 * CategoryViewContract; it also creates, reorders, marks as default and deletes categories. Loader
 * results and resets reach the view only when they come from this presenter's loader id. A delete
 * moves the category's notes to another category and removes it on a worker thread; a
 * ResultHandler then hands the removed category and the moved notes to the view if the view still
 * exists.
 */
package app.clipboard.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.loader.app.LoaderManager;

import java.lang.ref.WeakReference;
import java.util.List;

import app.dao.BaseDao;
import presenter.BasePresenter;

import androidx.loader.content.Loader;
import app.data.CategoryDao;
import app.data.NoteDao;
import loader.RepositoryLoader;
import app.model.ItemGroup;
import app.model2.Category;
import app.ui.CategoryPresenterContract;
import app.ui.CategoryViewContract;

public class ClipboardListPresenter extends BasePresenter implements CategoryPresenterContract, LoaderManager.LoaderCallbacks {
    /**
     * Fixed loader id; ExcludeListPresenter uses -500.
     */
    private int loaderId = -100;

    public ClipboardListPresenter(CategoryViewContract view, Context context, LoaderManager loaderManager) {
        super(view, context, loaderManager);
    }

    @Override
    public void updateCategoryPosition(Category category, int position) {
        new CategoryDao(getContext()).updatePosition(category, position);
    }

    @Override
    public void releaseLoader() {
        getLoaderManager().destroyLoader(this.loaderId);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        deliverResult(loader, (List) data);
    }

    @Override
    public RepositoryLoader onCreateLoader(int id, Bundle args) {
        if (id == this.loaderId) {
            return new RepositoryLoader(this.context, new CategoryDao(getContext()));
        }
        return null;
    }

    public void deliverResult(Loader loader, List data) {
        if (loader.getId() == this.loaderId) {
            ((CategoryViewContract) getView()).showCategories(data);
        }
    }

    @Override
    public void createCategory(Category category, List notes) {
        BaseDao categoryDao = new CategoryDao(getContext());
        NoteDao noteDao = new NoteDao(getContext());
        category.resetId();
        categoryDao.insert(category);
        // Notes are moved to the new category only when the list is non-empty; the list itself
        // must not be null.
        if (notes.size() > 0) {
            noteDao.moveNotesToCategory(notes, category);
        }
    }

    @Override
    public void setDefaultCategory(Category category) {
        BaseDao categoryDao = new CategoryDao(getContext());
        // The flag is set on the passed object before the update, so the caller's object matches
        // what is stored.
        category.setDefault(true);
        categoryDao.update(category, true);
    }

    @Override
    public void startLoading(Bundle arguments) {
        getLoaderManager().initLoader(this.loaderId, arguments, this);
    }

    // A non-empty category needs a target category for its notes before it can be deleted
    @Override
    public void deleteCategory(Category category, Category moveTo) {
        // A default category is never deleted; the view is told why instead.
        if (category.isDefault()) {
            ((CategoryViewContract) getView()).showCannotDeleteDefault(category);
        } else if (category.getCount() <= 0 || moveTo != null) {
            // The handler is created on the calling thread, so the result is delivered there.
            ResultHandler handler = new ResultHandler((CategoryViewContract) getView());
            LoadTask task = new LoadTask(getContext().getApplicationContext(), handler);
            task.setEntity(category);
            task.setMergeTarget(moveTo);
            new Thread(task).start();
        } else {
            ((CategoryViewContract) getView()).showDeleteConfirmation(category);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (loader.getId() == this.loaderId) {
            ((CategoryViewContract) getView()).showCategories(null);
        }
    }

    @Override
    public void editCategory(Category entity) {
        ((CategoryViewContract) getView()).showEditCategory(entity);
    }

    /**
     * Deletes one category off the main thread. setEntity must be called before run; the DAOs are
     * built from the application context.
     */
    private static class LoadTask implements Runnable {
        private Category entity;
        private Category mergeTarget;
        private ResultHandler handler;
        private NoteDao noteStore;
        private CategoryDao categoryStore;

        LoadTask(Context applicationContext, ResultHandler handler) {
            this.handler = handler;
            this.noteStore = new NoteDao(applicationContext);
            this.categoryStore = new CategoryDao(applicationContext);
        }

        void setMergeTarget(Category category) {
            this.mergeTarget = category;
        }

        void setEntity(Category category) {
            this.entity = category;
        }

        @Override
        public void run() {
            // The notes are listed before the delete, so they can be moved and reported. When
            // there are none, nothing is moved and a null target is never used.
            List items = this.noteStore.listNotesByCategory(this.entity.getId(), null);
            if (items.size() > 0) {
                this.noteStore.moveNotesToCategory(items, this.mergeTarget);
            }
            this.categoryStore.delete(this.entity);
            // The ItemGroup pairs the deleted category with the notes moved out of it, so the view
            // receives both in one message.
            this.handler.sendMessage(this.handler.obtainMessage(0, new ItemGroup(this.entity, items)));
        }
    }

    private static class ResultHandler extends Handler {
        /**
         * A weak reference lets the view be collected while the worker runs; if it is gone, the
         * result is dropped.
         */
        private WeakReference<CategoryViewContract> viewRef;

        ResultHandler(CategoryViewContract view) {
            this.viewRef = new WeakReference<>(view);
        }

        public CategoryViewContract getView() {
            return this.viewRef.get();
        }

        @Override
        public void handleMessage(Message msg) {
            ItemGroup group = (ItemGroup) msg.obj;
            if (getView() != null) {
                getView().showCategoryGroup(group.getHeader(), group.getItems());
            }
        }
    }
}
