/*
 * Read-only note screen that shows a note's title, body, date and category and offers edit, copy,
 * share, print and favorite actions. A ViewNotePresenter owns the note: onCreate gives it the
 * activity's intent, onViewCreated asks it to load the note, and it calls back into showNote,
 * setFavorite, shareNote, printNote, openEditor or showActionDialog. Menu items, the floating
 * button and the favorite checkbox only forward to the presenter. ViewNoteView finds the widgets,
 * except the favorite checkbox, which lives in the options menu and is bound only when the menu is
 * created.
 */
package belvotro.clipboard.pro.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import belvotro.clipboard.pro.EditNoteActivity;
import belvotro.clipboard.pro.R;
import belvotro.clipboard.pro.contract.ViewNoteContract.ViewNoteFormView;
import belvotro.clipboard.pro.contract.ViewNoteContract.ViewNotePresenter;
import belvotro.clipboard.pro.contract.ViewNoteContract.ViewNoteViewContract;
import belvotro.clipboard.pro.presenter.ViewNotePresenterImpl;
import belvotro.clipboard.pro.library.DateFormatter;
import belvotro.clipboard.pro.library.PrintHelper;
import belvotro.clipboard.pro.library.presenter.Presenter;
import belvotro.clipboard.pro.library.view.BaseFragment;
import belvotro.clipboard.pro.library.view.ViewHost;
import belvotro.clipboard.pro.library.view.contract.BaseViewHolder;
import belvotro.clipboard.pro.library.view.contract.ViewContract;
import belvotro.clipboard.pro.model.Category;
import belvotro.clipboard.pro.model.Note;
import belvotro.clipboard.pro.view.dialog.NoteActionDialog;

/**
 * Makes UI for note's details.
 */
public class ViewNoteDetailsFragment extends BaseFragment implements ViewNoteViewContract {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Makes the system call onCreateOptionsMenu, which is also where the favorite checkbox
        // gets bound.
        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.fragment_note_details_view,
                container, false);
    }

    public ViewNoteFormView newViewContract() {
        return new ViewNoteView(this);
    }

    public ViewNotePresenter newPresenter() {
        // The presenter receives this fragment as its view contract, together with a context.
        return new ViewNotePresenterImpl(this, getContext());
    }

    @Override
    public void showActionDialog(Note entity) {
        // The note reaches the dialog as a Serializable argument under the key entity, so it is
        // kept if the dialog is recreated.
        NoteActionDialog dialog = new NoteActionDialog();
        Bundle args = new Bundle();
        args.putSerializable("entity", entity);
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "note_action_dialog");
    }

    @Override
    public void openEditor(Note entity) {
        // Starts the editor with the note in the note_entity extra; this screen stays underneath
        // it.
        Intent intent = new Intent(getActivity(), EditNoteActivity.class);
        intent.putExtra("note_entity", entity);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ViewNotePresenter) getPresenter()).init(getActivity().getIntent());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_view_note, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
        ((ViewNoteFormView) getViewContract()).bindFavoriteCheckbox(menu);
        ((ViewNotePresenter) getPresenter()).loadFavoriteState();
        ((ViewNoteFormView) getViewContract()).getFavoriteCheckbox().setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ((ViewNotePresenter) getPresenter()).onFavoriteToggled(isChecked);
                    }
                }
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((ViewNotePresenter) getPresenter()).loadNote();

        ((ViewNoteFormView) getViewContract()).getFabButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ViewNotePresenter) getPresenter()).onActionButtonClicked();
                    }
                }
        );

        setTitle(R.string.title_view_note);
    }

    @Override
    public void shareNote(Note note) {
        // The body is shared as the text and the title as the subject; the chooser asks the user
        // for the target app each time.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, note.getBody());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, note.getTitle());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share_dialog_title)));
    }

    @Override
    public void showNote(Note note, Category category) {
        // A null or empty title hides the title view with GONE so that it takes no space;
        // otherwise the title is shown.
        if (note.getTitle() != null && note.getTitle().length() > 0) {
            ((ViewNoteFormView) getViewContract()).getTitleView().setText(note.getTitle());
            ((ViewNoteFormView) getViewContract()).getTitleView().setVisibility(View.VISIBLE);
        } else {
            ((ViewNoteFormView) getViewContract()).getTitleView().setVisibility(View.GONE);
        }
        ((ViewNoteFormView) getViewContract()).getBodyView().setText(note.getBody());
        ((ViewNoteFormView) getViewContract()).getDateView().setText(DateFormatter.format(note.getDate(), getContext()));
        // Without a category, the category view keeps whatever text it had.
        if (category != null) {
            ((ViewNoteFormView) getViewContract()).getCategoryTitleView().setText(category.getTitle());
        }
    }

    @Override
    public void printNote(String text, String title) {
        PrintHelper printHelper = new PrintHelper(getContext());
        // The helper takes the template resource, then the title, then the text, while this method
        // receives the text first.
        printHelper.print(R.string.print_template, title, text);
    }

    /**
     * Needs the options menu to exist, because the checkbox is bound only in onCreateOptionsMenu.
     */
    @Override
    public void setFavorite(boolean isFavorite) {
        ((ViewNoteFormView) getViewContract()).getFavoriteCheckbox().setChecked(isFavorite);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Copy and copy-and-close differ only in the flag passed to copyToClipboard; every item is
        // still passed on to super.
        switch (item.getItemId()) {
            case R.id.menu_item_edit:
                ((ViewNotePresenter) getPresenter()).requestEdit();
                break;
            case R.id.menu_item_copy:
                ((ViewNotePresenter) getPresenter()).copyToClipboard(false);
                break;
            case R.id.menu_item_copy_and_close:
                ((ViewNotePresenter) getPresenter()).copyToClipboard(true);
                break;
            case R.id.menu_item_share:
                ((ViewNotePresenter) getPresenter()).requestShare();
                break;
            case R.id.menu_item_print:
                ((ViewNotePresenter) getPresenter()).requestPrint();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public ViewContract createViewContract() {
        return newViewContract();
    }

    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * Holds the screen's widgets, which findViews looks up by id in the fragment layout.
     */
    public static class ViewNoteView extends BaseViewHolder implements ViewNoteFormView {

        private TextView titleView;

        private TextView categoryTitleView;

        private TextView dateView;

        private TextView bodyView;

        private AppCompatCheckBox favoriteCheckbox;

        private FloatingActionButton fabButton;

        public ViewNoteView(ViewHost viewHost) {
            super(viewHost);
        }

        @Override
        public void findViews() {
            titleView = (TextView) findView(R.id.note_title);
            categoryTitleView = (TextView) findView(R.id.note_category_title);
            dateView = (TextView) findView(R.id.note_datetime);
            bodyView = (TextView) findView(R.id.note_body);
            fabButton = (FloatingActionButton) findView(R.id.fab_btn);
        }

        @Override
        public void bindFavoriteCheckbox(Menu menu) {
            // The checkbox sits inside the action view of the favorite menu item, so it is reached
            // through that item rather than through the layout.
            favoriteCheckbox = (AppCompatCheckBox) menu.findItem(R.id.action_favorite_checkbox)
                    .getActionView().findViewById(R.id.favorite_checkbox);
        }

        @Override
        public TextView getTitleView() {
            return titleView;
        }

        @Override
        public TextView getCategoryTitleView() {
            return categoryTitleView;
        }

        @Override
        public TextView getDateView() {
            return dateView;
        }

        @Override
        public TextView getBodyView() {
            return bodyView;
        }

        @Override
        public AppCompatCheckBox getFavoriteCheckbox() {
            return favoriteCheckbox;
        }

        @Override
        public FloatingActionButton getFabButton() {
            return fabButton;
        }
    }
}
