/*
 * Lists recent notes for sharing and copies a chosen note to the clipboard. startLoading registers
 * loader -550, and onCreateLoader answers it with a loader over listRecentNotes. deliverNotes and
 * onLoaderReset pass the list, or null on reset, to the view only for that id. copyNote copies the
 * title and body, shows a confirmation toast and closes the view.
 */
package app.clipboard.ui;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import androidx.core.os.CancellationSignal;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import app.core.ClipboardHelper;
import app.data.NoteDao;
import app.data.NoteRepository;
import app.model2.Note;
import app.ui.ItemPresenterContract;
import app.ui.ItemViewContract;
import loader.RepositoryLoader;
import presenter.BasePresenter;
import belvotro.clipboard.R;

public class ShareNotePresenter extends BasePresenter 
implements ItemPresenterContract, LoaderManager.LoaderCallbacks {
	
	private static class RecentNotesLoader extends RepositoryLoader {

		public RecentNotesLoader(Context context, NoteRepository source) {
			super(context, source);
		}

		@Override
		protected List loadInBackground(CancellationSignal cs) {
			return ((NoteRepository)source).listRecentNotes(cs);
		}
	}

	/**
	 * Must match across startLoading, onCreateLoader, deliverNotes and onLoaderReset, and must
	 * differ from other loaders on the same LoaderManager.
	 */
	private int loaderId = -550;

	public ShareNotePresenter(ItemViewContract view, Context context, LoaderManager loaderManager) {
		super(view, context, loaderManager);
	}
	
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		deliverNotes(loader, (List<Note>) data);
	}
	
	public void deliverNotes(Loader loader, List<Note> data) {
		if (loader.getId() == loaderId) {
			((ItemViewContract)getView()).showItems(data);
		}
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		if (id == loaderId) {
			return new RecentNotesLoader(context, new NoteDao(getContext()));
		}
		return null;
	}

	@Override
	public void onLoaderReset(Loader loader) {
		if (loader.getId() == loaderId) {
			((ItemViewContract)getView()).showItems(null);
		}
	}

    @Override
    public void startLoading(Bundle args) {
        // initLoader reuses a loader already registered under -550 rather than querying again.
        getLoaderManager().initLoader(loaderId, args, this);
    }
    
	@Override
	public void copyNote(Note entity) {
		ClipboardHelper clipboard = new ClipboardHelper(getContext());
		clipboard.copyText(entity.getTitle(), entity.getBody());
		
		getView().showToast(R.string.share_clipboard_message);
		((ItemViewContract)getView()).close();
	}

}
