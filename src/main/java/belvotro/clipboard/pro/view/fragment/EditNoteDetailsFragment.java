/*
 * Form screen for creating or editing a note, built as a passive view that forwards each user
 * action to an EditNotePresenter and only draws what the presenter sends back. onCreate hands the
 * activity's intent to the presenter, and onViewCreated installs the category adapter and asks the
 * presenter to load data; the presenter then calls setCategories and showNote. Text watchers and
 * the spinner listener report edits, while the save item and the close-confirmation dialog route
 * through save or requestClose. Widgets are looked up once by the NoteFormView holder and read
 * through the EditNoteFormView interface.
 */
package belvotro.clipboard.pro.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import belvotro.clipboard.pro.R;
import belvotro.clipboard.pro.contract.editnote.EditNoteContract;
import belvotro.clipboard.pro.contract.editnote.EditNoteFormView;
import belvotro.clipboard.pro.contract.editnote.EditNotePresenter;
import belvotro.clipboard.pro.presenter.EditNotePresenterImpl;
import belvotro.clipboard.pro.library.list.adapter.BaseListAdapter;
import belvotro.clipboard.pro.library.presenter.Presenter;
import belvotro.clipboard.pro.library.view.BaseFragment;
import belvotro.clipboard.pro.library.view.ViewHost;
import belvotro.clipboard.pro.library.view.contract.BaseViewHolder;
import belvotro.clipboard.pro.library.view.contract.ViewContract;
import belvotro.clipboard.pro.model.Category;
import belvotro.clipboard.pro.model.Note;

import java.util.List;

public class EditNoteDetailsFragment extends BaseFragment implements EditNoteContract {

    /**
     * Created in onViewCreated, so it stays null until the view exists; showNote checks for this
     * before selecting a category.
     */
    private CategoryAdapter categoryAdapter;

    /**
     * Sends the whole current title to the presenter on each change, not just the changed range;
     * it is attached in showNote after the fields are filled.
     */
    private SimpleTextWatcher titleWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            ((EditNotePresenter) getPresenter()).onTitleChanged(text.toString());
        }
    };

    private SimpleTextWatcher bodyWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            ((EditNotePresenter) getPresenter()).onBodyChanged(text.toString());
        }
    };

    /**
     * Passes the row id supplied by the adapter rather than the list position.
     */
    private AdapterView.OnItemSelectedListener categoryListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            ((EditNotePresenter) getPresenter()).onCategorySelected(id);
        }

        // Nothing is forwarded when the spinner reports that no item is selected.
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private boolean isNewNote = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu is called and the save item appears.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_edit_note_details, container, false);
    }

    /**
     * Puts the error message on the TextInputLayout that wraps the body field, which shows it
     * under the field.
     */
    @Override
    public void showBodyError() {
        ((EditNoteFormView) getViewContract()).getBodyLayout()
                .setError(getContext().getResources().getString(R.string.note_body_error));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is set up from the host activity's intent here, before the view is
        // created, and is asked to load data only later, in onViewCreated.
        super.onCreate(savedInstanceState);
        ((EditNotePresenter) getPresenter()).init(getActivity().getIntent());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_edit_note, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter has to be on the spinner before loadData runs, so that the categories and
        // the selection made in showNote have a list to land in.
        categoryAdapter = new CategoryAdapter(getContext());
        // setup category spinner
        ((EditNoteFormView) getViewContract()).getCategorySpinner().setAdapter(categoryAdapter);

        ((EditNotePresenter) getPresenter()).loadData(savedInstanceState);
    }

    /**
     * Fills the form from the note, then wires the listeners, focuses the body and picks the
     * screen title.
     */
    @Override
    public void showNote(Note note) {
        ((EditNoteFormView) getViewContract()).getTitleField().setText(note.getTitle());
        ((EditNoteFormView) getViewContract()).getBodyField().setText(note.getBody());
        // Selects the note's category by id; passing false turns off the selection animation.
        if (categoryAdapter != null) {
            ((EditNoteFormView) getViewContract()).getCategorySpinner()
                    .setSelection(categoryAdapter.getPositionById(note.getCategoryId()), false);
        }
        ((EditNoteFormView) getViewContract()).getTitleField().addTextChangedListener(titleWatcher);
        ((EditNoteFormView) getViewContract()).getBodyField().addTextChangedListener(bodyWatcher);
        ((EditNoteFormView) getViewContract()).getCategorySpinner().setOnItemSelectedListener(categoryListener);
        ((EditNoteFormView) getViewContract()).getBodyField().requestFocus();

        isNewNote = note.isNew();

        // A new note gets the new-note title and an existing one the edit-note title.
        if (note.isNew()) {
            setTitle(R.string.title_new_note);
        } else {
            setTitle(R.string.title_edit_note);
        }
    }

    /**
     * Hands the presenter's category list to the adapter that backs the spinner.
     */
    @Override
    public void setCategories(List<Category> categories) {
        categoryAdapter.setItems(categories);
    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Saving is delegated to the presenter; every item is still passed on to super, whose
            // result is returned.
            case R.id.action_save:
                ((EditNotePresenter) getPresenter()).save();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public EditNoteFormView newViewContract() {
        return new NoteFormView(this);
    }

    /**
     * The presenter gets this fragment as its view, a context and the activity's loader manager,
     * so its loaders belong to the activity rather than to the fragment.
     */
    public EditNotePresenter newPresenter() {
        return new EditNotePresenterImpl(this, getContext(), getActivity().getSupportLoaderManager());
    }

    /**
     * Lets the host pass a close request to the presenter instead of finishing the activity
     * directly.
     */
    public void onCloseRequested() {
        ((EditNotePresenter) getPresenter()).requestClose();
    }

    @Override
    public void close() {
        // Ends the whole host activity, not only this fragment.
        getActivity().finish();
    }

    @Override
    public void showCloseConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.note_close_confirmation_message);
        builder.setTitle(R.string.note_close_confirmation_title);
        // The dialog cannot be dismissed, so the user must choose yes, which saves, or no, which
        // closes without saving.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // save current entity
                ((EditNotePresenter) getPresenter()).save();

            }
        });
        builder.setNegativeButton(R.string.no_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // just close view
                close();
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * createViewContract and createPresenter are the BaseFragment overrides that supply this
     * screen's collaborators; each delegates to the typed newViewContract or newPresenter.
     */
    @Override
    public ViewContract createViewContract() {
        return newViewContract();
    }

    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * Holds the form widgets, found by id in the fragment's layout, and exposes them through
     * EditNoteFormView; the fields stay null until findViews runs.
     */
    private static class NoteFormView extends BaseViewHolder implements EditNoteFormView {

        private AppCompatEditText titleEdit;

        private AppCompatEditText bodyEdit;

        private AppCompatSpinner categorySpinner;

        private TextInputLayout bodyLayout;

        public NoteFormView(ViewHost viewHost) {
            super(viewHost);
        }

        @Override
        public void findViews() {
            // The base lookup runs first, then the four form widgets are resolved by id.
            super.findViews();

            titleEdit = (AppCompatEditText) findView(R.id.note_title);
            categorySpinner = (AppCompatSpinner) findView(R.id.note_category);
            bodyEdit = (AppCompatEditText) findView(R.id.note_body);
            bodyLayout = (TextInputLayout) findView(R.id.note_body_layout);
        }

        @Override
        public EditText getTitleField() {
            return getTitleEdit();
        }

        @Override
        public Spinner getCategorySpinner() {
            return categorySpinner;
        }

        @Override
        public EditText getBodyField() {
            return getBodyEdit();
        }

        @Override
        public TextInputLayout getBodyLayout() {
            return bodyLayout;
        }

        public AppCompatEditText getTitleEdit() {
            return titleEdit;
        }

        public AppCompatEditText getBodyEdit() {
            return bodyEdit;
        }
    }

    /**
     * Spinner adapter for categories that inflates one row layout per category and keeps a
     * CategoryViewHolder in the row view's tag.
     */
    private static class CategoryAdapter extends BaseListAdapter<Category> {

        public CategoryAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createView(Category category, ViewGroup parent) {
            View v = getInflater().inflate(R.layout.simple_category_item, parent, false);
            CategoryViewHolder vh = new CategoryViewHolder(v);
            v.setTag(vh);
            return v;
        }

        @Override
        protected void bindView(Category category, View view) {
            // The holder is read back from the tag; a view without one is left as it is instead of
            // failing.
            CategoryViewHolder vh = (CategoryViewHolder) view.getTag();
            if (vh != null) {
                vh.bind(category);
            }
        }
    }

    /**
     * Keeps the title TextView of one category row so that binding does not search the view tree
     * again.
     */
    private static class CategoryViewHolder extends BaseListAdapter.ListViewHolder {

        private TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void findViews() {
            titleView = (TextView) itemView.findViewById(R.id.category_title);
        }

        public void bind(Category category) {
            titleView.setText(category.getTitle());
        }
    }

    /**
     * Base class for the title and body watchers, which only need onTextChanged; the other two
     * callbacks are left empty.
     */
    private static abstract class SimpleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
