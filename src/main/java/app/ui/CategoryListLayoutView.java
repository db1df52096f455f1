package app.ui;

import android.widget.ListView;
import android.widget.TextView;

import base.Presenter;

/**
 * Exposes a ListView plus two TextViews named for count and name.
 */
public interface CategoryListLayoutView extends Presenter {
    TextView getCountView();

    ListView getListView();

    TextView getNameView();
}
