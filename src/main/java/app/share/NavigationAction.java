/*
 * Offers navigation to the note body as a destination through a google.navigation: URI. It is
 * available only when an app resolves the intent and the body contains no web URL, phone number or
 * email address, leaving free text such as street names. GeoAction extends this class and reuses
 * that filter.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Patterns;

import androidx.core.content.ContextCompat;

import app.model2.Note;
import belvotro.clipboard.R;

public class NavigationAction extends IntentAction {

    public NavigationAction(Context context) {
        super(context);
    }


    @Override
    protected void buildIntent(Note item) {
        intent = new Intent(Intent.ACTION_VIEW);
        // The whole body is URI-encoded; e.g. "Main St" becomes google.navigation:q=Main%20St.
        intent.setData(Uri.parse("google.navigation:q=" + Uri.encode(item.getBody())));
    }


    @Override
    public boolean isAvailable() {
        boolean available = getActivityInfo() != null;
        // Ignore text with URL, phone number or email address
        if (available) {
            // item is the note stored by bind; any single match anywhere in the body disqualifies
            // it.
            if (Patterns.WEB_URL.matcher(item.getBody()).find()) {
                return false;
            }
            if (Patterns.PHONE.matcher(item.getBody()).find()) {
                return false;
            }
            if (Patterns.EMAIL_ADDRESS.matcher(item.getBody()).find()) {
                return false;
            }
        }
        return available;
    }


    @Override
    public String getTitle() {
        return context.getString(R.string.share_window_action_navigation_title);
    }


    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.ic_action_navigation);
    }

}
