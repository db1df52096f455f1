/*
 * Adds trash controls to a note list backed by a RecycleBinPresenter: the options menu empties the
 * whole trash, and the action-mode menu restores or purges the selected notes. The delegate
 * reports each finished operation through onNotesRemoved, onNotesPurged or onNotesDeleted with the
 * affected notes. Each of these shows a snackbar whose undo sends the same list to a different
 * delegate call.
 */
package belvotro.clipboard.view.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.loader.app.LoaderManager;

import java.util.List;

import app.clipboard.ui.RecycleBinPresenter;
import app.dialogs.ListSnackbar;
import app.notes.list.NoteListFragment;
import app.ui.NoteListSelectionScreen;
import belvotro.clipboard.R;

/**
 * Trash section: the trashed notes. The selection is restored or deleted for good, the menu
 * empties the trash; each of these can be undone from the snackbar.
 */
public class TrashFragment extends NoteListFragment<RecycleBinPresenter> implements NoteListSelectionScreen {

    @Override
    public RecycleBinPresenter createDelegate() {
        return new RecycleBinPresenter(this, getContext(), LoaderManager.getInstance(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the trash options menu is not shown.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.trash, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Here action_delete_all comes from the options menu and empties the trash; the same id in
        // the action-mode menu purges only the selection in onToolbarItemClick.
        if (item.getItemId() == R.id.action_delete_all) {
            getDelegate().emptyTrash();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void inflateActionMenu(Menu menu) {
        // Inflated through the activity's menu inflater into the action mode's menu.
        requireActivity().getMenuInflater().inflate(R.menu.trash_action_mode, menu);
    }

    @Override
    protected void onToolbarItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_restore_all:
                getDelegate().restoreSelectedFromTrash();
                break;
            case R.id.action_delete_all:
                getDelegate().purgeSelected();
                break;
            default:
                // Other items fall through to NoteListFragment's handling.
                super.onToolbarItemClick(item);
        }
    }

    @Override
    public void onNotesRemoved(List list) {
        // Shown after restoring; undo moves those notes back into the trash.
        new ListSnackbar(list, R.string.message_notes_restored)
                .showUndoSnackbar(new ListSnackbar.ListUndoListener() {
                    @Override
                    public void onUndoList(List items) {
                        getDelegate().moveNotesToTrash(items);
                    }
                }, getView());
    }

    @Override
    public void onNotesPurged(List list) {
        // Undo hands the purged list to restoreNotes.
        new ListSnackbar(list, R.string.message_notes_purged)
                .showUndoSnackbar(new ListSnackbar.ListUndoListener() {
                    @Override
                    public void onUndoList(List items) {
                        getDelegate().restoreNotes(items);
                    }
                }, getView());
    }

    @Override
    public void onNotesDeleted(List list) {
        // After emptying the trash, undo brings the notes back through restoreNotesSilently.
        new ListSnackbar(list, R.string.message_trash_emptied)
                .showUndoSnackbar(new ListSnackbar.ListUndoListener() {
                    @Override
                    public void onUndoList(List items) {
                        getDelegate().restoreNotesSilently(items);
                    }
                }, getView());
    }
}
