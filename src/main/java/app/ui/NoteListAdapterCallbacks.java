/*
 * Extends NoteListCallbacks with hover and press callbacks keyed by an int position.
 */
package app.ui;

public interface NoteListAdapterCallbacks extends NoteListCallbacks {
    void onItemHovered(int position);

    void onItemPressed(int position);
}
