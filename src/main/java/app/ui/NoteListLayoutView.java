/*
 * Exposes the note list's placeholder View, RecyclerView and SearchView. It holds a Menu through
 * getMenu and setMenu, and controls expansion of the action view, which reports changes to a
 * listener.
 */
package app.ui;

import android.view.Menu;
import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import base.Presenter;

public interface NoteListLayoutView extends Presenter {
    void expandActionView();

    View getPlaceholderView();

    Menu getMenu();

    RecyclerView getRecyclerView();

    SearchView getSearchView();

    void setMenu(Menu menu);

    boolean isActionViewExpanded();

    void setActionViewListener(androidx.core.view.MenuItemCompat.OnActionExpandListener listener);
}
