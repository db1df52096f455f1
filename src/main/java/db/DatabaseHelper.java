/*
 * Creates and upgrades the database by delegating to the category and note contracts, always
 * categories first, and offers row helpers on the writable database.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.database.CategoryContract;
import app.database.NoteContract;

/**
 * The database shared by the category and note providers.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "clipboard.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new numbers the
     * next time the database opens.
     */
    private static final int DATABASE_VERSION = 10;

    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Kept for the contracts, which receive it when creating and upgrading their tables.
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CategoryContract.createTable(db, context);
        NoteContract.createTable(db, context);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CategoryContract.upgradeTable(db, oldVersion, newVersion, context);
        NoteContract.upgradeTable(db, oldVersion, newVersion, context);
    }

    public SQLiteDatabase getDatabase() {
        // Opening waits for the first call; getWritableDatabase creates or upgrades the database
        // at that point.
        return getWritableDatabase();
    }

    public long insertRow(String table, ContentValues values) {
        // insert returns the new row id, or -1 when the row could not be inserted.
        return getDatabase().insert(table, null, values);
    }

    public int updateById(String table, ContentValues values, String id) {
        // The id is bound as an argument to the where clause; the result is the number of rows
        // changed, 0 when no row has that id.
        return getDatabase().update(table, values, "_id = ?", new String[]{id});
    }

    public int deleteById(String table, String id) {
        return getDatabase().delete(table, "_id = ?", new String[]{id});
    }
}
