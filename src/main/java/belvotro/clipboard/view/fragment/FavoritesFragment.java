/*
 * Supplies NoteListFragment with an ArchivedNotesPresenter that uses this fragment's
 * LoaderManager; everything else is inherited from NoteListFragment.
 */
package belvotro.clipboard.view.fragment;

import androidx.loader.app.LoaderManager;

import app.clipboard.ui.ArchivedNotesPresenter;
import app.notes.list.NoteListFragment;
import app.ui.NoteListEmptyScreen;

/**
 * Favourites section: the notes flagged favourite.
 */
public class FavoritesFragment extends NoteListFragment<ArchivedNotesPresenter> implements NoteListEmptyScreen {

    @Override
    public ArchivedNotesPresenter createDelegate() {
        return new ArchivedNotesPresenter(this, getContext(), LoaderManager.getInstance(this));
    }
}
