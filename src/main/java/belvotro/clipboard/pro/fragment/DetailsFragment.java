/*
 * Fragment for editing one note. loadNote builds the note from its provider row when an "_id"
 * extra is present, and otherwise creates a new note with the default category and an optional
 * "body" extra. View setup then applies a "category_id" extra and fills the fields. Categories
 * reach the spinner asynchronously, from loader 50 into categoryAdapter, so the category is
 * selected again once that cursor arrives. saveNote updates the row when the note has an id and
 * inserts a new row when it does not. hasUnsavedChanges compares the fields with the loaded note.
 */
package belvotro.clipboard.pro.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ao;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import belvotro.clipboard.pro.R;
import belvotro.clipboard.pro.library.ClipActions;
import belvotro.clipboard.pro.model.CategoryDefaults;
import belvotro.clipboard.pro.model.Note;
import belvotro.clipboard.pro.model.PositionQueries;
import belvotro.clipboard.pro.model.provider.ClipboardContentProvider;

public class DetailsFragment extends Fragment implements ao {
    /**
     * Base note URI; a single note's URI is built by appending its id as a path segment.
     */
    protected static Uri noteUri = ClipboardContentProvider.NOTE_URI;

    protected EditText bodyField;
    protected Spinner categorySpinner;

    protected Note note;
    protected SimpleCursorAdapter categoryAdapter;

    public void share() {
        ClipActions.share(bodyField.getText().toString(), i());
    }

    public String getBodyText() {
        return bodyField.getText().toString();
    }

    public boolean hasUnsavedChanges() {
        boolean result = false;

        // Without a loaded note, any text in the field counts as an unsaved change.
        if (note == null) result = bodyField.getText().toString().length() > 0;
        else {
            if (! note.body.equals(bodyField.getText().toString())) {
                result = true;
            }

            // Compares the spinner's selected row id with the note's category. For example, a note
            // in category 3 with row id 5 selected reports a change.
            if (categoryAdapter.getItemId(categorySpinner.getSelectedItemPosition()) != note.categoryId) {
                result = true;
            }
        }

        return result;
    }

    protected void loadNote() {
        Bundle extras = this.i().getIntent().getExtras();

        if (extras != null && extras.containsKey("_id")) {
            // For example, _id 42 gives NOTE_URI/42.
            Uri noteWithId = Uri.withAppendedPath(noteUri, Long.toString(extras.getLong("_id")));
            Cursor cursor = this.i().getContentResolver().query(noteWithId, PositionQueries.projection,
                    null, null, null);

            // If no row matches, note stays null and falls through to the new-note branch below.
            if (cursor.moveToFirst()) {
                note = new Note(cursor);
            }
            cursor.close();
        }

        if (note == null) {
            note = new Note();
            note.categoryId = CategoryDefaults.getDefaultCategoryId(this.i().getApplicationContext());

            // A "body" extra pre-fills a new note's text; without one the text starts empty.
            if (extras != null && extras.containsKey("body")) {
                note.body = extras.getString("body");
            } else {
                note.body = "";
            }
        }
    }

    @Override
    public android.support.v4.a.d a(int loaderId, Bundle arguments) {
        android.support.v4.a.c cursorLoader = null;

        switch (loaderId) {
            // 50 is the same id requested when categoryAdapter is created, and it yields a loader
            // over every category's _id and name.
            case 50:
                cursorLoader = new android.support.v4.a.c(
                        this.i().getApplicationContext(),
                        ClipboardContentProvider.CATEGORY_URI,
                        new String[] {"_id", "name"},
                        null,
                        null,
                        null);

                break;
        }

        // Any other id returns null.
        return cursorLoader;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // loadNote runs before the view is inflated, so note is already set when later setup fills
        // the fields.
        this.loadNote();
        return inflater.inflate(R.layout.fragment_details, container, false);
    }

    public void populateFields() {
        if (note != null) {
            bodyField.setText(note.body);
            this.selectCategory(note.categoryId);
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        // The adapter starts with no cursor; the category cursor is swapped in when loader 50
        // delivers it.
        categoryAdapter = new SimpleCursorAdapter(this.i(), android.R.layout.simple_spinner_dropdown_item, null,
                new String[] {"name"}, new int[] {android.R.id.text1}, 0);

        this.i().f().a(50, savedInstanceState, this);
    }

    @Override
    public void a(android.support.v4.a.d loader) {
    }

    public void onCursorReady(android.support.v4.a.d loader, Cursor cursor) {
        // swapCursor replaces the adapter's cursor and leaves the old one open.
        categoryAdapter.swapCursor(cursor);

        if (note != null) {
            // Selection is repeated here because an earlier selectCategory ran against an empty
            // adapter and found no match.
            this.selectCategory(note.categoryId);
        }
    }

    @Override
    public void a(android.support.v4.a.d loader, Object data) {
        this.onCursorReady(loader, (Cursor)data);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        categorySpinner = (Spinner) view.findViewById(R.id.category);
        categorySpinner.setAdapter(categoryAdapter);

        bodyField = (EditText) view.findViewById(R.id.body);

        Bundle extras = this.i().getIntent().getExtras();
        // A "category_id" extra overrides the note's category before populateFields applies it.
        if (extras != null && extras.containsKey("category_id")) {
            this.note.categoryId = extras.getLong("category_id");
        }

        this.populateFields();
    }

    protected void selectCategory(Long categoryId) {
        // This is a linear scan by row id; if no row matches, the current selection stays as it
        // is.
        for (int i = 0; i < categoryAdapter.getCount(); i++) {
            if (categoryAdapter.getItemId(i) == categoryId) {
                categorySpinner.setSelection(i);
                break;
            }
        }
    }

    public void saveNote() {
        // The category saved is the row id of the spinner's current selection, not
        // note.categoryId.
        long categoryId = categoryAdapter.getItemId(categorySpinner.getSelectedItemPosition());

        ContentValues values = new ContentValues();
        values.put("body", bodyField.getText().toString());
        values.put("category_id", categoryId);

        // An id is present only for a note loaded from the provider, so that note is updated; a
        // new note is inserted.
        if (note.id != null) {
            Uri noteUri = Uri.withAppendedPath(this.noteUri, Long.toString(note.id));
            this.i().getContentResolver().update(noteUri, values, null, null);
        } else {
            this.i().getContentResolver().insert(this.noteUri, values);
        }
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        // The selected category is stored under "category_id", the same key that view setup reads
        // from the intent extras.
        outState.putLong("category_id", categoryAdapter.getItemId(categorySpinner.getSelectedItemPosition()));
    }

    @Override
    public void s() {
        // Clears the body field before the superclass call.
        bodyField.setText(null);
        super.s();
    }
}
