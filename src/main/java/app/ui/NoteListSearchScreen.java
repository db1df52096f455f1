package app.ui;

/**
 * Adds setting the search query and showing the search view to NoteListScreen.
 */
public interface NoteListSearchScreen extends NoteListScreen {
    void setSearchQuery(String query);

    void showSearchView();
}
