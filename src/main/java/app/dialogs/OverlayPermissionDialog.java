/*
 * Asks the user to grant the overlay permission in a dialog that can't be cancelled. The positive
 * button tells the delegate to open the overlay settings, and the negative button tells it to stop
 * prompting. Both buttons then dismiss the dialog. startOverlaySettings, which the delegate calls
 * through the view contract, opens the system overlay-permission screen for this package.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import app.ui.OverlayFormContract;
import app.ui.OverlayPresenterContract;
import app.ui.OverlayViewContract;
import app.mvp.MvpSupportFragment;
import app.mvp.MvpView;
import app.clipboard.ui.SettingsPresenter;
import views.BaseNotePresenter;
import androidx.appcompat.app.AlertDialog;
import belvotro.clipboard.R;

public class OverlayPermissionDialog extends MvpSupportFragment<OverlayFormContract, OverlayPresenterContract> implements OverlayViewContract {

    private static class OverlayPermissionView extends BaseNotePresenter implements OverlayFormContract {
        public OverlayPermissionView(MvpView delegate) {
            super(delegate);
        }
    }

    @Override
    public OverlayPresenterContract createDelegate() {
        return new SettingsPresenter(this, getContext());
    }

    @Override
    public OverlayFormContract createPresenter() {
        return new OverlayPermissionView(this);
    }

    @Override
    public void startOverlaySettings() {
        // The overlay settings screen is opened only on API 23 and later. On older versions the
        // call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 0 is used, and this class does not override onActivityResult.
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName())), 0);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.message_overlay_permission);
        builder.setTitle(R.string.title_overlay_permission);
        // With this off, back presses and outside touches can't close the dialog, so one of the
        // two buttons has to be pressed.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.action_overlay_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDelegate().openOverlaySettings();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.action_do_not_remind, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDelegate().disableOverlayPrompt();
                dialog.dismiss();
            }
        });
        return builder.create();
    }
}
