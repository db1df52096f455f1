package app.ui;

import android.os.Bundle;

import lifecycle.LifecycleDelegate;

import app.model2.Note;

public interface ItemPresenterContract extends LifecycleDelegate {
    /**
     * onCreate takes a Bundle, and onNoteSelected takes a single Note.
     */
    void onCreate(Bundle bundle);

    void onNoteSelected(Note note);
}
