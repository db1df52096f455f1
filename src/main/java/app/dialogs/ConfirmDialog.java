package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.model2.Category;

import belvotro.clipboard.R;

/**
 * Requires a Category under "entity" in the arguments. The positive button hands it to the target
 * fragment's EntitySelectionListener, with no category to move notes to.
 */
public class ConfirmDialog extends DialogFragment{

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Category delete = (Category)getArguments().getSerializable("entity");

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(R.string.title_delete_category);

        alert.setMessage(getContext().getString(R.string.message_delete_category, delete.getName()));

        alert.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((EntityPickerDialog.EntitySelectionListener)getTargetFragment()).onEntitySelected(delete, null);
            }
        });

        return alert.create();
    }
}
