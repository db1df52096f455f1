/*
 * Reads, searches and updates notes through the content provider, turning rows into Note objects
 * with NoteMapper. Most list queries add an is_deleted filter and sort by the whitelisted
 * preference from getSortOrder. They all end in the overridden toList, which marks any note whose
 * body equals the current clipboard text as current. Bulk changes go through updateInBatches,
 * which splits the ids into IN (...) selections, while single moves and purges address dedicated
 * NoteContract URIs.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContentResolverCompat;
import androidx.core.os.CancellationSignal;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import belvotro.clipboard.R;
import app.base.AdapterItem;
import app.core.ClipboardHelper;
import app.core.DateFormatter;
import app.dao.BaseDao;
import app.dao.Repository;
import app.database.NoteContract;
import app.model2.Category;
import app.model2.Note;
import app.model2.PreferenceStore;
import app.util.ContentResolverHelper;

public class NoteDao extends BaseDao implements NoteRepository {
    public NoteDao(Context context) {
        super(context);
    }

    /**
     * Deletes with no selection against cleanCategoryUri; the provider behind that URI decides
     * which rows are removed.
     */
    public void purgeDeletedNotes() {
        ContentResolverHelper contentResolverHelper = new ContentResolverHelper(this.context.getContentResolver());
        contentResolverHelper.delete(NoteContract.cleanCategoryUri, null, new String[0]);
    }

    /**
     * Deletes with no selection against cleanTrashUri, leaving the choice of rows to the provider.
     */
    public void purgeAllNotes() {
        ContentResolverHelper contentResolverHelper = new ContentResolverHelper(this.context.getContentResolver());
        contentResolverHelper.delete(NoteContract.cleanTrashUri, null, new String[0]);
    }

    /**
     * Returns the first note whose body matches exactly, or null when there is no match or the
     * cursor is null. It maps the row directly instead of going through toList, so the returned
     * note never has its current flag set. The cursor is closed before returning.
     */
    public Note findNoteByBody(String body) {
        Cursor cursor = this.getContentResolver().query(this.getUri(), this.getProjection(), "body = ?", new String[]{body}, null);
        Note note = null;

        if (cursor != null && cursor.moveToFirst()) {
            note = (Note) this.getMapper().fromCursor(cursor);
        }

        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }

        return note;
    }

    /**
     * The stored preference becomes the raw sort clause of the queries, so only the three listed
     * strings pass through; any other value, say "title ASC", falls back to "position ASC".
     */
    public String getSortOrder() {
        PreferenceStore preferenceStore = new PreferenceStore(this.context);
        String order = preferenceStore.getStringOrDefault(R.string.settings_preference_notes_order, "position ASC");

        switch (order) {
            case "position ASC":
            case "created_datetime ASC":
            case "created_datetime DESC":
                return order;
            default:
                return "position ASC";
        }
    }

    /**
     * An empty list comes back as the same instance, with no query. Otherwise the result holds the
     * stored rows for those ids, ordered by getSortOrder rather than by input order, and ids with
     * no row are simply absent.
     */
    public List listNotesByIds(List notes, CancellationSignal cancellationSignal) {
        if (notes.size() == 0) {
            return notes;
        }

        Cursor cursor = ContentResolverCompat.query(
                this.context.getContentResolver(),
                this.getUri(),
                this.getProjection(),
                this.buildIdSelection(notes),
                null,
                this.getSortOrder(),
                cancellationSignal);

        return this.toList(cursor);
    }

    /**
     * Ids are inlined as numbers, so notes with ids 4 and 9 give "_id IN (4, 9)". Callers pass a
     * non-empty list.
     */
    private String buildIdSelection(List notes) {
        List ids = new ArrayList();

        for (Object noteObj : notes) {
            Note note = (Note) noteObj;
            ids.add(Long.toString(note.getId()));
        }

        return "_id IN (" + TextUtils.join(", ", ids) + ")";
    }

    /**
     * Sends the new position together with the note's category id to the per-note position URI, so
     * a move can also change category.
     */
    public void moveNote(Note note, int position) {
        ContentResolverHelper contentResolverHelper = new ContentResolverHelper(this.context.getContentResolver());
        ContentValues values = new ContentValues();
        values.put("position", position);
        values.put("category_id", note.getCategoryId());
        contentResolverHelper.update(Uri.withAppendedPath(NoteContract.positionUri, Long.toString(note.getId())), values, null, null);
    }

    public void moveNotesToCategory(List notes, Category category) {
        ContentValues values = new ContentValues();
        values.put("category_id", category.getId());
        this.updateInBatches(notes, values);
    }

    /**
     * deleted_datetime is set to the current time both when deleting and when restoring.
     */
    public void setNotesDeleted(List notes, boolean deleted) {
        ContentValues values = new ContentValues();
        values.put("is_deleted", deleted ? 1 : 0);
        values.put("deleted_datetime", DateFormatter.format(new Date()));
        this.updateInBatches(notes, values);
    }

    @Override
    public List listNotesByCategory(long categoryId, CancellationSignal cancellationSignal) {
        // categoryId is a long, so concatenating it keeps the clause numeric without a bound
        // argument.
        String selection = "is_deleted = 0" + " AND category_id = " + Long.toString(categoryId);
        Cursor cursor = ContentResolverCompat.query(
                this.context.getContentResolver(),
                this.getUri(),
                this.getProjection(),
                selection,
                null,
                this.getSortOrder(),
                cancellationSignal);

        return this.toList(cursor);
    }

    @Override
    public List searchNotes(String query, CancellationSignal cancellationSignal) {
        StringBuilder selection = new StringBuilder();
        selection.append("is_deleted = 0");
        selection.append(" AND (" + "search_index LIKE ?" + " OR body LIKE ?" + ")");

        // Every whitespace-separated word must appear, in order.
        StringBuilder likeQuery = new StringBuilder();
        likeQuery.append("%");

        // Example: "Red  car" splits into "Red" and "car" and becomes "%red%car%". A leading space
        // adds an empty first part, giving "%%red%car%", which matches the same rows.
        for (String part : query.split("\\s+")) {
            likeQuery.append(part.toLowerCase());
            likeQuery.append("%");
        }

        // An empty or blank query would produce "%%" or "%" and match every note, so " AND 0"
        // forces an empty result.
        if (TextUtils.isEmpty(query.trim())) {
            selection.append(" AND 0");
        }

        // The same pattern is bound twice, once for search_index and once for body.
        String[] selectionArgs = new String[]{likeQuery.toString(), likeQuery.toString()};
        Cursor cursor = ContentResolverCompat.query(
                this.context.getContentResolver(),
                this.getUri(),
                this.getProjection(),
                selection.toString(),
                selectionArgs,
                this.getSortOrder(),
                cancellationSignal);

        return this.toList(cursor);
    }

    @Override
    public List listRecentNotes(CancellationSignal cancellationSignal) {
        StringBuilder selection = new StringBuilder();
        selection.append("is_deleted != 1");

        Cursor cursor = ContentResolverCompat.query(
                this.context.getContentResolver(),
                this.getUri(),
                this.getProjection(),
                selection.toString(),
                null,
                "created_datetime DESC" + " LIMIT 50",
                cancellationSignal);

        return this.toList(cursor);
    }

    @Override
    public List listDeletedNotes(CancellationSignal cancellationSignal) {
        String selection = "is_deleted = 1";
        Cursor cursor = ContentResolverCompat.query(
                this.context.getContentResolver(),
                this.getUri(),
                this.getProjection(),
                selection,
                null,
                this.getSortOrder(),
                cancellationSignal);

        return this.toList(cursor);
    }

    @Override
    public List listFavoriteNotes(CancellationSignal cancellationSignal) {
        StringBuilder selection = new StringBuilder();
        selection.append("is_deleted = 0");
        selection.append(" AND is_favorite = 1");

        Cursor cursor = ContentResolverCompat.query(
                this.context.getContentResolver(),
                this.getUri(),
                this.getProjection(),
                selection.toString(),
                null,
                this.getSortOrder(),
                cancellationSignal);

        return this.toList(cursor);
    }

    // Applies the values to the given notes in chunks of 9999 ids.
    private void updateInBatches(List notes, ContentValues values) {
        if (notes.size() > 0) {
            ContentResolverHelper contentResolverHelper = new ContentResolverHelper(this.context.getContentResolver());
            int offset = 0;

            while (offset < notes.size()) {
                // Example: 20000 notes give the ranges 0–9998, 9999–19997 and 19998–19999, which
                // means three updates of 9999, 9999 and 2 ids.
                List currentList = notes.subList(offset, Math.min(offset + 9999, notes.size()));

                if (currentList.size() > 0) {
                    contentResolverHelper.update(NoteContract.directoryUri, values, this.buildIdSelection(currentList), new String[0]);
                }

                offset += 9999;
            }
        }
    }

    @Override
    public Uri getUri() {
        return NoteContract.directoryUri;
    }

    @Override
    public String[] getProjection() {
        return NoteContract.projection;
    }

    @Override
    public Repository.RowMapper getMapper() {
        return new NoteMapper();
    }

    @Override
    public List toList(Cursor cursor) {
        List notes = super.toList(cursor);
        String clipboardText = new ClipboardHelper(this.context).readClipboardText();

        if (!TextUtils.isEmpty(clipboardText)) {
            Iterator iterator = notes.iterator();

            while (iterator.hasNext()) {
                Note note = (Note) iterator.next();

                if (note.getBody().equals(clipboardText)) {
                    note.setCurrent(true);
                }
            }
        }

        return notes;
    }

    public static class NoteMapper implements RowMapper {
        @Override
        public Note fromCursor(Cursor cursor) {
            // Each named column must be in the projection, or getColumnIndex returns -1 and the
            // read fails.
            Note note = new Note();
            note.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            note.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            note.setBody(cursor.getString(cursor.getColumnIndex("body")));
            note.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
            note.setCreatedDatetime(cursor.getString(cursor.getColumnIndex("created_datetime")));
            note.setDeletedDatetime(cursor.getString(cursor.getColumnIndex("deleted_datetime")));
            note.setCategoryId(cursor.getLong(cursor.getColumnIndex("category_id")));
            note.setDeleted(cursor.getInt(cursor.getColumnIndex("is_deleted")) == 1);
            note.setSearchIndex(cursor.getString(cursor.getColumnIndex("search_index")));
            note.setFavorite(cursor.getInt(cursor.getColumnIndex("is_favorite")) == 1);
            return note;
        }

        @Override
        public ContentValues toContentValues(AdapterItem item) {
            return this.buildContentValues((Note) item);
        }

        /**
         * The id and the current flag are left out, so current never reaches the store.
         */
        public ContentValues buildContentValues(Note note) {
            ContentValues values = new ContentValues();
            values.put("title", note.getTitle());
            values.put("body", note.getBody());
            values.put("position", note.getPosition());
            values.put("created_datetime", note.getCreatedDatetime());
            values.put("deleted_datetime", note.getDeletedDatetime());
            values.put("category_id", note.getCategoryId());
            values.put("is_deleted", note.isDeleted());
            values.put("search_index", note.getSearchIndex());
            values.put("is_favorite", note.isFavorite());
            return values;
        }
    }
}
