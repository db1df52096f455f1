/*
 * Builds a note from the launching intent, inserts it, puts it on the clipboard and opens
 * EditNoteActivity with the note. The activity finishes in every case and shows no UI of its own.
 */
package belvotro.clipboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.core.ClipboardHelper;
import app.data.NoteDao;
import app.model2.Note;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Saves text received from an intent as a note and copies it to the clipboard.
 */
public class CopyAndSaveActivity extends AppCompatActivity {

	/**
	 * Each line gets a trailing newline, so "a\nb" with no final newline comes back as "a\nb\n". A
	 * null stream yields an empty string.
	 */
	private String readStreamText(Uri uri) throws IOException {
		StringBuilder sb = new StringBuilder();
		InputStream in = getContentResolver().openInputStream(uri);
		if (in != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line).append("\n");
				}
			} finally {
				in.close();
				reader.close();
			}
		}
		return sb.toString();
	}

	private Note readNoteExtra(Intent intent) {
		// On API 33 and above the typed getter is used. Older versions read the extra untyped and
		// return null when it is not a Note.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return intent.getSerializableExtra("note_data", Note.class);
		}
		Object extra = intent.getSerializableExtra("note_data");
		return extra instanceof Note ? (Note) extra : null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// receive data from intent
		Intent intent = getIntent();
		Note newNote = null;
		if (intent != null) {
			// The first source that matches wins, in this order: non-empty EXTRA_TEXT,
			// string_data, note_data, processed text, then a data URI. string_data is taken even
			// if its value is empty.
			if (intent.hasExtra(Intent.EXTRA_TEXT) &&
					!TextUtils.isEmpty(intent.getStringExtra(Intent.EXTRA_TEXT))  ) {
				newNote = new Note();
				newNote.setBody(intent.getStringExtra(Intent.EXTRA_TEXT));
			}
			else if (intent.hasExtra("string_data")) {
				newNote = new Note();
				newNote.setBody(intent.getStringExtra("string_data"));
			}
			else if (intent.hasExtra("note_data")) {
				newNote = readNoteExtra(intent);
			}
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && intent.hasExtra(Intent.EXTRA_PROCESS_TEXT)) {
				newNote = new Note();
				newNote.setBody(intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT).toString());
			}
			else if (intent.getData() != null) {
				// read text from the given content uri
				newNote = new Note();
				try {
					newNote.setBody(readStreamText(intent.getData()));
				} catch (IOException e) {
					// A read failure means no note, so nothing is saved and the activity just
					// finishes.
					newNote = null;
				}
			}
		}

		// newNote is also null when note_data holds something other than a Note, or when no source
		// matched.
		if (newNote != null) {
			// save note
			NoteDao dao = new NoteDao(this);
			dao.insert(newNote);
			// clipboard content
			new ClipboardHelper(this).copyText(newNote.getTitle(), newNote.getBody());
			// start edit activity
			Intent activityIntent = new Intent(this, EditNoteActivity.class);
			activityIntent.putExtra("note_entity", newNote);
			activityIntent.putExtra("copy", true);
			startActivity(activityIntent);
		}
		finish();
	}

}
