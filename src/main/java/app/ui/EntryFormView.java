package app.ui;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import base.Presenter;

/**
 * Exposes three form widgets: name input, enabled check and category spinner.
 */
public interface EntryFormView extends Presenter {
    CheckBox getEnabledCheck();

    Spinner getCategorySpinner();

    EditText getNameInput();
}
