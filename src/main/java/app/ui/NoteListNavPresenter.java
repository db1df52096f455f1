package app.ui;

/**
 * Adds navigation, filter clearing and query setting to NoteListPresenter.
 */
public interface NoteListNavPresenter extends NoteListPresenter {
    void openNavigation();

    void clearFilter();

    void setQuery(String query);
}
