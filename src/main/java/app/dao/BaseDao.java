/*
 * Implements generic create, read, update and delete over a content provider: subclasses supply
 * the URI, the column projection and a RowMapper, and every read goes through toList, which maps
 * each cursor row to an item. Writes turn items into ContentValues through the same mapper and
 * address single rows by appending the item id to getUri(). save and update(item, insertIfNew)
 * choose between insert and update from the id, with -1 meaning the item is not yet stored.
 */
package app.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.ContentResolverCompat;
import androidx.core.os.CancellationSignal;

import java.util.ArrayList;
import java.util.List;

import app.base.AdapterItem;

/**
 * Reads and writes items through the content provider of getUri(). An item with id -1 is new.
 */
public abstract class BaseDao implements Repository {
    /**
     * Used only to reach the content resolver.
     */
    protected Context context;

    public BaseDao(Context context) {
        this.context = context;
    }

    public ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    public abstract Uri getUri();

    public abstract String[] getProjection();

    public abstract RowMapper getMapper();

    /**
     * Maps every row and closes the cursor.
     */
    public List toList(Cursor cursor) {
        // Iteration starts at the cursor's current position, so a fresh cursor yields every row
        // and an empty one yields an empty list.
        List items = new ArrayList();
        while (cursor.moveToNext()) {
            items.add(getMapper().fromCursor(cursor));
        }
        cursor.close();
        return items;
    }

    @Override
    public List listAll(CancellationSignal cancellationSignal) {
        // No selection, arguments or sort order are given, so all rows come back in the provider's
        // default order; cancelling the signal aborts the query.
        return toList(ContentResolverCompat.query(getContentResolver(), getUri(), getProjection(), null, null, null, cancellationSignal));
    }

    public <T extends AdapterItem> T getById(long id) {
        // Queries the single-row URI formed by appending the id; no match returns null, and the
        // result is cast unchecked to whatever T the caller expects.
        List items = toList(getContentResolver().query(ContentUris.withAppendedId(getUri(), id), getProjection(), null, null, null));
        return items.isEmpty() ? null : (T) items.get(0);
    }

    /**
     * Stores the item as a new row and sets the new id on it.
     */
    public AdapterItem insert(AdapterItem item) {
        // parseId reads the id from the last path segment of the returned row URI, so a URI ending
        // in /42 gives the item id 42.
        Uri uri = getContentResolver().insert(getUri(), getMapper().toContentValues(item));
        item.setId(ContentUris.parseId(uri));
        return item;
    }

    public void update(AdapterItem item) {
        // Only the row with the item's id is addressed, so an item still at -1 matches no stored
        // row.
        getContentResolver().update(ContentUris.withAppendedId(getUri(), item.getId()), getMapper().toContentValues(item), null, null);
    }

    public AdapterItem update(AdapterItem item, boolean insertIfNew) {
        // Example: id -1 with insertIfNew true is inserted and receives its new id; id 7 is
        // updated in place; with insertIfNew false even id -1 goes to update.
        if (insertIfNew && item.getId() == -1) {
            return insert(item);
        }
        update(item);
        return item;
    }

    public AdapterItem save(AdapterItem item) {
        return save(item, true);
    }

    /**
     * A new item is always inserted; an existing one is written only when overwrite is set.
     */
    public AdapterItem save(AdapterItem item, boolean overwrite) {
        // Example: overwrite false with id 7 returns the item unchanged without any provider call,
        // while id -1 is inserted whatever overwrite is.
        return overwrite || item.getId() == -1 ? update(item, true) : item;
    }

    public void delete(AdapterItem item) {
        getContentResolver().delete(ContentUris.withAppendedId(getUri(), item.getId()), null, null);
    }

    public void deleteNotes(List items, boolean permanently) {
        // Each item is deleted with its own provider call.
        for (Object item : items) {
            delete((AdapterItem) item);
        }
    }
}
