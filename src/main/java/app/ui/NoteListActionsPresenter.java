package app.ui;

import java.util.List;

/**
 * Selection callbacks take raw Lists. onSelectAll, onSelectNone and onSelectionMoved take none.
 */
public interface NoteListActionsPresenter extends NoteListPresenter {
    void onSelectAll();

    void onSelectNone();

    void onSelectionCleared(List list);

    void onSelectionChanged(List list);

    void onSelectionDeleted(List list);

    void onSelectionFavorited(List list);

    void onSelectionMoved();

    void onSelectionRestored(List list);

    void onSelectionShared(List list);
}
