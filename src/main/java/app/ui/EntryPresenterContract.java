package app.ui;

import android.os.Bundle;

import lifecycle.LifecycleDelegate;

public interface EntryPresenterContract extends LifecycleDelegate {
    void restoreState(Bundle bundle);

    /**
     * Takes the same text, favorite and id triple as EntryViewContract.setEntry and showEntry.
     */
    void saveEntry(String text, boolean favorite, long id);
}
