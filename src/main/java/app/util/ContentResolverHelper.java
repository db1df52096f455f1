/*
 * Wraps a ContentResolver so update and delete go through one object; each method forwards its
 * arguments unchanged and returns the resolver's count of affected rows.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

public class ContentResolverHelper {
    private final ContentResolver contentResolver;

    public ContentResolverHelper(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return contentResolver.update(uri, values, selection, selectionArgs);
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return contentResolver.delete(uri, selection, selectionArgs);
    }
}
