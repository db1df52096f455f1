/*
 * Offers to open the bound note in EditNoteActivity; it is always available and needs no other
 * app.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.model2.Note;
import belvotro.clipboard.EditNoteActivity;
import belvotro.clipboard.R;

public class EditNoteAction extends ShareAction {

    /**
     * Set by bind; the inherited item field stays unused here.
     */
    private Note note;


    public EditNoteAction(Context context) {
        super(context);
    }


    @Override
    public String getTitle() {
        return context.getString(R.string.share_window_action_edit_note_title);
    }


    @Override
    public String getDescription() {
        return context.getString(R.string.share_window_action_edit_note_description);
    }


    @Override
    public boolean isAvailable() {
        return true;
    }


    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.ic_action_edit_note);
    }


    @Override
    public void bind(Note item) {
        note = item;
    }


    @Override
    public void execute() {
        Intent intent = new Intent(context, EditNoteActivity.class);
        // Passed under the "note_entity" extra key, so the receiving side must read the same key.
        // Without a prior bind the extra is null.
        intent.putExtra("note_entity", note);
        // NEW_TASK is required when context is not an Activity; SINGLE_TOP reuses an
        // EditNoteActivity already on top of the task instead of stacking another.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

}
