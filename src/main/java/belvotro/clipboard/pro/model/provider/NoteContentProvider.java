/*
 * Serves the note table through a content provider, with a directory URI, a single-row URI, a
 * reposition URI and two cleanup URIs that only delete handles. Inserts fill in a creation time,
 * the default category and a position at the start or end of that category, chosen by a
 * preference. The cleanup codes read periods in days from preferences: code 4 moves old notes of
 * the default category to the trash by setting is_deleted and deleted_datetime, and code 5 deletes
 * notes whose time in the trash is past its period. Each write notifies observers and asks for a
 * backup.
 */
package belvotro.clipboard.pro.model.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import belvotro.clipboard.pro.ClipboardBackupAgent;
import belvotro.clipboard.pro.R;
import belvotro.clipboard.pro.library.DateFormatter;
import belvotro.clipboard.pro.library.db.provider.ContentProviderBase;
import belvotro.clipboard.pro.model.Preferences;
import belvotro.clipboard.pro.model.contract.NoteContract;

import java.util.Calendar;
import java.util.Date;

public class NoteContentProvider extends ContentProviderBase {

    private static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.example.clipboard.pro.note", "directory",     1);
        uriMatcher.addURI("com.example.clipboard.pro.note", "directory/#", 2);
        uriMatcher.addURI("com.example.clipboard.pro.note", "position/#", 3);
        uriMatcher.addURI("com.example.clipboard.pro.note", "clean_category", 4);
        uriMatcher.addURI("com.example.clipboard.pro.note", "clean_trash", 5);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String where = selection;
        // Only codes 1 and 2 can be queried; the reposition and cleanup codes fall to the default
        // and throw.
        switch (uriMatcher.match(uri)) {
            case 1:
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = "position ASC";
                }
                break;
            case 2:
                String id = uri.getLastPathSegment();
                // A URI ending in /7 turns a caller selection "a = ?" into "(a = ?) AND _id = 7".
                if (TextUtils.isEmpty(where)) {
                    where = "_id = " + id;
                } else {
                    where = "(" + where + ") AND _id = " + id;
                }
                break;
            default: {
                throw new IllegalArgumentException("Wrong URI: " + uri);
            }
        }
        Cursor cursor = DbHelper.getDatabase().query("note", projection, where, selectionArgs, null, null, sortOrder);
        // The cursor watches the requested URI, so later changes notified on it reach its
        // observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Places a new note 10 after the category's largest position, or 10 before its smallest when
     * the preference asks for the start; with positions 10 to 50 that gives 60 at the end or 0 at
     * the start. It stays 1 if no row is read.
     */
    private long getNextNotePosition(long categoryId) {
        Preferences prefs = new Preferences(getContext());
        long itemPosition = 1;
        String minMaxFunction = "MAX";
        int minMaxIncrement = 10;
        // New notes go either to the end or to the start of the category
        if (prefs.getStringPreference(R.string.opt_new_note_position,
                R.string.opt_default_new_note_position).equals(
                getContext().getString(R.string.opt_value_new_note_position_start))) {
            minMaxFunction = "MIN";
            minMaxIncrement = -10;
        }
        String sql = "SELECT " + minMaxFunction + "(position) AS pos" +
                " FROM note" +
                " WHERE category_id = ?";
        Cursor cursor = DbHelper.getDatabase().rawQuery(sql, new String[] { Long.toString(categoryId) });
        if (cursor.moveToFirst()) {
            itemPosition = minMaxIncrement + cursor.getLong(cursor.getColumnIndex("pos"));
        }
        cursor.close();
        return itemPosition;
    }

    /**
     * Returns the id of the row with is_default = 1, or 0 when none is read; if several rows carry
     * the flag, the first row read is used.
     */
    public long getDefaultCategoryId() {
        long defaultCategoryId = 0L;
        String sql = "SELECT _id FROM category WHERE " +
                "is_default = 1";
        Cursor cursor = DbHelper.getDatabase().rawQuery(sql, new String[]{});
        if (cursor.moveToFirst()) {
            defaultCategoryId = cursor.getLong(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        return defaultCategoryId;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri resultUri = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                if (!values.containsKey("created_datetime")
                    || TextUtils.isEmpty(values.getAsString("created_datetime"))) {
                    // Stored with DateFormatter, the same formatter that produces the cutoff
                    // strings the cleanup codes compare against.
                    values.put("created_datetime", DateFormatter.format(new Date()));
                }
                // The category is resolved before the position because the position is computed
                // within that category.
                if (!values.containsKey("category_id") || values.getAsLong("category_id") == 0) {
                    values.put("category_id", getDefaultCategoryId());
                }
                // A missing or zero position is treated as unset and replaced by the next one in
                // the note's category.
                if (!values.containsKey("position") || values.getAsInteger("position") == 0) {
                    values.put("position", getNextNotePosition(values.getAsLong("category_id")));
                }
                long rowID = DbHelper.insert("note", values);
                resultUri = ContentUris.withAppendedId(NoteContract.CONTENT_URI, rowID);
                getContext().getContentResolver().notifyChange(resultUri, null);
                break;
        }
        ClipboardBackupAgent.requestBackup(getContext());
        return resultUri;
    }

    @Override
    public int update(Uri uri, ContentValues values,
                      String selection, String[] selectionArgs) {
        int result = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                result = DbHelper.getDatabase().update("note", values,
                        selection, selectionArgs);
                break;
            case 2:
                result = DbHelper.updateById("note", values,
                        uri.getLastPathSegment());
                break;
            case 3:
                // Shift the notes of the category at and after the new position to make room
                String sql = "UPDATE note" +
                            " SET position = position + 10" +
                            " WHERE position >= ?" +
                            " AND category_id = ?";
                // Values must hold both position and category_id; only notes of that category at
                // or after the new position move up by 10 before updateById gives the moved note
                // its place.
                DbHelper.getDatabase().execSQL(sql, new String[] { values.getAsString("position"),
                        values.getAsString("category_id") });
                result = DbHelper.updateById("note", values, uri.getLastPathSegment());
                // The whole directory is notified because several notes may have changed position.
                uri = NoteContract.CONTENT_URI;
                break;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        ClipboardBackupAgent.requestBackup(getContext());
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int result = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                result = DbHelper.getDatabase().delete("note", selection, selectionArgs);
                break;
            case 2:
                result = DbHelper.deleteById("note", uri.getLastPathSegment());
                break;
            // This code updates rows instead of deleting them, and the method returns 0 because
            // result is left unchanged.
            case 4: {
                // Move old notes of the default category to the trash
                String autocleanCategoryPeriod = new Preferences(getContext()).getStringPreference(
                        R.string.opt_autodelete_period, R.string.opt_default_autodelete_period);
                // Unless the preference equals the 'none' value it must parse as a number of days;
                // with 30, notes created on or before this moment 30 days ago are trashed.
                if (!autocleanCategoryPeriod.equals(getContext().getString(R.string.opt_value_period_none))) {
                    Calendar date = Calendar.getInstance();
                    date.add(Calendar.DATE, -Integer.parseInt(autocleanCategoryPeriod));
                    // Only notes not already in the trash (deleted_datetime null) in the default
                    // category are changed, and each is stamped with the current time as its
                    // deletion time.
                    String sqlAutoclean = "UPDATE note" +
                            " SET is_deleted = 1, deleted_datetime = ?" +
                            " WHERE created_datetime <= ?" +
                            " AND deleted_datetime IS NULL" +
                            " AND category_id = " +
                            "(SELECT _id FROM category" +
                            " WHERE is_default = 1)";
                    DbHelper.getDatabase().execSQL(sqlAutoclean, new String[]{ DateFormatter.format(new Date()),
                            DateFormatter.format(date.getTime()) });
                    // With a period set the whole directory is notified; with 'none' the cleanup
                    // URI itself is notified and no rows change.
                    uri = NoteContract.CONTENT_URI;
                }
                break;
            }
            case 5: {
                // Remove notes that have stayed in the trash too long
                String autocleanTrashPeriod = new Preferences(getContext()).getStringPreference(
                        R.string.opt_autoclean_trash_period, R.string.opt_default_autoclean_trash_period);
                if (!autocleanTrashPeriod.equals(getContext().getString(R.string.opt_value_period_none))) {
                    Calendar date = Calendar.getInstance();
                    // With a period of 7, a note trashed 3 days ago is kept and one trashed 8 days
                    // ago is removed; the count from this delete is not kept, so the method
                    // returns 0.
                    date.add(Calendar.DATE, -Integer.parseInt(autocleanTrashPeriod));
                    String clause = "is_deleted = 1 AND deleted_datetime <= ?";
                    DbHelper.getDatabase().delete("note", clause, new String[] { DateFormatter.format(date.getTime()) });
                    uri = NoteContract.CONTENT_URI;
                }
                break;
            }
        }
        // Observers of the URI as given, or of the directory set above, are notified.
        getContext().getContentResolver().notifyChange(uri, null);
        ClipboardBackupAgent.requestBackup(getContext());
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // The reposition and cleanup URIs give null.
        String contentType = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                contentType = "vnd.android.cursor.dir/vnd.com.example.clipboard.pro.note";
                break;
            case 2:
                contentType = "vnd.android.cursor.item/vnd.com.example.clipboard.pro.note";
                break;
        }
        return contentType;
    }

}
