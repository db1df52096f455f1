/*
 * Builds the list of actions offered for a note. Each candidate is bound to the note first,
 * because availability depends on what bind found. Only available ones are kept, in the fixed
 * array order.
 */
package app.share;

import android.content.Context;

import java.util.ArrayList;

import app.model2.Note;

public abstract class ActionFactory {

    public static ArrayList<Action> createActions(Note item, Context context) {
        ArrayList<Action> list = new ArrayList<>();
        // This array order is the order of the returned list; EditNoteAction and SaveNoteAction
        // are not among the candidates.
        Action[] actions = {
                new WebSearchAction(context),
                new SearchAction(context),
                new WikipediaAction(context),
                new ShareNoteAction(context),
                new GeoAction(context),
                new NavigationAction(context),
                new BrowseAction(context),
                new PhoneAction(context),
                new SmsAction(context),
                new EmailAction(context),
                new ShareTextAction(context),
        };

        for (Action action : actions) {
            action.bind(item);
            if (action.isAvailable()) {
                list.add(action);
            }
        }

        return list;
    }

}
