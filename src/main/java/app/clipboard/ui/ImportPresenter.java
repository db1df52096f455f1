/*
 * Builds a Note from an incoming Intent and shows it in the view. The sources are tried in a fixed
 * order and only the first one that matches is used: non-empty EXTRA_TEXT, "string_data", a
 * serialized "note_data" Note, EXTRA_PROCESS_TEXT on API 23 and above, then the text at the data
 * URI. When none yields a note, the clipboard text is used, and the view is called only if some
 * note results.
 */
package app.clipboard.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import presenter.BasePresenter;

import app.core.ClipboardHelper;
import app.model2.Note;
import app.ui.PresenterContract;
import app.ui.NoteItemViewContract;

public class ImportPresenter extends BasePresenter implements PresenterContract {
    public ImportPresenter(NoteItemViewContract view, Context context) {
        super(view, context);
    }

    /**
     * Reads the whole content at the URI through the content resolver and appends "\n" after each
     * line, so "a\nb" returns "a\nb\n". A null stream gives an empty string.
     */
    private String readText(Uri uri) throws IOException {
        StringBuilder builder = new StringBuilder();
        InputStream stream = getContext().getContentResolver().openInputStream(uri);
        if (stream != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            try {
                while (true) {
                    String line = reader.readLine();
                    if (line != null) {
                        builder.append(line).append("\n");
                    } else {
                        return builder.toString();
                    }
                }
            } finally {
                stream.close();
                reader.close();
            }
        } else {
            return builder.toString();
        }
    }

    @Override
    public void readIntent(Intent intent) {
        super.readIntent(intent);
        Note note = null;
        if (intent != null) {
            // An empty EXTRA_TEXT does not count, so an intent with empty text falls through to
            // the later sources.
            if (intent.hasExtra(Intent.EXTRA_TEXT) && !TextUtils.isEmpty(intent.getStringExtra(Intent.EXTRA_TEXT))) {
                note = new Note();
                note.setBody(intent.getStringExtra(Intent.EXTRA_TEXT));
            } else if (intent.hasExtra("string_data")) {
                note = new Note();
                note.setBody(intent.getStringExtra("string_data"));
            } else if (intent.hasExtra("note_data")) {
                // From API 33 on, the typed overload is used; older versions need the unchecked
                // cast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    note = intent.getSerializableExtra("note_data", Note.class);
                } else {
                    note = (Note) intent.getSerializableExtra("note_data");
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && intent.hasExtra(Intent.EXTRA_PROCESS_TEXT)) {
                note = new Note();
                // The selected text may arrive as a styled CharSequence, so only its plain string
                // is kept.
                note.setBody(intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT).toString());
            } else if (intent.getData() != null) {
                Note dataNote = new Note();
                // When reading fails, note stays null, so the clipboard fallback below still
                // applies.
                try {
                    dataNote.setBody(readText(intent.getData()));
                    note = dataNote;
                } catch (IOException e) {
                }
            }
        }
        // Fall back to the clipboard contents when the intent carried nothing
        if (note == null) {
            String text = new ClipboardHelper(getContext()).readClipboardText();
            if (!TextUtils.isEmpty(text)) {
                note = new Note();
                note.setBody(text);
            }
        }
        if (note != null) {
            ((NoteItemViewContract) getView()).showNote(note);
        }
    }
}
