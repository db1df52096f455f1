/*
 * Drives a note detail screen: it takes the note from the launching intent, reloads it from
 * storage on a background thread and pushes it with its category to the view. onStart loads the
 * note and registers a content observer on that note's URI. Each change notification posts to a
 * ReloadHandler, which calls loadNote again, and onStop unregisters the observer. Each load runs a
 * NoteLoader thread whose result travels back as a Bundle to a NoteResultHandler, which calls
 * onNoteLoaded. The note and category fields are the shared state that the edit, share, copy,
 * favorite and delete actions read.
 */
package app.clipboard.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;

import app.core.ClipboardHelper;
import app.data.CategoryDao;
import app.data.NoteDao;
import app.database.NoteContract;
import app.model2.Category;
import app.model2.Note;
import presenter.BasePresenter;
import app.ui.NoteDetailPresenterContract;
import app.ui.NoteDetailViewContract;
import belvotro.clipboard.R;

public class NoteDetailPresenter extends BasePresenter
        implements NoteDetailPresenterContract {

    /**
     * The note shown and acted on, set from the intent by onIntent and replaced by each non-null
     * load result. copyNote, setFavorite, onShowText and loadNote dereference it without a check,
     * so it must be set before they run.
     */
    private Note note;
    private Category category;
    /**
     * Non-null only once onStart has registered it; onStop unregisters it but leaves the field
     * set.
     */
    private NoteChangeObserver observer;

    public NoteDetailPresenter(NoteDetailViewContract view, Context context) {
        super(view, context);
    }

    @Override
    public void onEdit() {
        NoteDetailViewContract view = (NoteDetailViewContract) getView();
        view.openEditor(note);
    }

    @Override
    public void onShare() {
        NoteDetailViewContract view = (NoteDetailViewContract) getView();
        view.shareNote(note);
    }

    /**
     * Moves the note to the trash.
     */
    @Override
    public void deleteNote() {
        NoteDao repository = new NoteDao(getContext());
        repository.setNotesDeleted(Collections.singletonList(note), true);
    }

    @Override
    public void showFavorite() {
        if (note != null) {
            NoteDetailViewContract view = (NoteDetailViewContract) getView();
            view.setFavoriteState(note.isFavorite());
        }
    }

    @Override
    public void onShowNote() {
        NoteDetailViewContract view = (NoteDetailViewContract) getView();
        view.showNote(note);
    }

    @Override
    public void copyNote(boolean finish) {
        ClipboardHelper copyHelper = new ClipboardHelper(getContext());
        copyHelper.copyText(note.getTitle(), note.getBody());
        NoteDetailViewContract view = (NoteDetailViewContract) getView();
        view.showToast(R.string.toast_copied);
        // When finish is true, finishAffinity runs after the copy and the toast.
        if (finish) {
            view.finishHostActivity();
        }
    }

    @Override
    public void onReload() {
        this.loadNote();
    }

    @Override
    public void setFavorite(boolean favorite) {
        // The in-memory note is changed first, so update persists the new flag and later
        // showFavorite calls read it.
        note.setFavorite(favorite);
        NoteDao repository = new NoteDao(getContext());
        repository.update(note);
    }

    @Override
    public void onShowText() {
        // A null or empty title becomes "", so htmlEncode always gets a non-null string.
        String title = TextUtils.isEmpty(note.getTitle()) ? "" : note.getTitle();
        // The body is encoded before newlines are replaced. In the other order the inserted tags
        // would be escaped too. Example: "a<b\nc" becomes "a&lt;b<br>c".
        String body = TextUtils.htmlEncode(note.getBody());
        body = body.replaceAll("\n", "<br>");
        NoteDetailViewContract view = (NoteDetailViewContract) getView();
        // The title is only encoded, so a newline in it stays as it is instead of becoming a <br>
        // tag.
        view.showText(body, TextUtils.htmlEncode(title));
    }

    @Override
    public void onStart() {
        super.onStart();
        // loadNote reads note.getId(), so note must already hold a value here, normally one set by
        // onIntent.
        this.loadNote();
        if (note != null) {
            // The handler is created here, so it is bound to the Looper of the thread running
            // onStart, and reload requests run on that thread.
            Handler handler = new ReloadHandler(this);
            this.observer = new NoteChangeObserver(handler);
            ContentResolver contentResolver = getContext().getContentResolver();
            Uri uri = Uri.withAppendedPath(NoteContract.directoryUri,
                    Long.toString(note.getId()));
            // notifyForDescendants is false, so only changes reported for this exact note URI
            // trigger a reload.
            contentResolver.registerContentObserver(uri, false, observer);
        }
    }

    @Override
    public void onNoteLoaded(Note note, Category category) {
        // Null results keep the previous values: if the loader finds no category, the old category
        // stays and the view is shown with it.
        if (note != null) {
            this.note = note;
        }
        if (category != null) {
            this.category = category;
        }
        NoteDetailViewContract view = (NoteDetailViewContract) getView();
        view.showNoteDetails(this.note, this.category);
    }

    @Override
    public void onIntent(Intent intent) {
        super.onIntent(intent);
        if (intent != null && intent.hasExtra("note_entity")) {
            // A note passed as a serializable extra under "note_entity" replaces the current one;
            // an intent without that extra leaves the field unchanged.
            note = (Note) intent.getSerializableExtra("note_entity");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (observer != null) {
            ContentResolver contentResolver = getContext().getContentResolver();
            contentResolver.unregisterContentObserver(observer);
        }
    }

    @Override
    public void loadNote() {
        // A new handler and thread are made on each call; the handler is created on the calling
        // thread, so the result is delivered back to that thread.
        NoteResultHandler resultHandler = new NoteResultHandler(this);
        NoteLoader loader
                = new NoteLoader(getContext().getApplicationContext(), resultHandler);
        // The id is captured now, so the loader never sees later changes to the note field.
        loader.setNoteId(note.getId());
        Thread thread = new Thread(loader);
        thread.start();
    }

    private static class NoteChangeObserver extends ContentObserver {

        private Handler handler;

        public NoteChangeObserver(Handler handler) {
            // Passing the handler to super makes onChange run on that handler's thread; the empty
            // message then asks ReloadHandler to reload.
            super(handler);
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handler.sendEmptyMessage(0);
        }
    }

    private static class NoteLoader implements Runnable {

        private long noteId;
        private NoteResultHandler handler;
        private NoteDao noteRepository;
        private CategoryDao categoryRepository;

        public NoteLoader(Context context, NoteResultHandler handler) {
            this.handler = handler;
            noteRepository = new NoteDao(context);
            categoryRepository = new CategoryDao(context);
        }

        public void setNoteId(long noteId) {
            this.noteId = noteId;
        }

        @Override
        public void run() {
            // Runs on the background thread; the category lookup uses the loaded note's category
            // id.
            Note note = noteRepository.getById(noteId);
            Category category = categoryRepository.getById(note.getCategoryId());
            Bundle bundle = new Bundle();
            // These keys must match the ones NoteResultHandler.handleMessage reads back.
            bundle.putSerializable("note", note);
            bundle.putSerializable("category", category);
            Message message = new Message();
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    private static class NoteResultHandler extends Handler {

        /**
         * Weak, so a pending load does not keep the presenter reachable; if the presenter has been
         * collected, the result is dropped.
         */
        private WeakReference reference;

        public NoteResultHandler(NoteDetailPresenterContract presenter) {
            reference = new WeakReference(presenter);
        }

        public NoteDetailPresenterContract getPresenter() {
            return (NoteDetailPresenterContract) reference.get();
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            NoteDetailPresenterContract presenter = getPresenter();
            if (presenter != null) {
                Bundle data = message.getData();
                // A missing key yields null, which onNoteLoaded treats as a signal to keep the
                // current value.
                Note note = data.containsKey("note")
                        ? (Note) data.getSerializable("note") : null;
                Category category = data.containsKey("category")
                        ? (Category) data.getSerializable("category") : null;
                presenter.onNoteLoaded(note, category);
            }
        }
    }

    private static class ReloadHandler extends Handler {

        private WeakReference reference;

        public ReloadHandler(NoteDetailPresenterContract presenter) {
            reference = new WeakReference(presenter);
        }

        public NoteDetailPresenterContract getPresenter() {
            return (NoteDetailPresenterContract) reference.get();
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            NoteDetailPresenterContract presenter = getPresenter();
            if (presenter != null) {
                // The message content is ignored, and any message starts a fresh load.
                presenter.loadNote();
            }
        }
    }
}
