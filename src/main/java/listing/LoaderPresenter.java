/*
 * Drives a note list screen: loads notes through the LoaderManager, tracks a selection and turns
 * list actions into NoteDao writes. startLoading, reached from both onRestoreState and init,
 * passes this object to initLoader as the callbacks. Results come back through onLoadFinished to
 * deliverNotes, which keeps them for selectAllNotes and shows them. The selection map is shared by
 * every bulk action; each action reads it, then calls setSelectionMode(false), which clears it and
 * tells the view. The class is abstract and does not define onCreateLoader, so subclasses supply
 * the loader.
 */
package listing;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import app.data.NoteDao;
import app.database.NoteContract;
import app.model2.Category;
import app.model2.Note;
import app.ui.NoteListPresenter;
import app.ui.NoteListScreen;
import presenter.BasePresenter;

/**
 * Presenter of a note list. It loads the notes with its LoaderManager, keeps the selected
 * notes by id in the order they were selected and writes the list's actions through NoteDao.
 */
public abstract class LoaderPresenter extends BasePresenter implements NoteListPresenter, LoaderManager.LoaderCallbacks {

    /**
     * Keyed by note id, so a note is selected at most once. LinkedHashMap keeps insertion order,
     * which is the selection order used by merge and share.
     */
    private Map<Long, Note> selection = new LinkedHashMap<>();
    /**
     * Last delivered list, read by selectAllNotes; it starts empty, so selecting all before the
     * first load adds nothing.
     */
    private List notes = new ArrayList();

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
        // initLoader keeps an existing loader with this id and its last result. A repeated start,
        // on restore and again from init, therefore reconnects instead of reloading, and args only
        // reach a newly created loader.
        loaderManager.initLoader(getLoaderId(args), args, this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        deliverNotes(loader, (List) data);
    }

    /**
     * After a reset the old data is no longer valid, so the view gets null instead of the old
     * list.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        ((NoteListScreen) getView()).showNotes(null);
    }

    /**
     * Shows the notes; an empty list goes to onEmptyList.
     */
    public void deliverNotes(Loader loader, List data) {
        // Stored before showing, so selectAllNotes works on exactly what the view lists.
        notes = data;
        ((NoteListScreen) getView()).showNotes(data);
        // Null and empty are treated alike and the placeholder stays; only a non-empty list hides
        // it, through hideLoading and setLoading(false).
        if (data == null || data.isEmpty()) {
            onEmptyList();
        } else {
            hideLoading();
        }
    }

    /**
     * An empty list shows the placeholder.
     */
    public void onEmptyList() {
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
        // Entering selection mode keeps the selection; only leaving it clears. Either way the view
        // receives a sorted copy of the ids, so selection order 7, 3 reaches it as [3, 7].
        if (!enabled) {
            selection.clear();
        }
        ((NoteListScreen) getView()).onSelectionChanged(new TreeSet<>(selection.keySet()), true);
    }

    public void notifyChanged(List notes) {
        // Tells content observers of the note directory URI that its data changed, so loaders
        // watching that URI load again.
        getContext().getContentResolver().notifyChange(NoteContract.directoryUri, null);
    }

    /**
     * The list's view asks again for the notes, so a new view gets them too.
     */
    @Override
    public void init(Bundle args) {
        startLoading(args);
    }

    @Override
    public void onNoteTapped(Note note) {
        ((NoteListScreen) getView()).openNoteViewer(note);
    }

    @Override
    public void onNoteLongTapped(Note note) {
        toggleNoteSelection(note);
    }

    @Override
    public void toggleNoteSelection(Note note) {
        // remove returns the removed note, so null means the id was not selected and the tap adds
        // it. The mode then follows whether anything is left, so removing the last note leaves
        // selection mode.
        if (selection.remove(note.getId()) == null) {
            selection.put(note.getId(), note);
        }
        setSelectionMode(!selection.isEmpty());
    }

    @Override
    public void onActionModeDestroyed() {
        setSelectionMode(false);
    }

    @Override
    public void selectAllNotes() {
        // put on a key already in a LinkedHashMap does not move it, so notes that were already
        // selected keep their earlier place in the order.
        for (Object note : notes) {
            selection.put(((Note) note).getId(), (Note) note);
        }
        setSelectionMode(true);
    }

    @Override
    public void setNotePinned(Note note, boolean favorite) {
        // Changes the passed object itself, then writes the whole note back.
        note.setFavorite(favorite);
        new NoteDao(getContext()).update(note);
    }

    @Override
    public void pinSelectedNotes() {
        // One update per selected note.
        for (Note note : selection.values()) {
            setNotePinned(note, true);
        }
        setSelectionMode(false);
    }

    /**
     * The copy is stored as a new row with the same text, category and position.
     */
    @Override
    public void duplicateNote(Note note) {
        // resetId acts on the passed note itself, so the caller's object no longer carries the
        // original's id after this call.
        note.resetId();
        new NoteDao(getContext()).insert(note);
    }

    /**
     * The selected notes are copied into one new note, named and placed in the merge dialog.
     */
    @Override
    public void mergeSelectedNotes() {
        ((NoteListScreen) getView()).showMergeDialog(selection.values().iterator().next().getCategoryId());
    }

    /**
     * The merged note joins the bodies in selection order, or in list position order.
     */
    @Override
    public void onEntryChanged(String title, boolean byPosition, long categoryId) {
        // Copied from the selection, so sorting never reorders the map.
        List<Note> merged = new ArrayList<>(selection.values());
        if (byPosition) {
            // Sorts by ascending list position; the sort is stable, so equal positions keep
            // selection order. For example, B (position 10) selected before A (position -10) gives
            // A then B by position, and B then A otherwise.
            Collections.sort(merged, Comparator.comparingInt(Note::getPosition));
        }
        StringBuilder body = new StringBuilder();
        for (Note note : merged) {
            // The blank-line separator is added only once something has been written, so an empty
            // first body means the next body gets no separator.
            body.append(body.length() > 0 ? "\n\n" : "").append(note.getBody());
        }
        Note note = new Note();
        note.setTitle(title);
        note.setBody(body.toString());
        note.setCategoryId(categoryId);
        // The merged note is a new row; the source notes are left as they are.
        new NoteDao(getContext()).insert(note);
        setSelectionMode(false);
    }

    /**
     * Sharing hands the note's text, with its title as the subject, to another app.
     */
    @Override
    public void shareNote(Note note) {
        ((NoteListScreen) getView()).shareTextWithSubject(note.getBody(), note.getTitle());
    }

    @Override
    public void shareSelectedNotes() {
        StringBuilder text = new StringBuilder();
        // Joined the same way as a merge, always in selection order.
        for (Note note : selection.values()) {
            text.append(text.length() > 0 ? "\n\n" : "").append(note.getBody());
        }
        ((NoteListScreen) getView()).shareText(text.toString());
        setSelectionMode(false);
    }

    /**
     * The notes go to the trash; the view offers to undo it through restoreFromTrash.
     */
    @Override
    public void trashNotes(List notes) {
        // Marks the notes deleted first, then the view offers the undo for the same list.
        new NoteDao(getContext()).setNotesDeleted(notes, true);
        ((NoteListScreen) getView()).confirmDeleteNotes(notes);
    }

    @Override
    public void deleteSelectedNotes() {
        // Copied into a new list before setSelectionMode(false) clears the map, so the list handed
        // to the view keeps its notes.
        trashNotes(new ArrayList<>(selection.values()));
        setSelectionMode(false);
    }

    /**
     * Takes the notes back out of the trash.
     */
    @Override
    public void restoreFromTrash(List<Note> notes) {
        new NoteDao(getContext()).setNotesDeleted(notes, false);
    }

    /**
     * The view offers to undo it through restoreNotes.
     */
    @Override
    public void restoreSelectedNotes() {
        // Copied for the same reason: the map is cleared below, but the view's undo still needs
        // these notes.
        List<Note> restored = new ArrayList<>(selection.values());
        new NoteDao(getContext()).setNotesDeleted(restored, false);
        ((NoteListScreen) getView()).confirmRestoreNotes(restored);
        setSelectionMode(false);
    }

    /**
     * Writes the notes back as they were before.
     */
    @Override
    public void restoreNotes(List<Note> notes) {
        // One DAO, one update per note. Each note's current fields are written, so the list must
        // hold the state to return to.
        NoteDao dao = new NoteDao(getContext());
        for (Note note : notes) {
            dao.update(note);
        }
    }

    /**
     * The picker leaves out the category of the selected notes.
     */
    @Override
    public void moveSelectedToCategory() {
        Category current = new Category();
        // Needs at least one selected note; the category comes from the first note in selection
        // order.
        current.setId(selection.values().iterator().next().getCategoryId());
        ((NoteListScreen) getView()).showChangeCategoryDialog(current);
    }

    @Override
    public void onCategorySelected(Category category) {
        // Moves a copy of the selection, then clears it.
        new NoteDao(getContext()).moveNotesToCategory(new ArrayList<>(selection.values()), category);
        setSelectionMode(false);
    }

    @Override
    public void moveNote(Note note, int position) {
        // DataLayerTest shows the DAO shifting the following notes' positions around the moved
        // note.
        new NoteDao(getContext()).moveNote(note, position);
    }
}
