/*
 * Converts between the category and note content providers and a JSON object holding "category"
 * and "note" arrays. Export queries each directory URI and copies the named columns of every row
 * into one JSON object per row. Import first inserts the categories whose names are not yet
 * present. It then reloads the name-to-id pairs to map each backed-up category id to the id the
 * provider now uses, and inserts every note with its category id translated. Column indexes are
 * cached by name for as long as the mapper instance lives.
 */
package app.backup;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import java.util.ArrayList;

import app.database.CategoryContract;
import app.database.NoteContract;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipboardJsonMapper {

	/**
	 * These caches map a column name to its cursor index and are filled on first lookup. A cached
	 * index is only right for cursors with the same column layout, and every category query here
	 * uses CategoryContract.projection.
	 */
	private ArrayMap categoryColumnIndexes = new ArrayMap();
	private ArrayMap noteColumnIndexes = new ArrayMap();
	
	private JSONArray exportCategories(Context context) throws JSONException {
        JSONArray objCategories = new JSONArray();
		// A null cursor yields an empty array rather than an error.
		Cursor cursor = context.getContentResolver().query(CategoryContract.directoryUri, CategoryContract.projection, null, null, null);
		if (null!=cursor) {					
			// moveToFirst returns false on an empty result, which also leaves the array empty.
			if (cursor.moveToFirst()) {
				do {
					JSONObject objCategory = new JSONObject();
					objCategory.put("_id", cursor.getInt(categoryColumnIndex(cursor, "_id")));
					objCategory.put("name", cursor.getString(categoryColumnIndex(cursor, "name")));
					objCategory.put("position", cursor.getInt(categoryColumnIndex(cursor, "position")));
					objCategory.put("is_default", cursor.getInt(categoryColumnIndex(cursor, "is_default")));
					objCategories.put(objCategory);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} 	
		return objCategories;
	}

	private JSONArray exportNotes(Context context) throws JSONException {
        JSONArray objNotes = new JSONArray();
		Cursor cursor = context.getContentResolver().query(NoteContract.directoryUri, NoteContract.projection, null, null, null);
		if (null!=cursor) {					
			if (cursor.moveToFirst()) {
				do {
					JSONObject objNote = new JSONObject();
					objNote.put("_id", cursor.getInt(noteColumnIndex(cursor, "_id")));
					objNote.put("title", cursor.getString(noteColumnIndex(cursor, "title")));
					objNote.put("body", cursor.getString(noteColumnIndex(cursor, "body")));
					objNote.put("category_id", cursor.getInt(noteColumnIndex(cursor, "category_id")));
					// Datetime columns are carried as strings, unchanged. For a NULL column
					// getString yields null, and JSONObject.put with null removes the key, so such
					// fields are absent from the export.
					objNote.put("created_datetime", cursor.getString(noteColumnIndex(cursor, "created_datetime")));
					objNote.put("deleted_datetime", cursor.getString(noteColumnIndex(cursor, "deleted_datetime")));
					objNote.put("is_deleted", cursor.getInt(noteColumnIndex(cursor, "is_deleted")));
					objNote.put("position", cursor.getInt(noteColumnIndex(cursor, "position")));
					objNote.put("search_index", cursor.getString(noteColumnIndex(cursor, "search_index")));
					objNote.put("is_favorite", cursor.getInt(noteColumnIndex(cursor, "is_favorite")));
					objNotes.put(objNote);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} 	
		return objNotes;
	}

	/**
	 * getColumnIndex returns -1 for a column missing from the projection, and that -1 is cached
	 * like any other index.
	 */
	private int categoryColumnIndex(Cursor cursor, String name) {
		if (!categoryColumnIndexes.containsKey(name))
			categoryColumnIndexes.put(name, cursor.getColumnIndex(name));
		return (Integer)categoryColumnIndexes.get(name);
	}

	/**
	 * Builds a map from category name to id. When names repeat, the later row wins because put
	 * overwrites the earlier entry.
	 */
	private ArrayMap loadCategoryIdsByName(Context context) {
		ArrayMap categories = new ArrayMap();
		Cursor cursor = context.getContentResolver().query(CategoryContract.directoryUri, CategoryContract.projection, null, null, null);
		if (null!=cursor) {					
			if (cursor.moveToFirst()) {
				do {
					categories.put(cursor.getString(categoryColumnIndex(cursor, "name")), cursor.getInt(categoryColumnIndex(cursor, "_id")));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} 	
		return categories;
	}
	
	private int noteColumnIndex(Cursor cursor, String name) {
		if (!noteColumnIndexes.containsKey(name))
			noteColumnIndexes.put(name, cursor.getColumnIndex(name));
		return (Integer)noteColumnIndexes.get(name);
	}

	/**
	 * Export ContentProvider data to JSONObject
	 * @throws JSONException
	 */
	public JSONObject exportAll(Context context) throws JSONException {
		JSONObject dbJson = new JSONObject();
		// These two keys must match the ones importAll reads with getJSONArray.
		dbJson.put("category", exportCategories(context));
		dbJson.put("note", exportNotes(context));
		return dbJson;
	}

	/**
	 * Import JSONObject to Content Provider
	 * @throws OperationApplicationException
	 * @throws RemoteException
	 * @throws JSONException
	 */
	public void importAll(Context context, JSONObject dbJson) throws OperationApplicationException, RemoteException, JSONException {

		JSONArray objCategories = dbJson.getJSONArray("category");
		JSONArray objNotes = dbJson.getJSONArray("note");
		ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();
		// The names already in the provider are loaded first so that existing categories are not
		// inserted a second time.
		SimpleArrayMap categoryIdsByName = loadCategoryIdsByName(context); 
		for (int i=0; i<objCategories.length(); i++) {

	    	// insert category
	    	JSONObject objCategory = objCategories.getJSONObject(i);
	    	// When a backed-up category's name already exists it is skipped, and its notes are
	    	// later attached to the existing category with that name.
	    	if (categoryIdsByName.containsKey(objCategory.getString("name")))
	    		continue;
	    	cpo.add(
	    			ContentProviderOperation.newInsert(CategoryContract.directoryUri)
						.withValue("name", objCategory.getString("name"))
						.withValue("position", objCategory.getInt("position"))
						.withValue("is_default", objCategory.getInt("is_default"))
						.build());
		}
		// Categories are applied as their own batch before any note is built, so the reload below
		// can see their new ids.
		context.getContentResolver().applyBatch("com.belvotro.clipboard.pro.category", cpo);	    	
		cpo.clear();
		
		// build new categories, where key is old ids in backup and value is the new ids in db
		categoryIdsByName = loadCategoryIdsByName(context);
		SimpleArrayMap newCategoryIds = new ArrayMap();		
		for (int i=0; i<objCategories.length(); i++) {
			JSONObject objCategory = objCategories.getJSONObject(i);
			// Keys are autoboxed Integers. The int passed to get below is boxed to an equal
			// Integer, so the lookup matches.
			newCategoryIds.put(objCategory.getInt("_id"), categoryIdsByName.get(objCategory.getString("name")));
		}
		
		for (int i=0; i<objNotes.length(); i++) {
	    	
	    	JSONObject objNote = objNotes.getJSONObject(i);

	    	objNote.has("search_index");

	    	int categoryId = objNote.getInt("category_id");
	    	// A note whose category id is not among the backed-up categories keeps its original
	    	// category_id.
	    	if (newCategoryIds.containsKey(categoryId))
	    		categoryId = (Integer)newCategoryIds.get(objNote.getInt("category_id"));

	    	// "_id" is not copied, so the provider assigns new note ids. getString and getInt
	    	// throw JSONException for a missing required field, which ends the import before the
	    	// note batch, after the categories have already been inserted.
	    	ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(NoteContract.directoryUri)
	    		.withValue("category_id", categoryId)
				.withValue("created_datetime", objNote.getString("created_datetime"))
				.withValue("is_deleted", objNote.getInt("is_deleted"))
				.withValue("position", objNote.getInt("position"))
				.withValue("body", objNote.getString("body"));

	    	// Optional fields are set only when the key is present. Fields that held NULL were
	    	// dropped at export, so they stay unset here.
	    	if (objNote.has("search_index"))
	    		b.withValue("search_index", objNote.getString("search_index"));
	    	
	    	if (objNote.has("title"))
	    		b.withValue("title", objNote.getString("title"));
	    	
	    	if (objNote.has("deleted_datetime"))
	    		b.withValue("deleted_datetime", objNote.getString("deleted_datetime"));
	    	
	    	// Backups without is_favorite get 0.
	    	b.withValue("is_favorite", objNote.has("is_favorite") ? objNote.getInt("is_favorite") : 0);
	    	cpo.add(b.build());
			
		}
		
    	// All notes are inserted in one batch through the note provider authority.
    	context.getContentResolver().applyBatch("com.belvotro.clipboard.pro.note", cpo);	    	
		
	}
	
}
