/*
 * Marker interface that extends NoteListScreen and declares no methods of its own.
 */
package app.ui;

public interface NoteListEmptyScreen extends NoteListScreen {
}
