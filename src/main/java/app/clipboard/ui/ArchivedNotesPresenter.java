/*
 * Shows the list of favorite notes. onCreateLoader builds a loader only for the id that
 * getLoaderId gives for the args, and that loader reads listFavoriteNotes from a new NoteDao on
 * the background thread. An empty result ends the loading state and shows a toast instead of an
 * empty-list screen.
 */
package app.clipboard.ui;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import androidx.core.os.CancellationSignal;
import androidx.loader.app.LoaderManager;
import app.data.NoteDao;
import app.data.NoteRepository;
import app.ui.NoteListBackPresenter;
import app.ui.NoteListEmptyScreen;
import loader.RepositoryLoader;
import listing.LoaderPresenter;
import belvotro.clipboard.R;

public class ArchivedNotesPresenter extends LoaderPresenter
implements NoteListBackPresenter {

    private static class ArchivedNotesLoader extends RepositoryLoader {

        public ArchivedNotesLoader(Context context, NoteRepository source) {
            super(context, source);
        }

        @Override
        protected List loadInBackground(CancellationSignal cs) {
            return ((NoteRepository)source).listFavoriteNotes(cs);
        }
    }

    public ArchivedNotesPresenter(NoteListEmptyScreen view, Context context, LoaderManager loaderManager) {
        super(view, context, loaderManager);
    }

    @Override
    public RepositoryLoader onCreateLoader(int id, Bundle args) {
        if (id == getLoaderId(args)) {
            return new ArchivedNotesLoader(context, new NoteDao(context));
        }
        return null;
    }

    @Override
    public void onEmptyList() {
        // Both calls run so that the loading flag and the visible indicator are cleared before the
        // toast appears.
        setLoading(false);
        hideLoading();

        getView().showToast(R.string.no_bookmarked_notes);
    }
}
