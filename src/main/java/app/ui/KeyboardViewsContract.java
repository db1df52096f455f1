/*
 * Exposes the widgets of the keyboard screen: an action Button, an empty-state LinearLayout, the
 * platform KeyboardView, a menu ImageButton and a RecyclerView.
 */
package app.ui;

import android.inputmethodservice.KeyboardView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import base.Presenter;

public interface KeyboardViewsContract extends Presenter {
    Button getActionButton();

    LinearLayout getEmptyContainer();

    KeyboardView getKeyboardView();

    ImageButton getMenuButton();

    RecyclerView getRecyclerView();
}
