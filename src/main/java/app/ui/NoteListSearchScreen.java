package app.ui;

/**
 * Adds showing the results of a query and the no-results case to NoteListScreen.
 */
public interface NoteListSearchScreen extends NoteListScreen {
    void showResults(String query);

    void showNoResults();
}
