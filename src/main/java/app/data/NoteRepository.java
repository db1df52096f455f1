/*
 * Declares the note list queries; each takes a CancellationSignal so a running provider query can
 * be cancelled.
 */
package app.data;

import androidx.core.os.CancellationSignal;

import app.dao.Repository;

import java.util.List;

public interface NoteRepository extends Repository {
    List listNotesByCategory(long categoryId, CancellationSignal cancellationSignal);

    List searchNotes(String query, CancellationSignal cancellationSignal);

    List listRecentNotes(CancellationSignal cancellationSignal);

    List listDeletedNotes(CancellationSignal cancellationSignal);

    List listFavoriteNotes(CancellationSignal cancellationSignal);
}
