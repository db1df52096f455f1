/*
 * Offers to open the first web URL found in the note body with an ACTION_VIEW intent.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;

import app.model2.Note;
import belvotro.clipboard.R;

public class BrowseAction extends IntentAction {

    /**
     * Stays empty when the body holds no URL, which makes isAvailable false.
     */
    private String url = "";


    public BrowseAction(Context context) {
        super(context);
    }


    @Override
    protected void buildIntent(Note item) {
        intent = new Intent(Intent.ACTION_VIEW);
        // Only the first match is used, so a body with two links opens the first; without a match
        // the intent carries no data.
        Matcher matcher = Patterns.WEB_URL.matcher(item.getBody());
        if (matcher.find()) {
            url = matcher.group();
            intent.setData(Uri.parse(url));
        }
    }


    @Override
    public boolean isAvailable() {
        // Needs both an app that resolves the intent and a found URL.
        return getActivityInfo() != null &&
               !TextUtils.isEmpty(url);
    }


    @Override
    public String getTitle() {
        return context.getString(R.string.share_window_action_browse_title);
    }


    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.ic_action_browse);
    }


}
