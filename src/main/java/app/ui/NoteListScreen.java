package app.ui;

import java.util.List;
import java.util.TreeSet;

import app.mvp.MvpView;

import app.model2.Note;

public interface NoteListScreen extends MvpView {
    void clear();

    void onNoteChanged(Note note);

    void setLoading(boolean loading);

    void setRefreshing(boolean refreshing);

    /**
     * Takes a long id, like the other setSelectedId methods.
     */
    void setSelectedId(long id);

    void showCategories(List list);

    void showDialog(String title, String message);

    void showError(String message);

    void showList(List list);

    void showNote(Note note);

    void showNoteDetail(Note note);

    void showNotes(List list);

    /**
     * The raw TreeSet keeps its elements ordered. Its element type is unchecked.
     */
    void showSelection(TreeSet selectedIds, boolean active);

    void showTitle(String title);
}
