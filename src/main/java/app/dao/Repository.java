/*
 * Declares the read side shared by the DAOs: listing every row with a cancellation signal, plus
 * the mapper type that converts rows and items.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.core.os.CancellationSignal;

import java.util.List;

import app.base.AdapterItem;

public interface Repository {
    /**
     * Converts between a row of the repository's URI and its item.
     */
    interface RowMapper {
        AdapterItem fromCursor(Cursor cursor);

        ContentValues toContentValues(AdapterItem item);
    }

    List listAll(CancellationSignal cancellationSignal);
}
