/*
 * Extends Presenter with a single accessor that returns a ListView.
 */
package app.ui;

import android.widget.ListView;

import base.Presenter;

public interface ActionListContract extends Presenter {
    ListView getListView();
}
