package app.ui;

import android.widget.ListView;
import android.widget.TextView;

import base.Presenter;

/**
 * Exposes a ListView plus two TextViews named for title and message.
 */
public interface CategoryListLayoutView extends Presenter {
    TextView getMessageView();

    ListView getListView();

    TextView getTitleView();
}
