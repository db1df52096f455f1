/*
 * Extends Presenter with accessors for a CheckBox and a name EditText.
 */
package app.ui;

import android.widget.CheckBox;
import android.widget.EditText;

import base.Presenter;

public interface EditLayoutView extends Presenter {
    CheckBox getCheckBox();

    EditText getNameField();
}
