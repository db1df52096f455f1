/*
 * Offers to write an email to the first address found in the note body, using the note title as
 * subject.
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

public class EmailAction extends IntentAction {

    /**
     * Empty until buildIntent finds an address; it is also the format argument of the title.
     */
    private String emailAddress = "";


    public EmailAction(Context context) {
        super(context);
    }


    @Override
    protected void buildIntent(Note item) {
        // ACTION_SENDTO with a bare mailto: URI limits resolution to email apps, while the
        // recipient travels in EXTRA_EMAIL instead of the URI.
        intent = new Intent(Intent.ACTION_SENDTO);
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(item.getBody());
        // Without a match the intent has no data, and isAvailable stays false because the address
        // is empty.
        if (matcher.find()) {
            emailAddress = matcher.group();
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
            intent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
            intent.setData(Uri.parse("mailto:"));
        }
    }


    @Override
    public boolean isAvailable() {
        return getActivityInfo() != null &&
               !TextUtils.isEmpty(emailAddress);
    }


    @Override
    public String getTitle() {
        return context.getString(R.string.share_window_action_email_title, emailAddress);
    }


    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.ic_action_email);
    }

}
