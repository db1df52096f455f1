package listing;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import app.database.NoteContract;
import app.model2.Note;
import app.ui.NoteListScreen;
import presenter.BasePresenter;

/**
 * Presenter of a note list. It loads the notes with its LoaderManager and keeps the selected
 * notes by id.
 */
public abstract class LoaderPresenter extends BasePresenter implements LoaderManager.LoaderCallbacks {

    private Map<Long, Note> selection = new TreeMap<>();

    public LoaderPresenter(NoteListScreen view, Context context, LoaderManager loaderManager) {
        super(view, context, loaderManager);
    }

    /**
     * One list per presenter, so every load uses the same id.
     */
    protected int getLoaderId(Bundle args) {
        return -700;
    }

    @Override
    public void startLoading(Bundle args) {
        loaderManager.initLoader(getLoaderId(args), args, this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        deliverPages(loader, (List) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        ((NoteListScreen) getView()).showNotes(null);
    }

    /**
     * Shows the notes; an empty list goes to onEmptyArchive.
     */
    public void deliverPages(Loader loader, List data) {
        ((NoteListScreen) getView()).showNotes(data);
        if (data == null || data.isEmpty()) {
            onEmptyArchive();
        } else {
            hideLoading();
        }
    }

    /**
     * An empty list shows the placeholder.
     */
    public void onEmptyArchive() {
        ((NoteListScreen) getView()).setPlaceholderVisible(true);
    }

    /**
     * The placeholder shows while loading.
     */
    public void setLoading(boolean loading) {
        ((NoteListScreen) getView()).setPlaceholderVisible(loading);
    }

    public void hideLoading() {
        setLoading(false);
    }

    public Map<Long, Note> getSelection() {
        return selection;
    }

    /**
     * Leaving selection mode clears the selection.
     */
    public void setSelectionMode(boolean enabled) {
        if (!enabled) {
            selection.clear();
        }
        ((NoteListScreen) getView()).onSelectionChanged(new TreeSet<>(selection.keySet()), true);
    }

    public void notifyChanged(List notes) {
        getContext().getContentResolver().notifyChange(NoteContract.directoryUri, null);
    }
}
