/*
 * Shows a list of categories loaded by the delegate, an ExcludeListPresenter started with this
 * fragment's arguments, and returns the tapped one to the target fragment. The adapter is made in
 * onCreate, attached to the list in onCreateDialog and refilled whenever the delegate calls
 * showCategories. A tap goes either to an EntitySelectionListener target, paired with the category
 * stored under "exclude_entity", or alone to an ItemClickListener target, and the dialog then
 * closes. EntityAdapter draws each row as a name plus a note-count line.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.clipboard.ui.ExcludeListPresenter;
import app.base.BaseModel;
import app.model2.Category;
import app.mvp.MvpSupportFragment;
import app.mvp.MvpView;
import app.ui.ListLayoutView;
import app.ui.StatePresenterContract;
import app.ui.ListViewContract;
import views.BaseNotePresenter;
import list.adapters.ItemListAdapter;

import java.util.List;

import belvotro.clipboard.R;

public class EntityPickerDialog extends MvpSupportFragment<ListLayoutView,StatePresenterContract>
        implements ListViewContract, AdapterView.OnItemClickListener{

    private View contentView;
    private EntityAdapter adapter;

    @Override
    public ExcludeListPresenter createDelegate() {
        return new ExcludeListPresenter(this, getContext(), getLoaderManager());
    }

    @Override
    public EntityDialogHolder createPresenter() {
        return new EntityDialogHolder(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // onCreate runs before onCreateDialog, so the adapter already exists when it is attached
        // to the list and when the delegate starts loading.
        adapter = new EntityAdapter(getContext());
    }

    @Override
    public void showCategories(List items) {

        adapter.setItems(items);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Every item is cast to Category, so showCategories must receive only categories.
        Category entity = (Category)adapter.getItem(position);

        // When the target implements both interfaces only EntitySelectionListener is called; with
        // a null or non-matching target nothing is delivered, yet the dialog still closes.
        Fragment target = getTargetFragment();

        if(target instanceof EntitySelectionListener){

            // Null when the arguments hold no "exclude_entity", in which case the listener gets
            // only the selection.
            Category excluded = (Category)getArguments().getSerializable("exclude_entity");

            ((EntitySelectionListener)target).onEntitySelected(excluded, entity);
        }

        else if(target instanceof ItemClickListener){

            ((ItemClickListener)target).onEntityClick(entity);
        }

        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.title_choose_category);

        builder.setNegativeButton(R.string.action_cancel, null);

        contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_entity_picker, null);

        builder.setView(contentView);

        // The "other category" message is chosen by the key's presence alone, so a key mapped to
        // null still selects it.
        int messageId = R.string.message_choose_category;

        if(getArguments() != null && getArguments().containsKey("exclude_entity"))
            messageId = R.string.message_choose_other_category;

        getPresenter().getTitleView().setText(getString(messageId));

        getPresenter().getListView().setAdapter(adapter);

        getPresenter().getListView().setOnItemClickListener(this);

        // Loading starts only after the adapter is attached, so the items passed to showCategories
        // show up in this list.
        getDelegate().startLoading(getArguments());

        return builder.create();
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    public interface ItemClickListener{

        void onEntityClick(Category entity);
    }

    public interface EntitySelectionListener {

        /**
         * excluded comes from the "exclude_entity" argument and may be null; ConfirmDialog calls
         * this with a null selected.
         */
        void onEntitySelected(Category excluded, Category selected);
    }

    private static class EntityAdapter extends ItemListAdapter{

        public EntityAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindView(BaseModel item, View view) {
            bindItem((Category)item, view);
        }

        @Override
        protected View createView(BaseModel item, ViewGroup parent) {
            return createItemView((Category)item, parent);
        }

        protected void bindItem(Category item, View view) {

            EntityDialogHolder.EntityItemHolder holder = (EntityDialogHolder.EntityItemHolder)view.getTag();

            // A row not built by createItemView carries no holder and is left unbound.
            if(holder == null)
                return;

            holder.titleView.setText(item.getName());

            // A count of zero, or any negative count, shows the no-notes text; a count of 3 is
            // passed as the argument to category_note_count.
            if(item.getCount() > 0){

                holder.countView.setText(getContext().getString(R.string.category_note_count, item.getCount()));

            }else{

                holder.countView.setText(R.string.category_no_notes);
            }
        }

        protected View createItemView(Category entity, ViewGroup parent) {

            View view = getInflater().inflate(R.layout.entity_row, parent, false);

            // The holder is stored as the row's tag so bindItem can reuse its looked-up views on
            // every bind instead of searching the row again.
            view.setTag(new EntityDialogHolder.EntityItemHolder(view));

            return view;
        }
    }

    private static class EntityDialogHolder extends BaseNotePresenter implements ListLayoutView {

        private TextView titleView;
        private ListView listView;

        public EntityDialogHolder(MvpView view) {
            super(view);
        }

        @Override
        public ListView getListView() {
            return listView;
        }

        @Override
        public TextView getTitleView() {
            return titleView;
        }

        @Override
        public void findViews() {
            super.findViews();

            titleView = (TextView) findView(R.id.dialog_title);

            listView = (ListView)findView(R.id.dialog_list);
        }

        public static class EntityItemHolder extends ItemListAdapter.ItemViewHolder{

            public TextView titleView;
            public TextView countView;

            public EntityItemHolder(View view) {
                super(view);
            }

            @Override
            protected void initViews() {
                titleView = itemView.findViewById(R.id.row_title);
                countView = itemView.findViewById(R.id.row_count);
            }
        }
    }
}
