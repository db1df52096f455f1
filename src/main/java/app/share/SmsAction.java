/*
 * Offers to write a text message to the first phone number in the note body. It reuses
 * PhoneAction's number lookup and availability check, changing only the intent, title and icon.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import app.model2.Note;
import belvotro.clipboard.R;

public class SmsAction extends PhoneAction {

    public SmsAction(Context context) {
        super(context);
    }


    @Override
    protected void buildIntent(Note item) {
        intent = new Intent(Intent.ACTION_SENDTO);

        if (findPhoneNumber()) {
            // smsto: plus the number addresses the message; without a number the intent keeps no
            // data and the action is unavailable.
            String uri = "smsto:" + phoneNumber;
            intent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber);
            intent.setData(Uri.parse(uri));
        }
    }


    @Override
    public String getTitle() {
        return context.getString(R.string.share_window_action_sms_title, phoneNumber);
    }


    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.ic_action_sms);
    }

}
