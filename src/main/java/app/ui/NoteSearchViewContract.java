package app.ui;

import java.util.List;

import app.mvp.MvpView;

public interface NoteSearchViewContract extends MvpView {
    void clearResults();

    void setQuery(String query);

    /**
     * Selects by int index here, not by a long id.
     */
    void setSelectedIndex(int index);

    void showResults(List list);
}
