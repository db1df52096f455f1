package app.ui;

import android.view.Menu;
import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import base.Presenter;

public interface NoteListLayoutView extends Presenter {
    void expandActionView();

    View getActionView();

    Menu getMenu();

    RecyclerView getRecyclerView();

    SearchView getSearchView();

    void inflateMenu(Menu menu);

    boolean isActionViewExpanded();

    /**
     * The listener type comes from androidx.core.view. It pairs with expandActionView and
     * isActionViewExpanded.
     */
    void setOnActionExpandListener(androidx.core.view.u_2.c_2 listener);
}
