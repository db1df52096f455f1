/*
 * Holds a form that edits one entry: a name field, a checkbox and a category spinner.
 * onCreateDialog inflates fragment_entry_form, attaches the adapter to the spinner and asks the
 * delegate to start loading with the fragment arguments. The delegate then fills the spinner
 * through showCategories and prefills the fields through setEntry. The Save button routes to
 * onClick, and returnCategory later reports the result and closes the dialog. EntryAdapter draws
 * each Category row with an ItemViewHolder stored in the row's tag.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import list.adapters.ItemListAdapter;
import app.ui.EntryFormView;
import app.ui.EntryPresenterContract;
import app.ui.EntryViewContract;
import app.base.BaseModel;
import app.model2.Category;
import app.mvp.MvpSupportFragment;
import app.mvp.MvpView;
import app.clipboard.ui.MergeEntryPresenter;
import views.BaseNotePresenter;
import androidx.appcompat.app.AlertDialog;
import belvotro.clipboard.R;

/**
 * Form for a name, an enabled flag and a category. onClick sends the save to the delegate, and
 * returnCategory passes the result on to the target fragment.
 */
public class EditEntryDialog extends MvpSupportFragment<EntryFormView, EntryPresenterContract> implements EntryViewContract, DialogInterface.OnClickListener {

    /**
     * Finds the three form widgets in the inflated layout. Their getters return null until
     * findViews has run.
     */
    private static class EditEntryView extends BaseNotePresenter implements EntryFormView {
        private Spinner categorySpinner;
        private EditText nameInput;
        private CheckBox enabledCheck;

        public EditEntryView(MvpView delegate) {
            super(delegate);
        }

        @Override
        public Spinner getCategorySpinner() {
            return categorySpinner;
        }

        @Override
        public CheckBox getEnabledCheck() {
            return enabledCheck;
        }

        @Override
        public EditText getNameInput() {
            return nameInput;
        }

        @Override
        public void findViews() {
            super.findViews();

            nameInput = (EditText) findView(R.id.entry_name_input);
            enabledCheck = (CheckBox) findView(R.id.entry_enabled);
            categorySpinner = (Spinner) findView(R.id.entry_category);
        }
    }

    private EntryAdapter adapter;
    private View contentView;

    @Override
    public EntryPresenterContract createDelegate() {
        return new MergeEntryPresenter(this, getContext(), getLoaderManager());
    }

    @Override
    public EntryFormView createPresenter() {
        return new EditEntryView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showCategories, onClick, setEntry and onCreateDialog all dereference adapter, so they rely on this having
        // run first.
        adapter = new EntryAdapter(getContext());
    }

    @Override
    public void returnCategory(String title, boolean byPosition, long categoryId) {
        // Only a target fragment that implements OnEntryChangedListener is told. Any other target,
        // or none, is skipped, but dismiss() is still called.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof OnEntryChangedListener) {
            ((OnEntryChangedListener) targetFragment).onEntryChanged(title, byPosition, categoryId);
        }
        dismiss();
    }

    @Override
    public void showCategories(List list) {
        this.adapter.setItems(list);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // All three values are read from the widgets when the click happens. The spinner position
        // is turned back into the category id through the adapter, which is the form that setEntry
        // accepts.
        getDelegate().saveCategory(getPresenter().getNameInput().getText().toString(), getPresenter().getEnabledCheck().isChecked(), this.adapter.getItemId(getPresenter().getCategorySpinner().getSelectedItemPosition()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_new_entry);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        contentView = inflater.inflate(R.layout.fragment_entry_form, null);
        builder.setView(contentView);
        builder.setPositiveButton(R.string.action_save_entry, this);
        builder.setNegativeButton(R.string.action_cancel, null);

        // The spinner gets the adapter before loading starts, so categories delivered through
        // showCategories show up in it.
        getPresenter().getCategorySpinner().setAdapter(this.adapter);
        getDelegate().startLoading(getArguments());

        return builder.create();
    }

    /**
     * The category is chosen by id. findPositionById turns the stored id into a spinner position,
     * so the adapter attached in onCreateDialog must already hold the matching item.
     */
    @Override
    public void setEntry(String title, boolean byPosition, long categoryId) {
        getPresenter().getNameInput().setText(title);
        // The byPosition flag drives the checkbox, and onClick reads that same checkbox back.
        getPresenter().getEnabledCheck().setChecked(byPosition);
        getPresenter().getCategorySpinner().setSelection(this.adapter.findPositionById(categoryId));
    }

    @Override
    public View getContentView() {
        return this.contentView;
    }

    public interface OnEntryChangedListener {
        void onEntryChanged(String title, boolean byPosition, long categoryId);
    }

    /**
     * Holds the category name view for one row. bindItem writes the Category's name into it.
     */
    private static class ItemViewHolder extends ItemListAdapter.ItemViewHolder {
        private TextView titleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            this.titleView = this.itemView.findViewById(R.id.category_name);
        }

        public void bindItem(Category category) {
            this.titleView.setText(category.getName());
        }
    }

    private static class EntryAdapter extends ItemListAdapter {
        public EntryAdapter(Context context) {
            super(context);
        }

        /**
         * Inflates against the parent without attaching, and tags the row with its holder so
         * bindView can find it.
         */
        protected View newView(Category item, ViewGroup parent) {
            View view = getInflater().inflate(R.layout.entry_row, parent, false);
            view.setTag(new EditEntryDialog.ItemViewHolder(view));
            return view;
        }

        protected void bindView(Category item, View convertView) {
            EditEntryDialog.ItemViewHolder holder = (EditEntryDialog.ItemViewHolder) convertView.getTag();
            // A row without a holder tag is left unbound and no exception is thrown.
            if (holder != null) {
                holder.bindItem(item);
            }
        }

        /**
         * These two overrides cast each BaseModel to Category, so the adapter must only ever hold
         * Category items.
         */
        @Override
        protected View createView(BaseModel baseModel, ViewGroup parent) {
            return newView((Category) baseModel, parent);
        }

        @Override
        protected void bindView(BaseModel baseModel, View convertView) {
            bindView((Category) baseModel, convertView);
        }
    }
}
