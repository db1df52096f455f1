/*
 * Shows one note read-only and forwards every user action to a NoteDetailPresenter. The MVP roles
 * are named the other way round: getDelegate() returns the presenter logic from createDelegate,
 * and getPresenter() returns the NoteDetailsView holder of view references. onCreate hands the
 * activity's launch intent to the delegate. onViewCreated asks it to load the note. The
 * NoteDetailViewContract methods below then fill in the views, share the note, open the editor or
 * the action dialog, and set the star. Menu items and the fab are wired to delegate calls. Views
 * must be bound through findViews and bindMenu before any getter is used.
 */
package belvotro.clipboard.view.fragment;

import app.mvp.MvpFragment;
import app.mvp.MvpView;

import app.model2.Category;
import app.model2.Note;

import app.clipboard.ui.NoteDetailPresenter;

import views.BaseNotePresenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import belvotro.clipboard.EditNoteActivity;
import belvotro.clipboard.R;

import app.ui.NoteDetailPresenterContract;
import app.ui.NoteDetailViewContract;
import app.ui.NoteDetailsViewHolder;

import app.core.DateFormatter;
import app.core.PrintHelper;

import app.dialogs.ActionDialog;

public class ViewNoteDetailsFragment
        extends MvpFragment<NoteDetailsViewHolder, NoteDetailPresenterContract>
        implements NoteDetailViewContract {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so the delegate can read the note reference from the intent
        // that launched the activity before loadNote is called.
        getDelegate().handleIntent(getActivity().getIntent());
    }

    @Override
    public NoteDetailPresenterContract createDelegate() {
        return new NoteDetailPresenter(this, getContext());
    }

    @Override
    public NoteDetailsViewHolder createPresenter() {
        return new NoteDetailsView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is never invoked, and the star checkbox would
        // never be bound.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_note_details, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_view_note, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // bindMenu must run before getStarCheckBox, which is null until then. The change listener
        // is attached after showFavorite, so a setFavoriteState call made there does not fire
        // setFavorite.
        getPresenter().bindMenu(menu);
        getDelegate().showFavorite();

        getPresenter().getStarCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getDelegate().setFavorite(isChecked);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item only forwards to the delegate. copyNote gets true for menuAction_Current and
        // false for menuAction_SetCurrent.
        switch (item.getItemId()) {
            case R.id.menuAction_EditNote:
                getDelegate().onEdit();
                break;
            case R.id.menuAction_ShareNote:
                getDelegate().onShare();
                break;
            case R.id.menuAction_Print:
                getDelegate().onShowText();
                break;
            case R.id.menuAction_DeleteNote:
                getDelegate().deleteNote();
                // The activity closes straight after deleteNote returns, so any result must be
                // handled inside the delegate.
                getActivity().finish();
                break;
            case R.id.menuAction_Current:
                getDelegate().copyNote(true);
                break;
            case R.id.menuAction_SetCurrent:
                getDelegate().copyNote(false);
                break;
        }
        // Also reached for handled items, so the value returned is whatever the superclass
        // decides.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showNoteDetails(Note note, Category category) {
        // The title is shown only when it is non-null and non-empty. Otherwise it is GONE, so it
        // leaves no blank row.
        if(note.getTitle() != null && note.getTitle().length() > 0) {
            getPresenter().getTitle().setText(note.getTitle());
            getPresenter().getTitle().setVisibility(View.VISIBLE);
        } else {
            getPresenter().getTitle().setVisibility(View.GONE);
        }

        getPresenter().getBody().setText(note.getBody());
        // The stored creation datetime string is shown as relative time.
        getPresenter().getDate().setText(DateFormatter.relativeTimeFromString(note.getCreatedDatetime(), getContext()));
        // With a null category the subtitle keeps whatever text it already had.
        if(category != null) {
            getPresenter().getSubtitle().setText(category.getName());
        }
    }

    @Override
    public void shareNote(Note note) {
        // A plain-text ACTION_SEND with the body as text and the title as subject, shown through a
        // chooser so the user picks the target app.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, note.getBody());
        intent.putExtra(Intent.EXTRA_SUBJECT, note.getTitle());
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getResources().getText(R.string.text_menuAction_Share)));
    }

    @Override
    public void openEditor(Note note) {
        Intent intent = new Intent(getActivity(), EditNoteActivity.class);
        // putExtra needs Note to be Serializable or Parcelable; showNote below relies on
        // Serializable.
        intent.putExtra("note_entity", note);
        startActivity(intent);
    }

    @Override
    public void showNote(Note note) {
        Bundle args = new Bundle();
        // ActionDialog reads the note from its arguments under the key "entity".
        args.putSerializable("entity", note);
        ActionDialog dialog = new ActionDialog();
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "note_action_dialog");
    }

    @Override
    public void setFavoriteState(boolean isChecked) {
        // Needs bindMenu to have run, or the checkbox is null. Once the listener from
        // onCreateOptionsMenu is attached, a real change of state here also calls setFavorite on
        // the delegate.
        getPresenter().getStarCheckBox().setChecked(isChecked);
    }

    @Override
    public void showText(String message, String title) {
        // The title and message are formatted into the toast_notePasted string by PrintHelper.
        new PrintHelper(getContext()).printFormatted(R.string.toast_notePasted, title, message);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The note is loaded before the fab listener is set. getFab() is null unless findViews has
        // run by this point.
        getDelegate().loadNote();

        getPresenter().getFab().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDelegate().onShowNote();
            }
        });

        setTitleRes(R.string.text_viewNote);
    }

    /**
     * Holds the view references. Each field stays null until findViews or bindMenu has run.
     */
    public static class NoteDetailsView
            extends BaseNotePresenter
            implements NoteDetailsViewHolder {

        private FloatingActionButton fabView;
        private AppCompatCheckBox favoriteCheckBox;
        private TextView titleView, subtitleView, dateView, contentView;

        public NoteDetailsView(MvpView view) {
            super(view);
        }

        @Override
        public FloatingActionButton getFab() {
            return fabView;
        }

        @Override
        public TextView getTitle() {
            return titleView;
        }

        @Override
        public TextView getDate() {
            return dateView;
        }

        @Override
        public TextView getSubtitle() {
            return subtitleView;
        }

        @Override
        public TextView getBody() {
            return contentView;
        }

        @Override
        public AppCompatCheckBox getStarCheckBox() {
            return favoriteCheckBox;
        }

        @Override
        public void bindMenu(Menu menu) {
            MenuItem menuItem = menu.findItem(R.id.menu_star);
            // The star menu item's action view must contain a checkbox_star of type
            // AppCompatCheckBox, or the cast or lookup fails.
            favoriteCheckBox = (AppCompatCheckBox) menuItem.getActionView().findViewById(R.id.checkbox_star);
        }

        @Override
        public void findViews() {
            titleView = (TextView) findView(R.id.textView_Title);
            // The subtitle goes to the view with id textView_Body, while the note body goes to
            // textView_Content.
            subtitleView = (TextView) findView(R.id.textView_Body);
            dateView = (TextView) findView(R.id.textView_Date);
            contentView = (TextView) findView(R.id.textView_Content);
            fabView = (FloatingActionButton) findView(R.id.fabEdit);
        }
    }
}
