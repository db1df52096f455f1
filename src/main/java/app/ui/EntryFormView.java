package app.ui;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import base.Presenter;

/**
 * Exposes three form widgets: text field, favorite check and category spinner.
 */
public interface EntryFormView extends Presenter {
    CheckBox getFavoriteCheck();

    Spinner getCategorySpinner();

    EditText getTextField();
}
