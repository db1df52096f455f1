/*
 * Opens the note actions dialog for a note taken from the launching intent, in a screen that has
 * no views of its own. createPresenter supplies an empty holder, and createNavigator supplies
 * ActionsPresenterImpl. onCreate passes the intent to that presenter, which it reaches by casting
 * getPresenter(). showActionDialog shows NoteActionDialog with the note passed in.
 */
package belvotro.clipboard.pro;

import android.os.Bundle;

import belvotro.clipboard.pro.contract.actions.ActionsContract;
import belvotro.clipboard.pro.contract.actions.ActionsHolderContract;
import belvotro.clipboard.pro.contract.actions.ActionsPresenterContract;
import belvotro.clipboard.pro.library.presenter.Presenter;
import belvotro.clipboard.pro.library.view.BaseActivity;
import belvotro.clipboard.pro.library.view.ViewHost;
import belvotro.clipboard.pro.library.view.holder.BaseViewHolder;
import belvotro.clipboard.pro.library.view.holder.ViewContract;
import belvotro.clipboard.pro.model.Note;
import belvotro.clipboard.pro.presenter.ActionsPresenterImpl;
import belvotro.clipboard.pro.view.dialog.NoteActionDialog;

/**
 * Shows the note actions dialog for the note handled from the launching intent
 */

public class ActionsActivity extends BaseActivity implements ActionsContract {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((ActionsPresenterContract)getPresenter()).handleIntent(getIntent());
    }

    @Override
    public ViewContract createPresenter() {
        return buildPresenter();
    }

    @Override
    public Presenter createNavigator() {
        return buildNavigator();
    }

    /**
     * Build the views holder of this screen
     * @return  empty holder implementation
     */
    public ActionsHolderContract buildPresenter() {
        return new ActionsPresenter(this);
    }

    /**
     * Build the presenter which handles the launching intent
     * @return  ActionsPresenterContract implementation
     */
    public ActionsPresenterContract buildNavigator() {
        return new ActionsPresenterImpl(this, getApplicationContext());
    }

    @Override
    public void showActionDialog(Note note) {
        Bundle args = new Bundle();
        args.putSerializable("entity", note);
        args.putBoolean("external_dialog", true);

        NoteActionDialog dialog = new NoteActionDialog();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "note_action_dialog");
    }

    /**
     * Holder implementation without own views
     */
    private static class ActionsPresenter extends BaseViewHolder implements ActionsHolderContract {
        public ActionsPresenter(ViewHost host) {
            super(host);
        }
    }
}
