/*
 * Serves the category and note tables to content resolvers. A static UriMatcher maps each URI to
 * an integer code, and query, insert, update and delete switch on that code. Plain and /# URIs act
 * on a whole table or on one row. The command URIs (position updates, trash handling, moving and
 * clearing notes) exist only for update and delete, run multi-row SQL and take their arguments
 * through selectionArgs. Inserts fill in note defaults before writing, and every write ends with
 * notifyChange so that cursors registered through setNotificationUri in query refresh.
 */
package belvotro.clipboard.pro.model.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import belvotro.clipboard.pro.library.db.DatabaseHelper;
import belvotro.clipboard.pro.model.AppSettings;
import belvotro.clipboard.pro.model.CategoryDefaults;
import belvotro.clipboard.pro.model.PositionQueries;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Контент-провайдер категорий и заметок.
 */
public class ClipboardContentProvider extends ContentProvider {

    //Authorities для контент провайдера и контент резолвера
    private static final String AUTHORITY = "com.belvotro.clipboard.pro";

    /**
     * Table URIs; appending /<id> targets one row. Command operations also notify on these, so
     * observers of the lists refresh.
     */
    public static final Uri CATEGORY_URI = Uri.parse("content://" + AUTHORITY + "/category");
    public static final Uri NOTE_URI = Uri.parse("content://" + AUTHORITY + "/note");

    // Методы обновления данных
    public static final Uri UPDATE_NOTE_POSITION_URI = Uri.parse("content://" + AUTHORITY + "/update-note-position");
    public static final Uri UPDATE_CATEGORY_POSITION_URI = Uri.parse("content://" + AUTHORITY + "/update-category-position");
    /**
     * These paths have no table of their own: query throws for them, and insert ignores them and
     * returns null.
     */
    public static final Uri HANDLE_AUTOREMOVE_TO_TRASH_URI = Uri.parse("content://" + AUTHORITY + "/handle-autoremove-to-trash");
    public static final Uri HANDLE_AUTOREMOVE_FROM_TRASH_URI = Uri.parse("content://" + AUTHORITY + "/handle-autoremove-from-trash");
    public static final Uri NOTE_MOVE_TO_CATEGORY_URI = Uri.parse("content://" + AUTHORITY + "/note-move-to-category");
    public static final Uri NOTE_CLEAR_TRASH_URI = Uri.parse("content://" + AUTHORITY + "/note-clear-trash");

    // UriMatcher, используется довольно часто, чтобы определить тип URI
    private static final UriMatcher URI_MATCHER;
    /**
     * Codes returned by URI_MATCHER.match; NO_MATCH (-1) is outside this set, so unknown URIs fall
     * to the default branches.
     */
    private static final int URI_CATEGORY = 1;
    private static final int URI_CATEGORY_ID = 2;
    private static final int URI_NOTE = 3;
    private static final int URI_NOTE_ID = 4;
    private static final int URI_UPDATE_NOTE_POSITION = 5;
    private static final int URI_UPDATE_CATEGORY_POSITION = 6;
    private static final int URI_HANDLE_AUTOREMOVE_TO_TRASH = 7;
    private static final int URI_HANDLE_AUTOREMOVE_FROM_TRASH = 8;
    private static final int URI_NOTE_MOVE_TO_CATEGORY = 9;
    private static final int URI_NOTE_CLEAR_TRASH = 10;

    /**
     * Set in onCreate; every operation reaches SQLite through it.
     */
    private DatabaseHelper database;

    // Начальная подготовка URI matcher
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "category", URI_CATEGORY);
        // "#" matches only a numeric segment, so an id taken with getLastPathSegment is always
        // digits.
        URI_MATCHER.addURI(AUTHORITY, "category/#", URI_CATEGORY_ID);
        URI_MATCHER.addURI(AUTHORITY, "note", URI_NOTE);
        URI_MATCHER.addURI(AUTHORITY, "note/#", URI_NOTE_ID);

        // Для update
        URI_MATCHER.addURI(AUTHORITY, "update-note-position", URI_UPDATE_NOTE_POSITION);
        URI_MATCHER.addURI(AUTHORITY, "update-category-position", URI_UPDATE_CATEGORY_POSITION);
        URI_MATCHER.addURI(AUTHORITY, "handle-autoremove-to-trash", URI_HANDLE_AUTOREMOVE_TO_TRASH);
        URI_MATCHER.addURI(AUTHORITY, "handle-autoremove-from-trash", URI_HANDLE_AUTOREMOVE_FROM_TRASH);
        URI_MATCHER.addURI(AUTHORITY, "note-move-to-category", URI_NOTE_MOVE_TO_CATEGORY);
        URI_MATCHER.addURI(AUTHORITY, "note-clear-trash", URI_NOTE_CLEAR_TRASH);
    }

    @Override
    public boolean onCreate() {
        // If building the helper fails, onCreate returns false instead of throwing.
        try {
            database = new DatabaseHelper(getContext());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        Cursor cursor = null;

        // проверяем Uri
        String query = selection;
        // Working copies: the first switch may rewrite the selection and the sort order, and the
        // second switch picks the table.
        String sortOrd = sortOrder;

        // Unknown URIs and command URIs throw here, before the database is touched.
        switch (URI_MATCHER.match(uri)) {
            case URI_CATEGORY:
                // если сортировка не указана, ставим свою - по позиции
                if (TextUtils.isEmpty(sortOrder)) {
                    // Categories default to ascending position, the order the position-update
                    // commands maintain.
                    sortOrd = "position ASC";
                }
                break;

            case URI_CATEGORY_ID:
                // добавляем ID записи к условию выборки
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    // Example: selection "name = ?" with id 7 becomes "(name = ?) AND _id = 7";
                    // the parentheses stop an OR in the caller's selection from escaping the id
                    // filter.
                    query = "_id = " + id;
                } else {
                    query = "(" + selection + ") AND _id = " + id;
                }
                break;

            case URI_NOTE:
                // если сортировка не указана, ставим сортировку по умолчанию
                if (TextUtils.isEmpty(sortOrder)) {
                    // The default note order is computed by PositionQueries from the context.
                    sortOrd = PositionQueries.getNoteSortOrder(getContext());
                }
                break;

            case URI_NOTE_ID:
                // добавляем ID записи к условию выборки
                String noteId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    query = "_id = " + noteId;
                } else {
                    query = "(" + selection + ") AND _id = " + noteId;
                }
                break;

            default:
                // Если неизвестный тип Uri
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        // Second pass chooses the table; the first switch has already rejected every other code,
        // so cursor is set on every path that reaches the return.
        switch (URI_MATCHER.match(uri)) {
            case URI_CATEGORY:
            case URI_CATEGORY_ID:
                // запрос к БД в таблицу category
                cursor = database.getDatabase().query("category", projection, query,
                        selectionArgs, null, null, sortOrd);
                // просим ContentResolver уведомлять этот курсор
                // об изменениях данных в таблице category
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case URI_NOTE:
            case URI_NOTE_ID:
                // запрос к БД в таблицу note
                cursor = database.getDatabase().query("note", projection, query,
                        selectionArgs, null, null, sortOrd);
                // просим ContentResolver уведомлять этот курсор
                // об изменениях данных в таблице note
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Table URIs get vnd.android.cursor.dir types and single-row URIs get
        // vnd.android.cursor.item types; command and unknown URIs return null.
        switch (URI_MATCHER.match(uri)) {
            case URI_CATEGORY:
                return "vnd.android.cursor.dir/vnd.com.belvotro.clipboard.pro.category";
            case URI_CATEGORY_ID:
                return "vnd.android.cursor.item/vnd.com.belvotro.clipboard.pro.category";
            case URI_NOTE:
                return "vnd.android.cursor.dir/vnd.com.belvotro.clipboard.pro.note";
            case URI_NOTE_ID:
                return "vnd.android.cursor.item/vnd.com.belvotro.clipboard.pro.note";
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues cv) {
        long rowID;
        Uri resultUri = null;

        // Only the two table URIs insert; any other URI returns null and sends no notification.
        switch (URI_MATCHER.match(uri)) {
            case URI_CATEGORY:
                rowID = database.insert("category", cv);
                // The notification carries the new row's URI, built from the generated row id.
                resultUri = ContentUris.withAppendedId(CATEGORY_URI, rowID);
                // уведомляем ContentResolver, что данные по адресу resultUri изменились
                getContext().getContentResolver().notifyChange(resultUri, null);
                break;
            case URI_NOTE:
                // Если не указана категория - привязать к категории по умолчанию
                if (!cv.containsKey("category_id")) {
                    // cv is the caller's object and is changed in place; category_id, position and
                    // search_index may all be added to it.
                    cv.put("category_id",
                            CategoryDefaults.getDefaultCategoryId(getContext()));
                }

                // Если задана позиция - используем её, иначе указываем по умолчанию
                if (!cv.containsKey("position")) {
                    // Example: with existing positions 3 to 9 in the category, "end_list" gives 10
                    // and any other setting value gives 2; the initial 0 is always replaced.
                    Long position = 0L;
                    String newNotePosition = AppSettings.getString("new_note_position",
                            "start_list", getContext());

                    if (newNotePosition.equals("end_list"))
                        position = 1 + PositionQueries.getMaxPosition(getContext(),
                                cv.getAsLong("category_id"));
                    else //"start_list"
                        position = PositionQueries.getMinPosition(getContext(),
                                cv.getAsLong("category_id")) - 1;

                    cv.put("position", position);
                }

                // search_index is always recomputed from body, overwriting any value the caller
                // supplied.
                cv.put("search_index", toSearchIndex(cv.getAsString("body")));
                // Сохранение записи
                rowID = database.insert("note", cv);
                resultUri = ContentUris.withAppendedId(NOTE_URI, rowID);

                // уведомляем ContentResolver, что данные по адресу resultUri изменились
                getContext().getContentResolver().notifyChange(resultUri, null);
                break;
        }

        return resultUri;
    }

    @Override
    public int update(Uri uri, ContentValues cv, String selection, String[] selectionArgs) {
        // cnt stays 0 for unmatched URIs and for the move-to-category command, whose rawQuery
        // yields no row count.
        int cnt = 0;
        switch (URI_MATCHER.match(uri)) {
            case URI_CATEGORY:
                cnt = database.getDatabase()
                        .update("category", cv, selection, selectionArgs);
                break;
            case URI_CATEGORY_ID:
                String id = uri.getLastPathSegment();
                cnt = database.updateById("category", cv, id);
                break;
            case URI_NOTE:
                cnt = database.getDatabase()
                        .update("note", cv, selection, selectionArgs);
                break;
            case URI_NOTE_ID:
                String noteId = uri.getLastPathSegment();
                // Only a change to body refreshes search_index, which keeps it a lowercase copy of
                // body for single-note updates.
                if (cv.containsKey("body")) {
                    cv.put("search_index", toSearchIndex(cv.getAsString("body")));
                }
                cnt = database.updateById("note", cv, noteId);
                break;
            // URI_UPDATE_NOTE_POSITION - locationInList, idOfDraggedItem, idCategory
            case URI_UPDATE_NOTE_POSITION:
                // selectionArgs are the target position, the dragged note's id and its category
                // id. Other notes at or past the target shift down one, then the dragged note
                // takes the freed slot. Example: notes a1 b2 c3 d4, dragging d to 2: b becomes 3
                // and c becomes 4, then d becomes 2.
                String query = "UPDATE note SET position = position+1 WHERE position >= ? AND _id " +
                        "!= ? AND category_id = ?";
                // rawQuery only prepares the statement; SQLite runs it when the cursor is stepped,
                // so moveToFirst is what performs the UPDATE before the cursor is closed.
                Cursor cursor = database.getDatabase().rawQuery(query, selectionArgs);
                cursor.moveToFirst();
                cursor.close();

                // Without cv, the dragged note simply gets the target position from
                // selectionArgs[0]; a supplied cv is written to that note as given.
                if (cv == null) {
                    cv = new ContentValues();
                    cv.put("position", selectionArgs[0]);
                }

                cnt = database.updateById("note", cv, selectionArgs[1]);
                // Switching uri makes the final notifyChange reach observers of the note list.
                uri = NOTE_URI;
                break;
            case URI_UPDATE_CATEGORY_POSITION:
                // locationInList, idOfDraggedCategory
                query = "UPDATE category SET position = position+1 WHERE position >= ? AND _id " +
                        "!= ?";
                // Same shift-then-place scheme as for notes, across all categories; selectionArgs
                // are the target position followed by the dragged category's id.
                cursor = database.getDatabase().rawQuery(query, selectionArgs);
                cursor.moveToFirst();
                cursor.close();

                if (cv == null) {
                    cv = new ContentValues();
                    cv.put("position", selectionArgs[0]);
                }

                cnt = database.updateById("category", cv, selectionArgs[1]);
                uri = CATEGORY_URI;
                break;

            case URI_HANDLE_AUTOREMOVE_TO_TRASH:
                // Переносит в корзину заметки категории по умолчанию, созданные раньше указанной даты
                Date onDate = AppSettings.getCutoffDate(selectionArgs[0]);
                // The cutoff is AppSettings.getCutoffDate applied to selectionArgs[0], formatted
                // as yyyy-MM-dd for SQLite's Date(); cv and selection are ignored here.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String dateOnStr = format.format(onDate);

                // Matches only notes of the default category that are not yet in the trash and
                // were created before the cutoff. They are flagged and stamped with today's date,
                // not removed; the autoremove-from-trash command later compares that stamp.
                query = "category_id = (SELECT _id FROM category WHERE is_default = 1) " +
                        "AND is_deleted = 0 " +
                        "AND deleted_datetime IS NULL " +
                        "AND created_datetime < Date(\"" + dateOnStr + "\")";

                ContentValues values = new ContentValues();
                values.put("is_deleted", true);
                values.put("deleted_datetime",
                        new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                cnt = database.getDatabase().update("note", values, query, null);
                uri = NOTE_URI;
                break;

            case URI_NOTE_MOVE_TO_CATEGORY:
                // category_id in cv names the target category; selection and selectionArgs pick
                // the notes to move.
                Long newCategoryId = cv.getAsLong("category_id");
                Log.e("!!!!!!", newCategoryId.toString());
                Long maxPosition = PositionQueries.getMaxPosition(getContext(), newCategoryId);

                // Adding the target's maximum position places the moved notes after its current
                // notes while keeping their relative order: with maximum 10, notes at 1 and 3
                // become 11 and 13.
                query = "UPDATE note SET position = position+" + maxPosition.toString() + ", " +
                        "category_id = " + newCategoryId.toString() + " WHERE " + selection;

                cursor = database.getDatabase().rawQuery(query, selectionArgs);
                cursor.moveToFirst();
                cursor.close();
                uri = NOTE_URI;
                // обновить позиции, указать выбранное значение
                break;
        }

        // Command cases have already switched uri to a table URI, table cases notify the URI as
        // requested, and unmatched URIs are notified too, with cnt 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return cnt;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int cnt = 0;
        // Same dispatch as update; the command URIs use a fixed WHERE clause and ignore the
        // caller's selection.
        switch (URI_MATCHER.match(uri)) {
            case URI_CATEGORY:
                cnt = database.getDatabase().delete("category", selection, selectionArgs);
                break;
            case URI_CATEGORY_ID:
                String id = uri.getLastPathSegment();
                cnt = database.deleteById("category", id);
                break;
            case URI_NOTE:
                cnt = database.getDatabase().delete("note", selection, selectionArgs);
                break;
            case URI_NOTE_ID:
                String noteId = uri.getLastPathSegment();
                cnt = database.deleteById("note", noteId);
                break;
            case URI_HANDLE_AUTOREMOVE_FROM_TRASH:
                // Удалить все заметки отмеченные как удаленные раньше определенной даты
                Date onDate = AppSettings.getCutoffDate(selectionArgs[0]);
                // The cutoff is formatted just as in autoremove-to-trash, which writes
                // deleted_datetime in the same yyyy-MM-dd form, so the two commands compare like
                // with like.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String dateOnStr = format.format(onDate);

                // Не проверяем, что record.is_private = 0 такое действие не предусмотрено
                cnt = database.getDatabase()
                        .delete("note",
                                "is_deleted = 1 AND " +
                                        "deleted_datetime < Date(\"" + dateOnStr + "\")", null);
                uri = NOTE_URI;
                break;
            case URI_NOTE_CLEAR_TRASH:
                // Не проверяем, что record.is_private = 0 такое действие не предусмотрено
                cnt = database.getDatabase()
                        .delete("note", "is_deleted = 1", null);
                // Empties the trash regardless of dates; the number of removed notes is returned.
                uri = NOTE_URI;
                break;
        }

        // As in update, command cases notify on NOTE_URI and unmatched URIs are notified with cnt
        // 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return cnt;
    }

    /**
     * Готовит строку поискового индекса: текст в нижнем регистре.
     *
     * @param source исходный текст заметки
     */
    protected String toSearchIndex(String source) {
        // Uses String.toLowerCase() with the default locale; insert applies it to every note body,
        // and update applies it only when body is present.
        return source.toLowerCase();
    }
}
