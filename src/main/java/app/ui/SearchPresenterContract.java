package app.ui;

import lifecycle.LifecycleDelegate;

public interface SearchPresenterContract extends LifecycleDelegate {
    void onClose();

    void onSearchSelected();

    /**
     * Uses a long id, like SearchListViewContract.setSelectedId.
     */
    void setSelectedId(long id);
}
