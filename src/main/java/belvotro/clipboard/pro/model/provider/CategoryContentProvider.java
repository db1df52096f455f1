/*
 * Serves the category table through a content provider. A static UriMatcher maps a directory URI,
 * a single-row URI with a numeric id and a reposition URI to codes 1, 2 and 3, and query, insert,
 * update and delete each branch on that code. New rows get the next position number, and saving
 * is_default on a row through insert or a single-row update first clears the flag on every other
 * row. Each write notifies observers and asks the backup agent for a backup.
 */
package belvotro.clipboard.pro.model.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import belvotro.clipboard.pro.ClipboardBackupAgent;
import belvotro.clipboard.pro.library.db.provider.ContentProviderBase;
import belvotro.clipboard.pro.model.contract.CategoryContract;

public class CategoryContentProvider extends ContentProviderBase {

    /**
     * Built once for the class; codes 1, 2 and 3 are the values every switch below tests.
     */
    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.example.clipboard.pro.category", "directory",    1);
        uriMatcher.addURI("com.example.clipboard.pro.category", "directory/#", 2);
        uriMatcher.addURI("com.example.clipboard.pro.category", "position/#", 3);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String where = selection;
        switch (uriMatcher.match(uri)) {
            case 1:
                // A directory query with no sort order comes back ordered by position.
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = "position ASC";
                }
                break;
            case 2:
                // For a URI ending in /7, a caller selection "a = ?" becomes "(a = ?) AND _id =
                // 7", so both conditions must hold; with no selection only the id test is used.
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(where)) {
                    where = "_id = " + id;
                } else {
                    where = "(" + where + ") AND _id = " + id;
                }
                break;
            // The reposition URI (code 3) cannot be queried and ends up here as well.
            default: {
                throw new IllegalArgumentException("Wrong URI: " + uri);
            }
        }
        Cursor cursor = DbHelper.getDatabase().query("category", projection, where, selectionArgs, null, null, sortOrder);
        // The cursor watches the requested URI, so later notifyChange calls on it tell its
        // observers to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Returns one past the highest stored position, e.g. 31 when the largest is 30, and stays 1 if
     * no row is read.
     */
    private long getNextPosition() {
        long itemPosition = 1;
        String sql = "SELECT MAX(position) AS pos" +
                " FROM category";
        Cursor cursor = DbHelper.getDatabase().rawQuery(sql, new String[]{});
        if (cursor.moveToFirst()) {
            itemPosition = 1 + cursor.getLong(cursor.getColumnIndex("pos"));
        }
        cursor.close();
        return itemPosition;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri resultUri = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                // A missing or zero position is treated as unset and replaced by the next free
                // one.
                if (!values.containsKey("position") || values.getAsLong("position") == 0) {
                    values.put("position", getNextPosition());
                }
                long rowID = DbHelper.insert("category", values);
                // Boolean.TRUE.equals treats a missing or null is_default as false without
                // unboxing.
                if (Boolean.TRUE.equals(values.getAsBoolean("is_default"))) {
                    // Runs after the insert because the new row id is needed to set the flag on
                    // it.
                    markDefaultCategoryById(rowID);
                }
                resultUri = ContentUris.withAppendedId(CategoryContract.CONTENT_URI, rowID);
                getContext().getContentResolver().notifyChange(resultUri, null);
                break;
        }
        // Backup is requested even when the URI is not the directory and null is returned.
        ClipboardBackupAgent.requestBackup(getContext());
        return resultUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int result = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                result = DbHelper.getDatabase().delete("category", selection, selectionArgs);
                break;
            case 2:
                result = DbHelper.deleteById("category", uri.getLastPathSegment());
                break;
        }
        // Observers of the URI as given are notified, whichever branch ran.
        getContext().getContentResolver().notifyChange(uri, null);
        ClipboardBackupAgent.requestBackup(getContext());
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values,
                      String selection, String[] selectionArgs) {
        int result = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                result = DbHelper.getDatabase().update("category", values,
                        selection, selectionArgs);
                break;
            case 2:
                result = DbHelper.updateById("category", values,
                        uri.getLastPathSegment());
                // Only the single-row path makes the flag exclusive; a directory update that sets
                // is_default leaves the flag on other rows unchanged.
                if (Boolean.TRUE.equals(values.getAsBoolean("is_default"))) {
                    markDefaultCategory(uri.getLastPathSegment());
                }
                break;
            case 3:
                // Shift the categories at and after the new position to make room
                String sql = "UPDATE category" +
                        " SET position = position + 10" +
                        " WHERE position >= ?";
                // Values must hold the new position. With rows at 10, 20 and 30, moving a row to
                // 20 first turns them into 10, 30 and 40, then updateById gives the moved row 20,
                // so it does not share a position with another row.
                DbHelper.getDatabase().execSQL(sql, new String[] { values.getAsString("position") });
                result = DbHelper.updateById("category", values, uri.getLastPathSegment());
                // The whole directory is notified because several rows may have changed position.
                uri = CategoryContract.CONTENT_URI;
                break;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        ClipboardBackupAgent.requestBackup(getContext());
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // Unmatched URIs, the reposition URI included, give null.
        String contentType = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                contentType = "vnd.android.cursor.dir/vnd.com.example.clipboard.pro.category";
                break;
            case 2:
                contentType = "vnd.android.cursor.item/vnd.com.example.clipboard.pro.category";
                break;
        }
        return contentType;
    }

    private void markDefaultCategoryById(long id) {
        markDefaultCategory(Long.toString(id));
    }

    /**
     * The order matters: the flag is cleared everywhere first and then set on the given id; the
     * other way round would clear the new default as well.
     */
    private void markDefaultCategory(String id) {
        String sql = "UPDATE category" +
                " SET is_default = 0" +
                " WHERE is_default = 1";
        DbHelper.getDatabase().execSQL(sql, new String[]{});

        sql = "UPDATE category" +
                " SET is_default = 1" +
                " WHERE _id = ?";
        DbHelper.getDatabase().execSQL(sql, new String[]{id});

        // Notifies the chosen row's URI; insert and update send their own notifications as well.
        getContext().getContentResolver().notifyChange(Uri.withAppendedPath(CategoryContract.CONTENT_URI, id), null);
    }

}
