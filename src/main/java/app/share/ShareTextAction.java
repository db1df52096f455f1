/*
 * Offers to send the note body as plain text to any app handling ACTION_SEND. It has a fixed
 * description, and the inherited execute opens a chooser when several apps match.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.model2.Note;
import belvotro.clipboard.R;

public class ShareTextAction extends IntentAction {

    public ShareTextAction(Context context) {
        super(context);
    }


    @Override
    protected void buildIntent(Note item) {
        intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, item.getBody());
        // The type is matched against the apps' intent filters when PackageManager resolves this
        // intent.
        intent.setType("text/plain");
    }


    @Override
    public String getDescription() {
        return context.getString(R.string.share_window_action_share_description);
    }


    @Override
    public String getTitle() {
        return context.getString(R.string.share_window_action_share_title);
    }


    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.ic_action_share_text);
    }

}
