/*
 * Offers a web search for the whole note body with ACTION_WEB_SEARCH, passing the text as the
 * SearchManager.QUERY extra. Availability and the description listing up to three matching apps
 * come from IntentAction.
 */
package app.share;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.model2.Note;
import belvotro.clipboard.R;

public class WebSearchAction extends IntentAction {

    public WebSearchAction(Context context) {
        super(context);
    }

    @Override
    protected void buildIntent(Note item) {
        intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, item.getBody());
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.share_window_action_web_search_title);
    }

    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.ic_action_web_search);
    }

}
