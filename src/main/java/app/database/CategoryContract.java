/*
 * Defines the category table's schema, content URIs and query projection, and creates the table
 * seeded with a default category and one other category. The count column in the projection comes
 * from a subquery that counts notes with a matching category_id, so it reflects the notes at query
 * time.
 */
package app.database;

import app.data.CategoryDao;
import app.model2.Category;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import belvotro.clipboard.R;

public abstract class CategoryContract implements BaseColumns {
    public static final Uri directoryUri = Uri.parse("content://com.belvotro.clipboard.pro.category/directory");
    public static final Uri positionUri = Uri.parse("content://com.belvotro.clipboard.pro.category/position");
    /**
     * The last entry is an SQL expression aliased to count, so it works only in queries whose FROM
     * includes the category table.
     */
    public static final String[] projection = {"_id", "name", "position", "is_default", "(SELECT COUNT(*) FROM note WHERE note.category_id = category._id) AS count"};

    public static void createTable(SQLiteDatabase db, Context context) {
        db.execSQL("CREATE TABLE category (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,position INTEGER,is_default INTEGER NOT NULL DEFAULT 0);");
        // The DAO is used only for its mapper to build ContentValues; the rows are inserted
        // through the db passed in.
        CategoryDao dao = new CategoryDao(context);
        Category defaultCategory = new Category();
        defaultCategory.setName(context.getString(R.string.default_category_name));
        defaultCategory.setDefault(true);
        defaultCategory.setPosition(10);
        Category otherCategory = new Category();
        otherCategory.setName(context.getString(R.string.second_category_name));
        otherCategory.setDefault(false);
        otherCategory.setPosition(20);
        // The default category is inserted first, so on the new AUTOINCREMENT table it receives
        // _id 1.
        db.insert("category", null, dao.getMapper().toContentValues(defaultCategory));
        db.insert("category", null, dao.getMapper().toContentValues(otherCategory));
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion, Context context) {
    }
}
