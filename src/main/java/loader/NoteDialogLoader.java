/*
 * Builds the list of actions for a note off the main thread and caches it, so a restarted loader
 * hands back the same list without rebuilding. The save action is put first only for the external
 * dialog, and the cache is dropped on reset.
 */
package loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.util.List;

import app.model2.Note;
import app.share.Action;
import app.share.ActionFactory;
import app.share.SaveNoteAction;

/**
 * Loads the actions offered for a note on a background thread. The external dialog, shown for
 * text handed in by another app, also offers to save the text as a note.
 */
public class NoteDialogLoader extends AsyncTaskLoader {

    private Note note;
    private boolean externalDialog;
    private List data;

    public NoteDialogLoader(Context context, Note note, boolean externalDialog) {
        super(context);
        this.note = note;
        this.externalDialog = externalDialog;
    }

    @Override
    public List loadInBackground() {
        List<Action> actions = ActionFactory.createActions(note, getContext());
        if (externalDialog) {
            Action saveAction = new SaveNoteAction(getContext());
            saveAction.bind(note);
            // Index 0 puts saving ahead of the factory's actions.
            actions.add(0, saveAction);
        }
        return actions;
    }

    @Override
    public void deliverResult(Object data) {
        this.data = (List) data;
        // The result is always cached but delivered only while started. onStartLoading then
        // delivers the cached list and forces a new load only when there is none.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        data = null;
    }
}
