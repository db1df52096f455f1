/*
 * Edits one note in a dialog. readIntent supplies the note and an optional copy flag, and the
 * title, body and category setters change the note and mark it modified. startLoading loads the
 * category list through the LoaderManager so that deliverCategories can show it alongside the
 * note. saveNote stores the note and closes the view, and onExitRequested asks before throwing
 * away unsaved changes.
 */
package app.clipboard.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Date;
import java.util.List;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import app.core.ClipboardHelper;
import app.core.DateFormatter;
import app.data.CategoryDao;
import app.data.NoteDao;
import app.model2.Category;
import app.model2.Note;
import app.ui.ContextPresenterContract;
import app.ui.DialogViewContract;
import loader.RepositoryLoader;
import app.dao.BaseDao;
import presenter.BasePresenter;

public class NoteEditPresenter extends BasePresenter
        implements ContextPresenterContract, LoaderManager.LoaderCallbacks {

    /**
     * deliverCategories and onLoaderReset act only on a loader with this id. It must differ from
     * other loaders on the same LoaderManager.
     */
    private int loaderId = 600000;

    /**
     * Set only from the "note_entity" extra in readIntent. The setters and saveNote dereference
     * it, so readIntent must supply it first.
     */
    private Note note;

    /**
     * saveNote clears it, and onExitRequested closes directly only when it is false.
     */
    private boolean modified = false;

    /**
     * Read from the "copy" extra; when true, saveNote also copies the title and body to the
     * clipboard.
     */
    private boolean copyMode = false;

    public NoteEditPresenter(DialogViewContract view, Context context, LoaderManager loaderManager) {
        super(view, context, loaderManager);
    }

    /**
     * Pushes the flag to the view on every call, even when it is unchanged; deliverCategories
     * calls it with the current value to show the flag again after each delivery.
     */
    private void setModified(boolean modified) {
        ((DialogViewContract) getView()).showModified(modified);
        this.modified = modified;
    }

    @Override
    public void onTitleChanged(String text) {
        note.setTitle(text);
        setModified(true);
    }

    @Override
    public void onExitRequested() {
        if (!modified) {
            ((DialogViewContract) getView()).close();
        }
        else {
            ((DialogViewContract) getView()).confirmDiscard();
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        deliverCategories(loader, (List<Category>) data);
    }

    @Override
    public RepositoryLoader onCreateLoader(int id, Bundle args) {
        if (id == loaderId) {
            return new RepositoryLoader(getContext(), new CategoryDao(getContext()));
        }
        return null;
    }

    /**
     * The list is only shown for this loader id, but the note itself is shown after every
     * delivery, and the mark of pending changes with it.
     */
    public void deliverCategories(Loader loader, List<Category> data) {
        if (loader.getId() == loaderId) {
            ((DialogViewContract) getView()).showCategories(data);
        }
        ((DialogViewContract) getView()).showNote(note);
        setModified(modified);
    }

    @Override
    public void saveNote() {
        // A null or empty title blocks the save, and the modified flag stays as it was.
        if (TextUtils.isEmpty(note.getTitle())) {
            ((DialogViewContract) getView()).showEmptyTitle();
        }
        else {
            BaseDao dao = new NoteDao(getContext());
            // The creation time is stamped only on a note without one, so saving an existing note
            // keeps its original time.
            if (note.getCreatedDatetime() == null || note.getCreatedDatetime().isEmpty()) {
                note.setCreatedDatetime(DateFormatter.format(new Date()));
            }
            dao.save(note);

            if (copyMode) {
                ClipboardHelper clipboardHelper = new ClipboardHelper(getContext());
                clipboardHelper.copyText(note.getTitle(), note.getBody());
            }
            setModified(false);
            ((DialogViewContract) getView()).close();
        }
    }

    @Override
    public void startLoading(Bundle args) {
        // initLoader reuses a loader already registered under loaderId instead of creating a new
        // one.
        getLoaderManager().initLoader(loaderId, args, this);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (loader.getId() == loaderId) {
            ((DialogViewContract) getView()).showCategories(null);
        }
    }

    @Override
    public void setCategoryId(long id) {
        note.setCategoryId(id);
        setModified(true);
    }

    @Override
    public void readIntent(Intent intent) {
        super.readIntent(intent);

        if (intent != null && intent.hasExtra("note_entity")) {
            note = (Note)intent.getSerializableExtra("note_entity");
        }

        if (intent != null && intent.hasExtra("copy")) {
            // The flag changes only when the extra is present, so an intent without it keeps the
            // previous value, which is false at first.
            copyMode = intent.getBooleanExtra("copy", false);
        }
    }

    @Override
    public void setBody(String text) {
        note.setBody(text);
        setModified(true);
    }
}
