/*
 * Supplies the action's title, description and icon from resources, each looked up through the
 * context held by EditNoteAction on every call. The action itself comes unchanged from
 * EditNoteAction.
 */
package app.share;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import belvotro.clipboard.R;

/**
 * Inherits EditNoteAction's behaviour of opening the editor for the bound note. Only the title,
 * description and icon differ.
 */
public class ShareNoteAction extends EditNoteAction {

    /**
     * Only passes the context up to EditNoteAction.
     */
    public ShareNoteAction(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.share_window_action_edit_title);
    }

    @Override
    public String getDescription() {
        return context.getString(R.string.share_window_action_edit_description);
    }

    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.ic_action_edit);
    }

}
