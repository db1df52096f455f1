package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.model2.Category;

/**
 * Requires a Category under "entity" in the arguments. The positive button has no listener, so it
 * only closes the dialog.
 */
public class ConfirmDialog extends DialogFragment{

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Category delete = (Category)getArguments().getSerializable("entity");

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(2131886219);

        alert.setMessage(getContext().getString(2131886218, delete.getName()));

        alert.setPositiveButton(2131886380, null);

        return alert.create();
    }
}
