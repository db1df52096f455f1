/*
 * Offers to open the mobile Wikipedia article named by the note body in the device language. The
 * URL is built from the default locale's language code plus the encoded body and opened with
 * ACTION_VIEW. It is offered only for short text containing letters and no URL, phone number or
 * email address.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Patterns;

import androidx.core.content.ContextCompat;

import java.util.Locale;
import java.util.regex.Pattern;

import app.model2.Note;
import belvotro.clipboard.R;

public class WikipediaAction extends IntentAction {

    public WikipediaAction(Context context) {
        super(context);
    }


    private String buildUrl(Note item) {
        // The language code of the default locale picks the subdomain, e.g. "de" for German.
        String locale = Locale.getDefault().getLanguage();
        String query = String.format("https://%s.m.wikipedia.org/wiki/", locale);
        query += Uri.encode(item.getBody());
        return query;
    }


    @Override
    protected void buildIntent(Note item) {
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(buildUrl(item)));
    }


    @Override
    public boolean isAvailable() {
        boolean available = getActivityInfo() != null;
        // Ignore text with URL, phone number or email address
        // and allow only short (up to 50 characters) texts
        String pLetters = "\\p{L}{2,}"; // To see if there is at least 2 consecutive letters
        if (available) {
            if (Patterns.WEB_URL.matcher(item.getBody()).find()) {
                return false;
            }
            if (Patterns.PHONE.matcher(item.getBody()).find()) {
                return false;
            }
            if (Patterns.EMAIL_ADDRESS.matcher(item.getBody()).find()) {
                return false;
            }
            // Length counts UTF-16 chars, so a 51-char body is rejected and a 50-char body passes.
            if (item.getBody().length() > 50) {
                return false;
            }
            // A body like "42" or "a 1" fails because no two letters are adjacent, while "ok"
            // passes.
            if (!Pattern.compile(pLetters).matcher(item.getBody()).find()) {
                return false;
            }
        }
        return available;
    }


    @Override
    public String getTitle() {
        return context.getString(R.string.share_window_action_wikipedia_title);
    }


    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.ic_action_wiki);
    }

}
