/*
 * Reads and writes category rows through the content provider, turning each cursor row into a
 * Category with CategoryMapper and back into ContentValues. Query methods build a selection, run
 * it through ContentResolverCompat with the caller's CancellationSignal, and hand the cursor to
 * the inherited toList, which uses getMapper. The directory URI and projection come from
 * CategoryContract, while position changes go to a separate per-id URI.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.ContentResolverCompat;
import androidx.core.os.CancellationSignal;

import java.util.List;

import belvotro.clipboard.R;
import app.base.AdapterItem;
import app.dao.BaseDao;
import app.dao.Repository;
import app.database.CategoryContract;
import app.model2.Category;
import app.util.ContentResolverHelper;

public class CategoryDao extends BaseDao implements CategoryRepository {

    public CategoryDao(Context context) {
        super(context);
    }

    @Override
    public List listOtherCategories(CancellationSignal cancellationSignal, Category exceptCategory) {
        String selection = "_id <> ?";
        String[] selectionArgs = {Long.toString(exceptCategory.getId())};
        Cursor cursor = ContentResolverCompat.query(getContentResolver(), getUri(), getProjection(), selection, selectionArgs, null, cancellationSignal);
        return toList(cursor);
    }

    @Override
    public List listCategoriesWithHeader(CancellationSignal cancellationSignal) {
        List categories = listAll(cancellationSignal);
        Category header = new Category();
        header.setName(context.getResources().getString(R.string.new_category));
        header.setId(-1);
        categories.add(0, header);
        return categories;
    }

    @Override
    public String[] getProjection() {
        return CategoryContract.projection;
    }

    /**
     * Writes only the position column to CategoryContract.positionUri with the category id
     * appended, so id 7 goes to that URI plus "/7". No selection is sent, so the URI alone picks
     * the row.
     */
    public void updatePosition(Category category, int position) {
        ContentResolverHelper contentResolverHelper = new ContentResolverHelper(this.context.getContentResolver());
        ContentValues values = new ContentValues();
        values.put("position", position);
        contentResolverHelper.update(Uri.withAppendedPath(CategoryContract.positionUri, Long.toString(category.getId())), values, null, null);
    }

    @Override
    public Uri getUri() {
        return CategoryContract.directoryUri;
    }

    @Override
    public Repository.RowMapper getMapper() {
        return new CategoryMapper();
    }

    public static class CategoryMapper implements RowMapper {
        @Override
        public Category fromCursor(Cursor cursor) {
            Category category = new Category();

            category.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            category.setName(cursor.getString(cursor.getColumnIndex("name")));
            category.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
            category.setDefault(false);

            if (cursor.getInt(cursor.getColumnIndex("is_default")) == 1) {
                category.setDefault(true);
            }

            category.setCount(cursor.getInt(cursor.getColumnIndex("count")));
            return category;
        }

        @Override
        public ContentValues toContentValues(AdapterItem item) {
            return this.buildContentValues((Category) item);
        }

        /**
         * Neither the id nor count is written, so both are only ever read from the store.
         */
        public ContentValues buildContentValues(Category category) {
            ContentValues values = new ContentValues();

            values.put("name", category.getName());
            values.put("position", category.getPosition());
            values.put("is_default", category.isDefault() ? 1 : 0);

            return values;
        }
    }
}
