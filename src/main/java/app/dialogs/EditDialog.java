/*
 * Edits a category's name and default flag in a dialog and hands every change to the delegate
 * built by createDelegate, a CategoryEditPresenter. onCreateDialog inflates the layout and
 * attaches a text watcher and a checkbox listener; onResume tells the delegate the view is ready,
 * after which it can fill the fields through showCategory. OK asks the delegate to save, while
 * Cancel has no listener and only closes the dialog. EditDialogHolder, built in createPresenter,
 * looks up the name field and checkbox by id.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.clipboard.ui.CategoryEditPresenter;
import app.model2.Category;
import app.mvp.MvpSupportFragment;
import app.mvp.MvpView;
import app.ui.SettingsPresenterContract;
import app.ui.EditLayoutView;
import app.ui.CategoryDeleteViewContract;
import views.BaseNotePresenter;
import belvotro.clipboard.R;

public class EditDialog extends MvpSupportFragment<EditLayoutView, SettingsPresenterContract>
        implements CategoryDeleteViewContract, DialogInterface.OnClickListener{

    private View contentView;

    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Passes the whole current text on every edit, not only the changed part, so the delegate
        // always holds the latest name.
        @Override
        public void afterTextChanged(Editable s) {

            // The positive button is enabled only while the name is non-empty. This also runs for
            // the setText in showCategory.
            getDelegate().onNameChanged(s.toString());

            ((AlertDialog)getDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                    .setEnabled(s.length() > 0);
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // CompoundButton calls this only when the checked state actually flips, including the
            // setChecked(true) in showCategory when the box was unchecked.
            getDelegate().onDefaultChanged(isChecked);
        }
    };

    @Override
    public SettingsPresenterContract createDelegate() {
        return new CategoryEditPresenter(this, getContext());
    }

    @Override
    public EditLayoutView createPresenter() {
        return new EditDialogHolder(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not just the first, so the delegate is signalled again each time
        // the fragment returns to the foreground.
        getDelegate().onViewReady();
    }

    @Override
    public void showCategory(Category entity) {

        // A null entity leaves the fields and the title exactly as they were.
        if(entity == null)
            return;

        getPresenter().getNameField().setText(entity.getName());

        // A default category gets a checked, disabled box, so it cannot be un-marked here; for a
        // non-default one the box keeps whatever state it already had.
        if(entity.isDefault()){

            getPresenter().getCheckBox().setChecked(true);

            getPresenter().getCheckBox().setEnabled(false);
        }

        if(entity.isNew()){

            getDialog().setTitle(R.string.title_new_category);

        }else{

            getDialog().setTitle(R.string.title_edit_category);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Only the positive button uses this listener, so which is always BUTTON_POSITIVE; the
        // AlertDialog closes itself after the click.
        getDelegate().saveCategory();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflated with no parent because the AlertDialog supplies the container; getContentView
        // returns this same view.
        contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_category, null);

        builder.setView(contentView);

        builder.setNegativeButton(R.string.action_cancel, null);

        builder.setPositiveButton(R.string.action_ok, this);

        // Starts with the new-entity title; showCategory switches it for existing entities.
        builder.setTitle(R.string.title_new_category);

        // Attached once per dialog creation; every later setText or setChecked, including those in
        // showCategory, passes through these listeners to the delegate.
        getPresenter().getNameField().addTextChangedListener(nameWatcher);

        getPresenter().getCheckBox().setOnCheckedChangeListener(checkedListener);

        return builder.create();
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    private static class EditDialogHolder extends BaseNotePresenter implements EditLayoutView{

        private EditText nameField;
        private CheckBox checkBox;

        public EditDialogHolder(MvpView view) {
            super(view);
        }

        @Override
        public EditText getNameField() {
            return nameField;
        }

        @Override
        public CheckBox getCheckBox() {
            return checkBox;
        }

        @Override
        public void findViews() {
            super.findViews();

            nameField = (EditText)findView(R.id.category_name_input);

            checkBox = (CheckBox)findView(R.id.category_default_check);
        }
    }
}
