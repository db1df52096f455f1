package belvotro.clipboard;

import android.os.Bundle;

import app.clipboard.ui.ImportPresenter;
import app.dialogs.ActionDialog;
import app.model2.Note;
import app.mvp.MvpAppCompatActivity;
import app.mvp.MvpView;
import ui.ActionsContract;
import ui.ActionsView;
import ui.NoteDelegate;
import views.BaseNotePresenter;

public class ActionsActivity extends MvpAppCompatActivity implements ActionsView {

	@Override
	public void showActionDialog(Note note) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("entity", note);
		bundle.putBoolean("external_dialog", true);
		ActionDialog actionDialog = new ActionDialog();
		actionDialog.T2(bundle);
		actionDialog.y3(getSupportFragmentManager(), "note_action_dialog");
	}

	@Override
	public NoteDelegate createDelegate() {
		return new ImportPresenter(this, getApplicationContext());
	}

	@Override
	public ActionsContract createPresenter() {
		return new ActionsPresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((NoteDelegate)getNoteDelegate()).handleIntent(getIntent());
	}

	private static class ActionsPresenter extends BaseNotePresenter implements ActionsContract {
		public ActionsPresenter(MvpView mvpView) {
			super(mvpView);
		}
	}

}
