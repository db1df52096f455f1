/*
 * Offers to store the note through NoteDao and confirms with a long toast. It is always available
 * and keeps its note in its own field set by bind.
 */
package app.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.data.NoteDao;
import app.model2.Note;
import belvotro.clipboard.R;

public class SaveNoteAction extends ShareAction {

    private Note note;


    public SaveNoteAction(Context context) {
        super(context);
    }


    @Override
    public String getTitle() {
        return context.getString(R.string.share_window_action_save_title);
    }


    @Override
    public String getDescription() {
        return context.getString(R.string.share_window_action_save_description);
    }


    @Override
    public boolean isAvailable() {
        return true;
    }


    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.ic_action_save);
    }


    @Override
    public void bind(Note item) {
        note = item;
    }


    @Override
    public void execute() {
        NoteDao dao = new NoteDao(context);
        // bind must come before execute, or a null note is passed to save; the toast appears only
        // after save returns.
        dao.save(note, true);
        Toast.makeText(context, R.string.note_stored, Toast.LENGTH_LONG).show();
    }

}
