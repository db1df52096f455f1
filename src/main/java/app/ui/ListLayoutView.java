package app.ui;

import android.widget.ListView;
import android.widget.TextView;

import base.Presenter;

public interface ListLayoutView extends Presenter {
    /**
     * The title view is a TextView separate from the ListView.
     */
    TextView getTitleView();

    ListView getListView();
}
