/*
 * Defines the note table's schema, content URIs and query projection, creates the table with one
 * welcome note, and adds columns when upgrading from an older database version. created_datetime
 * defaults to the current timestamp and is_deleted and is_favorite to 0. category_id is required,
 * so every note must belong to a category.
 */
package app.database;

import app.data.NoteDao;
import app.model2.Note;
import app.core.DateFormatter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Date;

import belvotro.clipboard.R;

public abstract class NoteContract implements BaseColumns {
    public static final Uri directoryUri = Uri.parse("content://com.belvotro.clipboard.pro.note/directory");
    public static final Uri positionUri = Uri.parse("content://com.belvotro.clipboard.pro.note/position");
    public static final Uri cleanCategoryUri = Uri.parse("content://com.belvotro.clipboard.pro.note/clean_category");
    public static final Uri cleanTrashUri = Uri.parse("content://com.belvotro.clipboard.pro.note/clean_trash");
    public static final String[] projection = {"_id", "position", "title", "body", "category_id", "created_datetime",
            "deleted_datetime", "is_deleted", "is_favorite", "search_index"};

    public static void createTable(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE note (_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT NULL,body TEXT NOT NULL,created_datetime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,position INTEGER,category_id INTEGER NOT NULL,is_deleted INTEGER NOT NULL DEFAULT 0,is_favorite INTEGER NOT NULL DEFAULT 0,deleted_datetime DATETIME NULL,search_index TEXT NULL);");
        NoteDao dao = new NoteDao(context);
        Note note = new Note();
        note.setBody(context.getString(R.string.welcome_note_body));
        note.setTitle(context.getString(R.string.welcome_note_title));
        note.setCreatedDatetime(DateFormatter.format(new Date()));
        // Id 1 is the first row of the category table, the default category, when that table was
        // created and seeded before this one.
        note.setCategoryId(1L);
        db.insert("note", null, dao.getMapper().toContentValues(note));
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion, Context context) {
        // Only databases older than version 10 get the two new columns.
        if (oldVersion < 10) {
            // Each ALTER has its own try block, so a column that already exists does not stop the
            // other from being added.
            try {
                db.execSQL("ALTER TABLE note ADD COLUMN is_favorite INTEGER NOT NULL DEFAULT 0;");
            } catch (Exception e) {
            }
            try {
                db.execSQL("ALTER TABLE note ADD COLUMN title TEXT NULL;");
            } catch (Exception e) {
            }
        }
    }
}
