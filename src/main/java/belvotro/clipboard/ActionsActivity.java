/*
 * Activity with no layout of its own that hands the launching intent to an ImportPresenter
 * delegate and shows notes in an ActionDialog. onCreate passes the intent to the delegate once
 * super.onCreate has run. showNote is the NoteItemViewContract callback that opens the dialog for
 * one note.
 */
package belvotro.clipboard;

import android.os.Bundle;

import app.clipboard.ui.ImportPresenter;
import app.dialogs.ActionDialog;
import app.model2.Note;
import app.mvp.MvpAppCompatActivity;
import app.mvp.MvpView;
import app.ui.MenuPresenterContract;
import app.ui.NoteItemViewContract;
import app.ui.PresenterContract;
import views.BaseNotePresenter;

public class ActionsActivity extends MvpAppCompatActivity implements NoteItemViewContract {

	@Override
	public void showNote(Note note) {
		Bundle bundle = new Bundle();
		// The dialog receives the note under "entity" and the external_dialog flag; both are set
		// as arguments before show() so the fragment can read them when it is created.
		bundle.putSerializable("entity", note);
		bundle.putBoolean("external_dialog", true);
		ActionDialog actionDialog = new ActionDialog();
		actionDialog.setArguments(bundle);
		actionDialog.show(getSupportFragmentManager(), "note_action_dialog");
	}

	@Override
	public PresenterContract createDelegate() {
		return new ImportPresenter(this, getApplicationContext());
	}

	@Override
	public MenuPresenterContract createPresenter() {
		return new ActionsPresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The superclass setup runs first, then the launching intent goes to the note delegate,
		// which is cast to PresenterContract.
		super.onCreate(savedInstanceState);
		((PresenterContract)getNoteDelegate()).handleIntent(getIntent());
	}

	/**
	 * Adds nothing to BaseNotePresenter; it exists to give createPresenter an object of type
	 * MenuPresenterContract.
	 */
	private static class ActionsPresenter extends BaseNotePresenter implements MenuPresenterContract {
		public ActionsPresenter(MvpView mvpView) {
			super(mvpView);
		}
	}

}
