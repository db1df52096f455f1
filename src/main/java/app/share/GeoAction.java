/*
 * Offers to show the note body as a map search through a geo: URI. It inherits NavigationAction's
 * availability rule, so bodies containing a URL, phone number or email address are not offered.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import app.model2.Note;
import belvotro.clipboard.R;

public class GeoAction extends NavigationAction {

    public GeoAction(Context context) {
        super(context);
    }


    @Override
    protected void buildIntent(Note item) {
        intent = new Intent(Intent.ACTION_VIEW);
        // Coordinates 0,0 with q searches by text; e.g. body "Main St 5" becomes
        // geo:0,0?q=Main%20St%205.
        intent.setData(Uri.parse("geo:0,0?q=" + Uri.encode(item.getBody())));
    }


    @Override
    public String getTitle() {
        return context.getString(R.string.share_window_action_geo_title);
    }


    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.ic_action_geo);
    }
}
