/*
 * Offers to open the dialer with the first phone number found in the note body. findPhoneNumber
 * stores the match in phoneNumber, which the title, the availability check and the SmsAction
 * subclass all reuse.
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

public class PhoneAction extends IntentAction {

    /**
     * Protected so SmsAction can build its URI from it; stays empty when no number is found.
     */
    protected String phoneNumber = "";


    public PhoneAction(Context context) {
        super(context);
    }


    @Override
    protected void buildIntent(Note item) {
        intent = new Intent(Intent.ACTION_DIAL);
        // Without a number the ACTION_DIAL intent has no data, and isAvailable returns false
        // because phoneNumber is empty.
        if (findPhoneNumber()) {
            String uriString = "tel:" + phoneNumber;
            intent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber);
            intent.setData(Uri.parse(uriString));
        }
    }


    protected boolean findPhoneNumber() {
        // Reads the item field rather than a parameter, so it relies on bind having stored the
        // note before buildIntent.
        Matcher matcher = Patterns.PHONE.matcher(item.getBody());
        if (matcher.find()) {
            phoneNumber = matcher.group();
            return true;
        } else {
            return false;
        }
    }


    @Override
    public boolean isAvailable() {
        return getActivityInfo() != null &&
               !TextUtils.isEmpty(phoneNumber);
    }


    @Override
    public String getTitle() {
        // The number is the format argument of the title resource.
        return context.getString(R.string.share_window_action_phone_title, phoneNumber);
    }


    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.ic_action_phone);
    }

}
