/*
 * Serves the note table through a content provider with directory, single-note and move URIs, plus
 * two maintenance URIs that only delete acts on. An insert fills in the creation time, the default
 * category and a position at the top or the bottom of that category, chosen by a preference. The
 * clean_category URI soft-deletes old notes of the default category by flagging them as trashed.
 * The clean_trash URI removes trashed notes older than a second preference allows. Each delete,
 * insert and update asks the backup agent to record a change.
 */
package belvotro.clipboard.model.provider;

import db.BaseProvider;

import app.model2.PreferenceStore;

import app.database.NoteContract;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.core.DateFormatter;

import belvotro.clipboard.ClipboardBackupAgent;
import belvotro.clipboard.R;

import java.util.Calendar;
import java.util.Date;

public class NoteContentProvider extends BaseProvider {

    /**
     * Codes 4 and 5 are acted on only by delete; getType returns null for them and query throws.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.belvotro.clipboard.pro.note", "directory", 1);
        uriMatcher.addURI("com.belvotro.clipboard.pro.note", "directory/#", 2);
        uriMatcher.addURI("com.belvotro.clipboard.pro.note", "position/#", 3);
        uriMatcher.addURI("com.belvotro.clipboard.pro.note", "clean_category", 4);
        uriMatcher.addURI("com.belvotro.clipboard.pro.note", "clean_trash", 5);
    }

    // New notes go above the first or below the last note of the category, depending on the order preference
    private long computeNewPosition(long categoryId) {
        // The preference is read on each call, so a change takes effect with the next insert.
        PreferenceStore preferenceStore = new PreferenceStore(getContext());
        String query, function;
        int delta;
        // Top order takes the category's smallest position minus 10, so 30 gives 20; any other
        // setting takes the largest position plus 10, so 40 gives 50.
        if (preferenceStore.getStringFromResources(R.string.pref_new_item_order, R.string.pref_new_item_order_default)
                .equals(getContext().getString(R.string.pref_new_item_order_top))) {
            function = "MIN";
            delta = -10;
        } else {
            function = "MAX";
            delta = 10;
        }
        query = "SELECT " + function + "(position) AS pos FROM note WHERE category_id = ?";
        Cursor cursor = dbHelper.getDatabase().rawQuery(query, new String[] { Long.toString(categoryId) });
        long position = 1;
        if (cursor.moveToFirst()) {
            position = cursor.getLong(cursor.getColumnIndex("pos")) + delta;
        }
        cursor.close();
        return position;
    }

    /**
     * Returns the _id of the first row the query yields with is_default = 1, or 0 when no category
     * is flagged.
     */
    public long getDefaultCategoryId() {
        String query = "SELECT _id FROM category WHERE is_default = 1";
        Cursor cursor = dbHelper.getDatabase().rawQuery(query, new String[] { });
        long id = 0;
        if (cursor.moveToFirst()) {
            id = cursor.getLong(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        return id;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        // Codes 1 and 2 are plain deletes that return their row count; the two cleaning codes
        // return 0.
        switch (uriMatcher.match(uri)) {
            case 1:
                count = dbHelper.getDatabase().delete("note", selection, selectionArgs);
                break;
            case 2:
                count = dbHelper.deleteById("note", uri.getLastPathSegment());
                break;
            case 4:
                // Move old notes of the default category to the trash
                PreferenceStore preferenceStore = new PreferenceStore(getContext());
                // The period is a whole number of days stored as text and parsed below with
                // Integer.parseInt; the none value turns cleaning off and leaves uri as requested,
                // and any other non-numeric value throws NumberFormatException.
                String period = preferenceStore.getStringFromResources(
                        R.string.pref_clean_all_category,
                        R.string.pref_clean_all_category_default
                );
                if (!period.equals(getContext().getString(R.string.pref_clean_value_none))) {
                    // Rows are soft-deleted: is_deleted is set and deleted_datetime is stamped
                    // with the current time. The IS NULL test skips notes that are already in the
                    // trash, and the subquery limits the update to the default category.
                    StringBuilder builder = new StringBuilder()
                            .append("UPDATE note")
                            .append(" SET is_deleted = 1, deleted_datetime = ?")
                            .append(" WHERE created_datetime <= ?")
                            .append(" AND deleted_datetime IS NULL")
                            .append(" AND category_id = ");
                    builder.append("(SELECT _id FROM category WHERE is_default = 1)");
                    Calendar calendar = Calendar.getInstance();
                    // A period of 7 gives -7, so the cutoff is seven days back and notes created
                    // on or before it are trashed.
                    int days = Integer.parseInt(period) * (-1);
                    calendar.add(Calendar.DATE, days);
                    // Both times are passed through DateFormatter, the same format that insert
                    // uses for a missing created_datetime.
                    dbHelper.getDatabase().execSQL(
                            builder.toString(),
                            new String[]{
                                    DateFormatter.format(new Date()),
                                    DateFormatter.format(calendar.getTime())
                            }
                    );
                    // The directory URI is notified so that note lists reload, since rows anywhere
                    // in the category may have changed.
                    uri = NoteContract.directoryUri;
                }
                // The number of trashed rows is not reported; 0 is returned.
                count = 0;
                break;
            case 5:
                // Remove notes that have been in the trash for too long
                preferenceStore = new PreferenceStore(getContext());
                period = preferenceStore.getStringFromResources(
                        R.string.pref_clean_trash,
                        R.string.pref_clean_trash_default
                );
                if (!period.equals(getContext().getString(R.string.pref_clean_value_none))) {
                    // Only trashed rows whose deletion stamp is on or before the cutoff are
                    // removed for good; a period of 30 removes notes trashed 30 or more days ago.
                    StringBuilder builder = new StringBuilder()
                            .append("is_deleted = 1")
                            .append(" AND deleted_datetime <= ?");
                    Calendar calendar = Calendar.getInstance();
                    int days = Integer.parseInt(period) * (-1);
                    calendar.add(Calendar.DATE, days);
                    // The row count from this delete is discarded.
                    dbHelper.getDatabase().delete(
                            "note",
                            builder.toString(),
                            new String[] { DateFormatter.format(calendar.getTime()) }
                    );
                    uri = NoteContract.directoryUri;
                }
            // Code 5 has no break and runs on into default, which is where its count is set to 0.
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
        // Only the directory and single-note URIs have a MIME type.
        switch (uriMatcher.match(uri)) {
            case 1:
                type = "vnd.android.cursor.dir/vnd.com.belvotro.clipboard.pro.note";
                break;
            case 2:
                type = "vnd.android.cursor.item/vnd.com.belvotro.clipboard.pro.note";
                break;
            default:
                type = null;
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri resultUri = null;
        // Only the directory URI inserts; for any other URI null is returned after the backup
        // notification.
        if (uriMatcher.match(uri) == 1) {
            // The steps run in this order because the position depends on the resolved category: a
            // missing or empty created_datetime becomes now, and a missing or zero category_id
            // becomes the default category's id.
            if (!values.containsKey("created_datetime")
                    || TextUtils.isEmpty(values.getAsString("created_datetime"))) {
                values.put("created_datetime", DateFormatter.format(new Date()));
            }
            if (!values.containsKey("category_id") ||
                    values.getAsLong("category_id") == 0) {
                values.put("category_id", getDefaultCategoryId());
            }
            // Only after the category is settled is a missing or zero position computed within it;
            // with top order and a category minimum of 30, the new note gets 20.
            if (!values.containsKey("position") ||
                    values.getAsInteger("position") == 0) {
                values.put(
                        "position",
                        computeNewPosition(values.getAsLong("category_id"))
                );
            }
            long id = dbHelper.insertRow("note", values);
            resultUri = ContentUris.withAppendedId(NoteContract.directoryUri, id);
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
                String id = uri.getLastPathSegment();
                // The id from the path is ANDed with any caller selection, which is wrapped in
                // parentheses so that an OR inside it cannot widen the match.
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
                "note", projection,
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
                // Code 1 updates by the caller's selection and code 2 by id; neither of them moves
                // other notes.
                count = dbHelper.getDatabase().update(
                        "note",
                        values,
                        selection, selectionArgs
                );
                break;
            case 2:
                count = dbHelper.updateById(
                        "note", values, uri.getLastPathSegment()
                );
                break;
            case 3:
                // Shift the following notes of the same category down to make room for the moved one
                StringBuilder builder = new StringBuilder()
                        .append("UPDATE note")
                        .append(" SET position = position + 10")
                        .append(" WHERE position >= ?")
                        .append(" AND category_id = ?");
                // Example: moving a note to position 20 in category 3 turns that category's
                // positions 20 and 30 into 30 and 40 and leaves other categories alone. Values
                // must carry both position and category_id, and updateById then writes them to the
                // moved note.
                dbHelper.getDatabase().execSQL(
                        builder.toString(),
                        new String[] {
                                values.getAsString("position"),
                                values.getAsString("category_id")
                        }
                );
                count = dbHelper.updateById("note", values, uri.getLastPathSegment());
                // Many rows may have shifted, so observers of the whole directory are notified
                // instead of the move URI.
                uri = NoteContract.directoryUri;
                break;
            default:
                count = 0;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        ClipboardBackupAgent.notifyBackupChanged(getContext());
        return count;
    }

}
