/*
 * Binds one page of notes to a category: newInstance stores the id in the arguments so it survives
 * recreation, and createDelegate supplies a CategoryPagesPresenter working through this fragment's
 * own LoaderManager.
 */
package belvotro.clipboard.view.fragment;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import app.clipboard.ui.CategoryPagesPresenter;
import app.notes.list.NoteListFragment;

/**
 * A page of the main section: the notes of the category given by the "category_id" argument.
 */
public class CategoryPageFragment extends NoteListFragment<CategoryPagesPresenter> {

    /**
     * Called by MainFragment's createFragment, one page for each category id.
     */
    public static CategoryPageFragment newInstance(long categoryId) {
        Bundle args = new Bundle();
        args.putLong("category_id", categoryId);
        CategoryPageFragment fragment = new CategoryPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CategoryPagesPresenter createDelegate() {
        return new CategoryPagesPresenter(this, getContext(), LoaderManager.getInstance(this));
    }
}
