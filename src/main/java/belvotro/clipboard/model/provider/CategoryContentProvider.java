/*
 * Serves the category table through a content provider with three URI shapes: the whole directory,
 * one category by numeric id, and a move request by id. An insert with no position, or a position
 * of 0, is placed one after the current maximum. A row saved with is_default true becomes the only
 * flagged default through setDefaultCategory. Every delete, insert and update asks the backup
 * agent to record a change, even when the URI matched nothing. Deletes and updates also notify
 * observers of the request URI, or of the directory after a move.
 */
package belvotro.clipboard.model.provider;

import db.BaseProvider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.database.CategoryContract;

import belvotro.clipboard.ClipboardBackupAgent;

public class CategoryContentProvider extends BaseProvider {

    /**
     * Maps request URIs to codes 1 to 3; any other URI matches NO_MATCH and falls to the default
     * branches below.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Code 1 is the whole category table.
        uriMatcher.addURI("com.belvotro.clipboard.pro.category", "directory", 1);
        // Code 2 is one category; the # wildcard matches only a numeric segment, which later
        // serves as the _id.
        uriMatcher.addURI("com.belvotro.clipboard.pro.category", "directory/#", 2);
        // Code 3 moves the category whose id is the last segment; only update acts on it, and
        // getType returns null for it.
        uriMatcher.addURI("com.belvotro.clipboard.pro.category", "position/#", 3);
    }

    /**
     * Returns one past the largest stored position, so a maximum of 30 gives 31; 1 is the value
     * kept when the cursor has no row.
     */
    private long getNextPosition() {
        Cursor cursor = dbHelper.getDatabase().rawQuery(
                "SELECT MAX(position) AS pos FROM category",
                new String[]{});
        long position = 1;
        if (cursor.moveToFirst()) {
            position = cursor.getLong(cursor.getColumnIndex("pos")) + 1;
        }
        cursor.close();
        return position;
    }

    /**
     * Takes the row id from insertRow and passes it on as text, because setDefaultCategory binds
     * it as a SQL argument and also appends it to a URI.
     */
    private void markDefaultCategory(long id) {
        setDefaultCategory(Long.toString(id));
    }

    /**
     * Clears the flag from every category and then sets it on the given _id. The order matters,
     * since reversing the two statements would clear the new default as well. Afterwards only that
     * row carries is_default = 1, and observers of its item URI are told.
     */
    private void setDefaultCategory(String categoryId) {
        StringBuilder builder = new StringBuilder()
                .append("UPDATE category")
                .append(" SET is_default = 0")
                .append(" WHERE is_default = 1");
        dbHelper.getDatabase().execSQL(builder.toString(), new String[]{});
        builder = new StringBuilder()
                .append("UPDATE category")
                .append(" SET is_default = 1")
                .append(" WHERE _id = ?");
        dbHelper.getDatabase().execSQL(builder.toString(), new String[] { categoryId });
        getContext().getContentResolver().notifyChange(
                Uri.withAppendedPath(CategoryContract.directoryUri, categoryId),
                null
        );
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        // Code 1 deletes by the caller's selection and code 2 deletes one row by id; a move or
        // unknown URI deletes nothing but still notifies observers and marks the backup changed.
        switch (uriMatcher.match(uri)) {
            case 1:
                count = dbHelper.getDatabase().delete(
                        "category",
                        selection,
                        selectionArgs
                );
                break;
            case 2:
                count = dbHelper.deleteById("category", uri.getLastPathSegment());
                break;
            default:
                count = 0;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        ClipboardBackupAgent.notifyBackupChanged(getContext());
        return count;
    }

    @Override
    public String getType(Uri uri) {
        String type;
        // Only the directory and single-item URIs have a MIME type; the move URI and unknown URIs
        // get null.
        switch (uriMatcher.match(uri)) {
            case 1:
                type = "vnd.android.cursor.dir/vnd.com.belvotro.clipboard.pro.category";
                break;
            case 2:
                type = "vnd.android.cursor.item/vnd.com.belvotro.clipboard.pro.category";
                break;
            default:
                type = null;
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri resultUri = null;
        // Only the directory URI inserts; for any other URI nothing is written and null is
        // returned, yet the backup agent is still notified.
        if (uriMatcher.match(uri) == 1) {
            // A missing or zero position means the new category goes after the last one, as
            // computed by getNextPosition.
            if (!values.containsKey("position") ||
                    values.getAsLong("position") == 0) {
                values.put("position", getNextPosition());
            }
            long id = dbHelper.insertRow("category", values);
            // Boolean.TRUE.equals treats a missing is_default as false, so only an explicit true
            // moves the default flag to the new row.
            if (Boolean.TRUE.equals(values.getAsBoolean("is_default"))) {
                markDefaultCategory(id);
            }
            // The returned URI is the directory URI with the new id appended, which this provider
            // matches as code 2.
            resultUri = ContentUris.withAppendedId(CategoryContract.directoryUri, id);
            getContext().getContentResolver().notifyChange(resultUri, null);
        }
        ClipboardBackupAgent.notifyBackupChanged(getContext());
        return resultUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (uriMatcher.match(uri)) {
            case 1:
                // The directory listing is sorted by position when the caller gives no order.
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = "position ASC";
                }
                break;
            case 2:
                // The id from the path is ANDed with any caller selection, which is wrapped in
                // parentheses so that an OR inside it cannot widen the match.
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id = " + id;
                } else {
                    selection = "(" + selection + ") AND _id = " + id;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        Cursor cursor = dbHelper.getDatabase().query(
                "category",
                projection,
                selection, selectionArgs, null, null, sortOrder
        );
        // Registering the request URI lets the cursor reload when notifyChange is called for that
        // URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        switch (uriMatcher.match(uri)) {
            case 1:
                // Code 1 updates rows by the caller's selection and does not clear the default
                // flag on other rows.
                count = dbHelper.getDatabase().update(
                        "category",
                        values,
                        selection,
                        selectionArgs
                );
                break;
            case 2:
                count = dbHelper.updateById(
                        "category", values, uri.getLastPathSegment()
                );
                // After a by-id update with is_default true, every other category loses the flag.
                if (Boolean.TRUE.equals(values.getAsBoolean("is_default"))) {
                    setDefaultCategory(uri.getLastPathSegment());
                }
                break;
            case 3:
                // Shift the following categories down to make room for the moved one
                StringBuilder builder = new StringBuilder()
                        .append("UPDATE category")
                        .append(" SET position = position + 10")
                        .append(" WHERE position >= ?");
                // Example: moving a category to position 20 first turns positions 20 and 30 into
                // 30 and 40, then updateById writes 20 to the moved row; values must carry the
                // target position.
                dbHelper.getDatabase().execSQL(
                        builder.toString(),
                        new String[] { values.getAsString("position") }
                );
                count = dbHelper.updateById(
                        "category", values, uri.getLastPathSegment()
                );
                // Many rows may have shifted, so observers of the whole directory are notified
                // instead of the move URI.
                uri = CategoryContract.directoryUri;
                break;
            default:
                count = 0;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        ClipboardBackupAgent.notifyBackupChanged(getContext());
        return count;
    }

}
