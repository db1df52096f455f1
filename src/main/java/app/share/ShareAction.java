/*
 * Base for share-window actions holding the Context. IntentAction.bind fills item, and getSubtitle
 * returns null by default.
 */
package app.share;

import android.content.Context;

import app.model2.Note;

public abstract class ShareAction implements Action {

    protected Context context;
    protected Note item;


    public ShareAction(Context context) {
        this.context = context;
    }

    @Override
    public String getSubtitle() {
        return null;
    }
}
