/*
 * Handles the overlay settings view. Opening overlay settings is passed to the view, and turning
 * the prompt off stores false under the overlay prompt key.
 */
package app.clipboard.ui;

import android.content.Context;

import app.model2.PreferenceStore;
import app.ui.OverlayPresenterContract;
import app.ui.OverlayViewContract;
import presenter.BasePresenter;
import belvotro.clipboard.R;

/**
 * Presenter for the overlay settings view.
 * 
 */
public class SettingsPresenter extends BasePresenter 
    implements OverlayPresenterContract {

    public SettingsPresenter(OverlayViewContract view, Context context) {
        super(view, context);
    }

    @Override
    public void openOverlaySettings() {
        ((OverlayViewContract)getView()).startOverlaySettings();
    }

    @Override
    public void disableOverlayPrompt() {
        PreferenceStore store = new PreferenceStore(getContext());

        // MainMenuPresenter.checkOverlayPermission reads this key and does not prompt while it is
        // false.
        store.putBooleanFromResource(R.string.key_overlay_prompt, false);
    }
}
