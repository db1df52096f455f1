/*
 * Exposes body and title EditTexts, a TextInputLayout that wraps the title, and a category
 * Spinner.
 */
package app.ui;

import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;

import base.Presenter;

public interface ItemEditLayoutView extends Presenter {
    EditText getBody();

    TextInputLayout getTitleLayout();

    Spinner getCategorySpinner();

    EditText getTitle();
}
