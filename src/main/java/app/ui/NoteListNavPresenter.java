package app.ui;

/**
 * Adds search submission, the no-results case and query changes to NoteListPresenter.
 */
public interface NoteListNavPresenter extends NoteListPresenter {
    void submitSearch();

    void onNoResults();

    void onQueryChanged(String query);
}
