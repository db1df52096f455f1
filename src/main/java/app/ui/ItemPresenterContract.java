package app.ui;

import android.os.Bundle;

import lifecycle.LifecycleDelegate;

import app.model2.Note;

public interface ItemPresenterContract extends LifecycleDelegate {
    /**
     * startLoading takes a Bundle, and copyNote takes a single Note.
     */
    void startLoading(Bundle bundle);

    void copyNote(Note note);
}
