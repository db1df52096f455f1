/*
 * Backs the recycle bin list. A loader reads the deleted notes, and the actions restore notes,
 * update them again, mark notes deleted or delete them, each through a new NoteDao.
 * Selection-based actions copy the selected notes, run the list action and then clear the
 * selection. emptyTrash fetches the deleted notes on a plain thread and hands them through
 * UiHandler to notifyDeleted, which deletes them and tells the view.
 */
package app.clipboard.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import androidx.core.os.CancellationSignal;
import androidx.loader.app.LoaderManager;
import app.data.NoteDao;
import app.data.NoteRepository;
import app.model2.Note;
import app.ui.NoteListActionsPresenter;
import app.ui.NoteListSelectionScreen;
import loader.RepositoryLoader;
import app.dao.BaseDao;
import listing.LoaderPresenter;

public class RecycleBinPresenter extends LoaderPresenter 
    implements NoteListActionsPresenter {

    /**
     * Holds the presenter weakly, so a pending message does not keep it alive; a message arriving
     * after collection is dropped. The no-argument Handler constructor binds to the creating
     * thread's Looper, so emptyTrash needs a Looper thread.
     */
    private static class UiHandler extends Handler {

        private WeakReference<NoteListActionsPresenter> presenter;

        public UiHandler(NoteListActionsPresenter presenter) {
            this.presenter = new WeakReference<NoteListActionsPresenter>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj holds the deleted-notes list posted by RecycleBinFetchTask.
            List<Note> notes = (List<Note>)msg.obj;
            
            if (presenter.get() != null) {
                presenter.get().notifyDeleted(notes);
            }
        }
    }

    /**
     * Runs on the thread started by emptyTrash. It reads the deleted notes without a cancellation
     * signal and posts the list to the handler as message 0.
     */
    private static class RecycleBinFetchTask implements Runnable {
        private NoteDao dao;
        private Handler handler;

        public RecycleBinFetchTask(Context context, Handler handler) {
            // The DAO is built on the application context, so the running thread holds that
            // context rather than the one passed in.
            this.dao = new NoteDao(context.getApplicationContext());
            this.handler = handler;
        }

        @Override
        public void run() {
            List data = dao.listDeletedNotes(null);
            handler.sendMessage(handler.obtainMessage(0, data));
        }

    }

    private static class RecycleBinLoader extends RepositoryLoader {

        public RecycleBinLoader(Context context, NoteRepository source) {
            super(context, source);
        }

        @Override
        protected List loadInBackground(CancellationSignal cs) {
            return ((NoteRepository)source).listDeletedNotes(cs);
        }
    }

    
    public RecycleBinPresenter(NoteListSelectionScreen view, Context context,
            LoaderManager loaderManager) {
        super(view, context, loaderManager);
    }

    @Override
    public void restoreSelectedFromTrash() {
        // The selected values are copied into a new list first, because the map is cleared right
        // after and its values view would empty with it.
        List<Note> selection = new ArrayList<Note>();
        selection.addAll(getSelection().values());
        restoreFromTrash(selection);
        getSelection().clear();
        setSelectionMode(false);
    }

    @Override
    public void restoreNotes(List<Note> notes) {
        BaseDao dao = new NoteDao(getContext());

        for (Note note : notes) {
            /* reset the ID */
            note.resetId();
            // Each note gets resetId before update(note, true), and the view is notified once for
            // the whole list afterwards.
            dao.update(note, true);
        }

        notifyChanged(notes);
    }

    @Override
    public void restoreFromTrash(List<Note> notes) {
        NoteDao dao = new NoteDao(getContext());
        dao.setNotesDeleted(notes, false);

        // Only a single-note call removes that note from the selection and ends selection mode.
        // Multi-note callers such as restoreSelectedFromTrash clear the selection themselves.
        if (notes.size() == 1) {
            Note note = notes.get(0);
            if (getSelection().containsKey(note.getId())) {
                getSelection().remove(note.getId());
            }
            // Example: restoring one selected note removes its id from the selection and leaves
            // selection mode. Restoring three notes changes neither, and an empty list only
            // reaches onNotesRemoved.
            setSelectionMode(false);
        }
        ((NoteListSelectionScreen)getView()).onNotesRemoved(notes);
    }

    @Override
    public void restoreNotesSilently(List<Note> notes) {
        // Same steps as restoreNotes, without notifyChanged.
        BaseDao dao = new NoteDao(getContext());

        for (Note note : notes) {
            /* reset the ID */
            note.resetId();
            dao.update(note, true);
        }
    }

    @Override
    public void moveNotesToTrash(List<Note> notes) {
        NoteDao dao = new NoteDao(getContext());
        // Marks the notes deleted rather than deleting them; purgeNotes and notifyDeleted are the
        // methods that call deleteNotes.
        dao.setNotesDeleted(notes, true);

        notifyChanged(notes);
    }

    @Override
    public void purgeSelected() {
        List<Note> selection = new ArrayList<Note>();
        selection.addAll(getSelection().values());
        purgeNotes(selection);
        getSelection().clear();
        setSelectionMode(false);
    }

    @Override
    public void purgeNotes(List<Note> notes) {
        NoteDao dao = new NoteDao(getContext());

        dao.deleteNotes(notes, true);

        // As in restoreFromTrash, only a single-note call touches the selection here.
        if (notes.size() == 1) {
            Note note = notes.get(0);
            if (getSelection().containsKey(note.getId())) {
                getSelection().remove(note.getId());
            }
            setSelectionMode(false);
        }

        ((NoteListSelectionScreen)getView()).onNotesPurged(notes);
    }

    @Override
    public void emptyTrash() {
        /* load data on a separate thread */
        (new Thread(new RecycleBinFetchTask(getContext(), new UiHandler(this)))).start();
    }

    @Override
    public void notifyDeleted(List<Note> notes) {
        NoteDao dao = new NoteDao(getContext());
        // Runs on the handler's thread once the fetch completes, and deletes the fetched notes
        // with the same call that purgeNotes uses.
        dao.deleteNotes(notes, true);
        
        ((NoteListSelectionScreen)getView()).onNotesDeleted(notes);
    }

    @Override
    public RepositoryLoader onCreateLoader(int id, Bundle args) {
        if (id == getLoaderId(args)) {
            return new RecycleBinLoader(context, new NoteDao(context));
        }
        return null;
    }
}
