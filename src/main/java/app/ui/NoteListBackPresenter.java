/*
 * Extends NoteListPresenter with one callback, taking no arguments, for the empty-list case.
 */
package app.ui;

public interface NoteListBackPresenter extends NoteListPresenter {
    void onEmptyList();
}
