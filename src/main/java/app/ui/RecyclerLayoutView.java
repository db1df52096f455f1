/*
 * Extends Presenter with a single accessor that returns a RecyclerView.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import base.Presenter;

public interface RecyclerLayoutView extends Presenter {
    RecyclerView getRecyclerView();
}
