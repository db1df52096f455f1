package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.ui.OverlayFormContract;
import app.ui.OverlayPresenterContract;
import app.ui.OverlayViewContract;
import app.mvp.MvpSupportFragment;
import app.mvp.MvpView;
import app.clipboard.ui.SettingsPresenter;
import views.BaseNotePresenter;

/**
 * Prompt that either sends the user to the overlay permission settings or turns the reminder off
 * through the delegate.
 */
public class OverlayPermissionDialog extends MvpSupportFragment<OverlayFormContract, OverlayPresenterContract> implements OverlayViewContract {

    private static class OverlayPermissionView extends BaseNotePresenter implements OverlayFormContract {
        public OverlayPermissionView(MvpView delegate) {
            super(delegate);
        }
    }

    @Override
    public OverlayPresenterContract createDelegate() {
        return new SettingsPresenter(this, M0());
    }

    @Override
    public OverlayFormContract createPresenter() {
        return new OverlayPermissionView(this);
    }

    @Override
    public void requestOverlayPermission() {
        // The overlay permission settings screen exists only from API 23, so on older versions
        // this method does nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            // The package: URI opens the settings page for this app rather than the full list.
            i3(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + M0().getPackageName())), 0);
        }
    }

    @Override
    public Dialog s3(Bundle savedInstanceState) {
        androidx.appcompat.app.c_2.a_2 builder = new androidx.appcompat.app.c_2.a_2(M0());
        builder.g(R.string.message_overlay_permission);
        builder.l(R.string.title_overlay_permission);
        builder.d(false);
        builder.j(R.string.action_overlay_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each button calls its delegate method before dismissing, so the delegate acts
                // while the dialog is still showing.
                getDelegate().openOverlaySettings();
                dialog.dismiss();
            }
        });
        builder.h(R.string.action_do_not_remind, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDelegate().disableOverlayPrompt();
                dialog.dismiss();
            }
        });
        return builder.a();
    }
}
