/*
 * Loads the list of actions for a note dialog and shows it. startLoading passes the args to loader
 * -20000, and onCreateLoader builds a NoteDialogLoader from the "entity" note and the
 * "external_dialog" flag in those args. The actions, or null on reset, go to the view.
 */
package app.clipboard.ui;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import app.model2.Note;
import app.share.Action;
import app.ui.ActionPresenterContract;
import app.ui.ActionViewContract;
import loader.NoteDialogLoader;
import presenter.BasePresenter;

/**
 * Presenter for the note dialog.
 *
 */
public class ViewNotePresenter extends BasePresenter
implements ActionPresenterContract, LoaderManager.LoaderCallbacks {

    /**
     * deliverActions and onLoaderReset act only on this id.
     */
    private int loaderId = -20000;

    public ViewNotePresenter(ActionViewContract view, Context context, 
    		LoaderManager loaderManager) {
        super(view, context, loaderManager);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        deliverActions(loader, (List<Action>) data);
    }

    @Override
    public NoteDialogLoader onCreateLoader(int id, Bundle args) {
        if (id == loaderId) {
            // args must be non-null and carry the note under "entity"; a missing "external_dialog"
            // reads as false.
            Note entity = (Note)args.getSerializable("entity");
            boolean externalDialog = args.getBoolean("external_dialog", false);
            return new NoteDialogLoader(getContext(), entity, externalDialog);
        }
        return null;
    }

    public void deliverActions(Loader loader, List<Action> data) {
        // With no view attached the delivery is dropped, and the same guard protects
        // onLoaderReset.
        if (getView() == null) {
            return;
        }

        if (loader.getId() == loaderId) {
            ((ActionViewContract)getView()).showActions(data);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (getView() == null) {
            return;
        }

        if (loader.getId() == loaderId) {
            ((ActionViewContract)getView()).showActions(null);
        }
    }

    @Override
    public void startLoading(Bundle args) {
        // initLoader reuses an existing loader for this id, so later args are ignored until that
        // loader is destroyed.
        getLoaderManager().initLoader(loaderId, args, this);
    }
}
