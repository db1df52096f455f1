/*
 * A fragment for editing a note's title, body and category, built on an MVP split. In it,
 * getPresenter returns the view holder below and getDelegate returns a NoteEditPresenter. The
 * delegate reads the activity intent in onCreate and starts loading once the view exists. The
 * overridden show methods then fill the screen from loaded data. Text watchers and the spinner
 * listener forward each edit to the delegate, and the save menu item and requestExit also leave
 * saving and leaving to it.
 */
package belvotro.clipboard.view.fragment;

import app.mvp.MvpFragment;
import app.mvp.MvpView;

import app.model2.Category;
import app.model2.Note;

import app.ui.ItemEditLayoutView;
import app.ui.ContextPresenterContract;
import app.ui.DialogViewContract;

import app.clipboard.ui.NoteEditPresenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import app.base.BaseModel;

import views.BaseNotePresenter;

import list.adapters.ItemListAdapter;

import belvotro.clipboard.R;

/**
 * The type parameters pair the view interface that EditNoteViewHolder implements with the delegate
 * contract that NoteEditPresenter implements; DialogViewContract supplies the callbacks overridden
 * below.
 */
public class EditNoteDetailsFragment extends
        MvpFragment<ItemEditLayoutView, ContextPresenterContract> implements DialogViewContract {

    /**
     * Holds the edit views. They are looked up in findViews, and every getter returns null before
     * that.
     */
    private static class EditNoteViewHolder extends BaseNotePresenter implements ItemEditLayoutView {

        private AppCompatEditText titleView;
        private AppCompatEditText bodyView;
        private AppCompatSpinner categorySpinner;
        private TextInputLayout titleLayout;

        public EditNoteViewHolder(MvpView mvpView) {
            super(mvpView);
        }

        @Override
        public void findViews() {
            super.findViews();
            titleView = (AppCompatEditText) findView(R.id.title);
            categorySpinner = (AppCompatSpinner) findView(R.id.category_spinner);
            bodyView = (AppCompatEditText) findView(R.id.note_body);
            titleLayout = (TextInputLayout) findView(R.id.title_layout);
        }

        @Override
        public AppCompatEditText getBody() {
            return bodyView;
        }

        @Override
        public AppCompatEditText getTitle() {
            return titleView;
        }

        @Override
        public Spinner getCategorySpinner() {
            return categorySpinner;
        }

        @Override
        public TextInputLayout getTitleLayout() {
            return titleLayout;
        }
    }

    /**
     * Row holder for one category in the spinner; initViews stores the text view that bindData
     * fills with the category name.
     */
    private static class CategoryItemViewHolder extends ItemListAdapter.ItemViewHolder {

        private TextView textView;

        public CategoryItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            textView = itemView.findViewById(R.id.text_view);
        }

        public void bindData(Category category) {
            textView.setText(category.getName());
        }
    }

    /**
     * Adapter for the category spinner; createView and bindView cast each BaseModel to Category,
     * so only Category items may be set on it.
     */
    private static class CategorySpinnerAdapter extends ItemListAdapter {

        public CategorySpinnerAdapter(Context context) {
            super(context);
        }

        protected View createItemView(Category category, ViewGroup parent) {
            View view = getInflater().inflate(R.layout.item_category, parent, false);
            // The holder is kept as the view's tag so that bindItem can find it without another
            // lookup.
            view.setTag(new CategoryItemViewHolder(view));
            return view;
        }

        protected void bindItem(Category category, View view) {
            CategoryItemViewHolder holder = (CategoryItemViewHolder) view.getTag();
            // Views without a holder tag are left unbound.
            if (holder != null) {
                holder.bindData(category);
            }
        }

        @Override
        protected View createView(BaseModel item, ViewGroup parent) {
            return createItemView((Category) item, parent);
        }

        @Override
        protected void bindView(BaseModel item, View view) {
            bindItem((Category) item, view);
        }
    }

    /**
     * A no-op base for the watchers below, so each of them only overrides onTextChanged.
     */
    private static abstract class EmptyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Sends the whole title text to the delegate on every change, not just the changed range.
     */
    private EmptyTextWatcher titleWatcher = new EmptyTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            getDelegate().onTitleChanged(s.toString());
        }
    };

    /**
     * Sends the whole body text to the delegate on every change.
     */
    private EmptyTextWatcher bodyWatcher = new EmptyTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            getDelegate().setBody(s.toString());
        }
    };

    /**
     * Passes the adapter's row id for the chosen item to the delegate as the category id; an empty
     * selection does nothing.
     */
    private AdapterView.OnItemSelectedListener categorySelectedListener
            = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            getDelegate().setCategoryId(id);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Created in onViewCreated; showNote checks it for null, while showCategories uses it
     * directly.
     */
    private CategorySpinnerAdapter categoryAdapter;
    /**
     * A copy of the shown note's isNew flag, refreshed on each showNote.
     */
    private boolean isNewNote = false;
    /**
     * The screen title chosen in showNote, in new-note or edit wording; showModified builds on it.
     */
    private String baseTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's intent goes to the delegate before the view exists and before loading
        // starts in onViewCreated.
        getDelegate().readIntent(getActivity().getIntent());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit_note, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Menu participation is switched on here so that onCreateOptionsMenu adds the save item.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_note_edit, container, false);
    }

    /**
     * A public entry point that leaves the exit decision to the delegate rather than finishing the
     * activity.
     */
    public void requestExit() {
        getDelegate().onExitRequested();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is handled here; every item is still passed on to the superclass,
        // whose result is returned.
        if (item.getItemId() == R.id.save_note) {
            getDelegate().saveNote();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void close() {
        // Closing finishes the whole hosting activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void showModified(boolean isModified) {
        // A modified note shows the base title followed by a space and an asterisk.
        setTitleText(isModified ? baseTitle + " *" : baseTitle);
    }

    @Override
    public void showNote(Note note) {
        // Text is set with the watchers detached, so filling in a loaded note, first or again, is
        // not reported as an edit.
        getPresenter().getTitle().removeTextChangedListener(titleWatcher);
        getPresenter().getBody().removeTextChangedListener(bodyWatcher);
        getPresenter().getTitle().setText(note.getTitle());
        getPresenter().getBody().setText(note.getBody());
        // The category is preselected only once the adapter exists, using the adapter position for
        // the note's category id; false turns off the selection animation.
        if (categoryAdapter != null) {
            getPresenter().getCategorySpinner().setSelection(
                    categoryAdapter.findPositionById(note.getCategoryId()), false
            );
        }
        getPresenter().getTitle().addTextChangedListener(titleWatcher);
        getPresenter().getBody().addTextChangedListener(bodyWatcher);
        // The category listener is set only after the note's category has been selected in code.
        getPresenter().getCategorySpinner().setOnItemSelectedListener(categorySelectedListener);
        getPresenter().getBody().requestFocus();
        isNewNote = note.isNew();
        // The base title takes the new-note or the edit wording and is shown without the modified
        // marker.
        if (note.isNew()) {
            baseTitle = getResources().getString(R.string.edit_note_new_title);
        } else {
            baseTitle = getResources().getString(R.string.edit_note_title);
        }
        setTitleText(baseTitle);
    }

    @Override
    public void showEmptyTitle() {
        // The error is shown on the title's TextInputLayout, beneath the field.
        getPresenter().getTitleLayout().setError(
                getContext().getResources().getString(R.string.edit_note_title_is_empty)
        );
    }

    @Override
    public void confirmDiscard() {
        // The dialog cannot be cancelled: the positive button saves the note, the negative button
        // closes without saving, and back or outside taps do not dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.edit_note_title_confirm_title);
        builder.setTitle(R.string.edit_note_title_confirm_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDelegate().saveNote();
            }
        });
        builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                close();
            }
        });
        builder.create().show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is attached before loading starts, because showCategories assumes it exists
        // and showNote uses it to select the note's category.
        categoryAdapter = new CategorySpinnerAdapter(getContext());
        getPresenter().getCategorySpinner().setAdapter(categoryAdapter);
        getDelegate().startLoading(savedInstanceState);
    }

    @Override
    public void showCategories(List categories) {
        // The raw list is handed straight to the adapter.
        categoryAdapter.setItems(categories);
    }

    @Override
    public ContextPresenterContract createDelegate() {
        // The delegate gets this fragment as its view, a context, and the activity's support
        // loader manager.
        return new NoteEditPresenter(this, getContext(), getActivity().getSupportLoaderManager());
    }

    @Override
    public ItemEditLayoutView createPresenter() {
        // The view side is a new EditNoteViewHolder built around this fragment.
        return new EditNoteViewHolder(this);
    }
}
