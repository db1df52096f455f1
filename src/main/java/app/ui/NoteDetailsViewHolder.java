/*
 * Exposes the detail widgets of a note: body, date, subtitle and title TextViews, a
 * FloatingActionButton and a star AppCompatCheckBox. It also binds a Menu.
 */
package app.ui;

import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import base.Presenter;

public interface NoteDetailsViewHolder extends Presenter {
    TextView getBody();

    TextView getDate();

    TextView getSubtitle();

    FloatingActionButton getFab();

    AppCompatCheckBox getStarCheckBox();

    TextView getTitle();

    void bindMenu(Menu menu);
}
