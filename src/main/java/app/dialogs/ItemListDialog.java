/*
 * Shows a pick list of notes. onCreateDialog inflates activity_item_list, attaches ItemAdapter and
 * the click listener, and asks the delegate to start loading with the fragment arguments. The
 * delegate fills the list through showItems, can close the dialog through close, and reports
 * messages through showToast. Each row shows the note's title, body and a relative creation time.
 * ItemAdapter keeps the row widgets in an ItemRowHolder stored in the row's tag.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import list.adapters.ItemListAdapter;
import app.ui.ItemListContract;
import app.ui.ItemPresenterContract;
import app.ui.ItemViewContract;
import app.base.BaseModel;
import app.model2.Note;
import app.mvp.MvpSupportFragment;
import app.mvp.MvpView;
import app.mvp.ToastUtils;
import app.clipboard.ui.ShareNotePresenter;
import app.core.DateFormatter;
import views.BaseNotePresenter;
import androidx.appcompat.app.AlertDialog;
import belvotro.clipboard.R;

/**
 * Lists notes to choose from. Picking one hands the Note to the delegate's copyNote, and any
 * dismissal finishes the host.
 */
public class ItemListDialog extends MvpSupportFragment<ItemListContract, ItemPresenterContract> implements ItemViewContract, AdapterView.OnItemClickListener {

    /**
     * Its only job is to find the modal_list ListView. getListView returns null until findViews
     * has run.
     */
    private static class ItemListView extends BaseNotePresenter implements ItemListContract {

        private ListView listView;

        @Override
        public ListView getListView() {
            return listView;
        }

        @Override
        public void findViews() {
            super.findViews();

            listView = (ListView) findView(R.id.modal_list);
        }

        /**
         * Keeps the title, body and footer text views of one note row. initViews looks them up by
         * id in the row.
         */
        public static class ItemRowHolder extends ItemListAdapter.ItemViewHolder {
            TextView footerView;
            TextView subtitleView;
            TextView titleView;

            public ItemRowHolder(View view) {
                super(view);
            }

            @Override
            protected void initViews() {
                this.titleView = this.itemView.findViewById(R.id.titleView);
                this.subtitleView = this.itemView.findViewById(R.id.subtitleView);
                this.footerView = this.itemView.findViewById(R.id.footerView);
            }
        }

        public ItemListView(MvpView delegate) {
            super(delegate);
        }
    }

    private static class ItemAdapter extends ItemListAdapter {
        ItemAdapter(Context context) {
            super(context);
        }

        /**
         * Inflates search_note_row without attaching it to the parent, and tags it with a fresh
         * ItemRowHolder for later binds.
         */
        protected View newView(Note item, ViewGroup parent) {
            View view = getInflater().inflate(R.layout.search_note_row, parent, false);
            view.setTag(new ItemListView.ItemRowHolder(view));
            return view;
        }

        /**
         * Casts every BaseModel to Note, so only Note items may be given to this adapter.
         */
        @Override
        protected View createView(BaseModel baseModel, ViewGroup parent) {
            return newView((Note)baseModel, parent);
        }

        protected void bindView(Note item, View convertView) {
            ItemListView.ItemRowHolder holder = (ItemListView.ItemRowHolder) convertView.getTag();
            if (holder != null) {
                // A null or empty title hides the title view. A non-empty one sets VISIBLE again,
                // so a view hidden by an earlier bind shows its text.
                if (TextUtils.isEmpty(item.getTitle())) {
                    holder.titleView.setVisibility(View.GONE);
                } else {
                    holder.titleView.setText(item.getTitle());
                    holder.titleView.setVisibility(View.VISIBLE);
                }
                holder.subtitleView.setText(item.getBody());
                // The footer holds the creation datetime string converted into a relative time for
                // the current context.
                holder.footerView.setText(DateFormatter.relativeTimeFromString(item.getCreatedDatetime(), getContext()));
            }
        }

        @Override
        protected void bindView(BaseModel baseModel, View convertView) {
            bindView((Note)baseModel, convertView);
        }
    }

    private ItemAdapter adapter;
    private View contentView;

    @Override
    public ItemPresenterContract createDelegate() {
        return new ShareNotePresenter(this, getContext(), getLoaderManager());
    }

    @Override
    public ItemListContract createPresenter() {
        return new ItemListView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateDialog and showItems use it, since both dereference the field
        // without a null check.
        this.adapter = new ItemAdapter(getContext());
    }

    @Override
    public void close() {
        // close requests from the delegate are routed to dismiss().
        super.dismiss();
    }

    @Override
    public void showItems(List list) {
        this.adapter.setItems(list);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Unlike ActionDialog, every dismissal finishes the host with no argument flag. The null
        // check skips this when getActivity() returns null.
        if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Nothing here closes the dialog. The delegate has to call close for the dialog to go away
        // after the copy.
        getDelegate().copyNote((Note) this.adapter.getItem(position));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_choose_note);
        builder.setNegativeButton(R.string.action_cancel, null);
        contentView = getActivity().getLayoutInflater().inflate(R.layout.activity_item_list, null);
        builder.setView(contentView);

        getPresenter().getListView().setAdapter(this.adapter);
        getPresenter().getListView().setOnItemClickListener(this);

        // Loading starts after the list is wired, so items sent through showItems reach the
        // attached adapter.
        getDelegate().startLoading(getArguments());

        return builder.create();
    }

    @Override
    public void showToast(int resId) {
        // Shows the toast through ToastUtils with getContext() instead of the inherited path.
        ToastUtils.showToast(getContext(), resId);
    }

    @Override
    public View getContentView() {
        return this.contentView;
    }
}
