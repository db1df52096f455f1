/*
 * Display contract for a note list: opening a note in the editor or the viewer, dialogs and
 * confirmations, sharing text with or without a subject, messages, and toggles for the placeholder
 * and for dragging.
 */
package app.ui;

import java.util.List;
import java.util.TreeSet;

import app.mvp.MvpView;

import app.model2.Category;
import app.model2.Note;

public interface NoteListScreen extends MvpView {
    void showChangeCategoryDialog(Category excluded);

    void openNoteEditor(Note note);

    void setPlaceholderVisible(boolean visible);

    void setDragEnabled(boolean enabled);

    /**
     * Takes a long category id.
     */
    void showMergeDialog(long id);

    void confirmDeleteNotes(List list);

    void shareTextWithSubject(String text, String subject);

    void printMessage(String message);

    void confirmRestoreNotes(List list);

    void openNoteViewer(Note note);

    void showNoteActionDialog(Note note);

    void showNotes(List list);

    /**
     * A TreeSet keeps the selected ids sorted and without duplicates, and the boolean reports
     * whether selection is active.
     */
    void onSelectionChanged(TreeSet selectedIds, boolean active);

    void shareText(String text);
}
