/*
 * Base for actions that hand the note to another app. bind stores the note, has the subclass build
 * intent, asks PackageManager which activities resolve it, keeps the first as activityInfo and
 * records whether there were several. isAvailable, getDescription and execute all read that state,
 * so bind must run first. execute opens a chooser when several apps match and the intent directly
 * when one does.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.model2.Note;

public abstract class IntentAction extends ShareAction {

    /**
     * Set when more than one activity resolves the intent.
     */
    protected boolean multipleMatches = false;
    protected Intent intent;
    protected ActivityInfo activityInfo;
    /**
     * Raw ResolveInfo list from the last bind; null before bind.
     */
    protected List resolveList;


    public IntentAction(Context context) {
        super(context);
    }


    protected abstract void buildIntent(Note item);


    protected ActivityInfo getActivityInfo() {
        return activityInfo;
    }


    @Override
    public String getDescription() {
        ArrayList<String> names = new ArrayList<>();
        int namesDisplayed = 0;
        int namesDisplayLimit = 3;
        // Lists up to three app labels and appends "..." when more exist: five matches give "A, B,
        // C, ...", exactly three give "A, B, C", none give an empty string.
        for (Object object : resolveList) {
            ResolveInfo info = (ResolveInfo) object;
            names.add(info.activityInfo.loadLabel(context.getPackageManager()).toString());
            namesDisplayed++;
            if (namesDisplayed == namesDisplayLimit && resolveList.size() > namesDisplayLimit) {
                names.add("...");
                break;
            }
        }
        return TextUtils.join(", ", names);
    }


    @Override
    public boolean isAvailable() {
        return getActivityInfo() != null;
    }


    @Override
    public void bind(Note item) {
        // Stored before buildIntent because subclasses such as PhoneAction read item while
        // building.
        this.item = item;
        buildIntent(item);
        // Flags 0 applies no filter to the resolve results.
        resolveList = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveList.size() > 0) {
            activityInfo = ((ResolveInfo) resolveList.get(0)).activityInfo;
        }
        // Set this flag if more than one supporting app is found to provide an app chooser later
        if (resolveList.size() > 1) {
            multipleMatches = true;
        }
    }


    @Override
    public void execute() {
        // Does nothing when no app resolved the intent.
        if (getActivityInfo() != null) {
            if (multipleMatches) {
                // The chooser is titled with the action title; NEW_TASK is added because context
                // may not be an Activity.
                Intent chooser = Intent.createChooser(intent, getTitle());
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

}
