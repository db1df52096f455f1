/*
 * Offers ACTION_SEARCH with the whole note body as the query, available whenever some activity
 * handles that action. Its description is a fixed string instead of the list of matching apps.
 */
package app.share;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.model2.Note;
import belvotro.clipboard.R;

public class SearchAction extends IntentAction {

    public SearchAction(Context context) {
        super(context);
    }


    @Override
    protected void buildIntent(Note item) {
        intent = new Intent(Intent.ACTION_SEARCH);
        // The full body is the query, with no length or content checks.
        intent.putExtra(SearchManager.QUERY, item.getBody());
    }


    @Override
    public String getTitle() {
        return context.getString(R.string.share_window_action_search_title);
    }


    @Override
    public String getDescription() {
        return context.getString(R.string.share_window_action_search_description);
    }


    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.ic_action_search);
    }

}
