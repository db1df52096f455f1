/*
 * Wires the category list screen: onViewCreated builds the adapter and an ItemTouchHelper on the
 * RecyclerView that CategoryListLayout finds, and the delegate from createDelegate pushes data
 * back through contract methods such as showCategories and showEditCategory. User actions flow the
 * other way: row clicks, the overflow menu, drags and the fab call into the delegate, which
 * answers by asking the fragment for a dialog, toast or snackbar. Dialogs get this fragment as
 * target so their results come back through onEntitySelected, and the undo snackbar calls
 * onUndoEntry to recreate a deleted category with its notes. adapter and touchHelper exist only
 * after onViewCreated, so the contract callbacks depend on that order.
 */
package belvotro.clipboard.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter.ReorderableAdapter;
import app.base.AdapterItem;
import app.clipboard.ui.ClipboardListPresenter;
import app.dialogs.ActionSnackbar;
import app.dialogs.ConfirmDialog;
import app.dialogs.EditDialog;
import app.dialogs.EntityPickerDialog;
import app.model2.Category;
import app.mvp.MvpFragment;
import app.mvp.MvpView;
import app.ui.CategoryPresenterContract;
import app.ui.CategoryViewContract;
import app.ui.ClickListener;
import app.ui.RecyclerLayoutView;
import belvotro.clipboard.R;
import recyclerview.drag.DragHighlightCallback;
import views.BaseNotePresenter;

/**
 * Categories section: the categories in position order with their note counts. A row opens the
 * category for editing, its menu makes it the default or deletes it, its handle reorders it; the
 * fab adds a category.
 */
public class CategoryFragment extends MvpFragment<RecyclerLayoutView, CategoryPresenterContract>
        implements CategoryViewContract, ClickListener, EntityPickerDialog.EntitySelectionListener,
        ActionSnackbar.UndoActionListener {

    /**
     * Holds the screen's RecyclerView, looked up by R.id.category_list; getRecyclerView returns
     * null until findViews has run.
     */
    private static class CategoryListLayout extends BaseNotePresenter implements RecyclerLayoutView {

        private RecyclerView recyclerView;

        public CategoryListLayout(MvpView view) {
            super(view);
        }

        @Override
        public void findViews() {
            recyclerView = (RecyclerView) findView(R.id.category_list);
        }

        @Override
        public RecyclerView getRecyclerView() {
            return recyclerView;
        }
    }

    /**
     * Created in onViewCreated; showCategories and the drag callbacks assume that has happened.
     */
    private CategoryAdapter adapter;
    /**
     * Shared with every view holder so a touch on a row's drag handle can start dragging that row.
     */
    private ItemTouchHelper touchHelper;

    @Override
    public CategoryPresenterContract createDelegate() {
        // The presenter gets this fragment's LoaderManager, so its loaders follow this fragment's
        // lifecycle.
        return new ClipboardListPresenter(this, getContext(), LoaderManager.getInstance(this));
    }

    @Override
    public RecyclerLayoutView createPresenter() {
        return new CategoryListLayout(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_categories, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new CategoryAdapter();
        // The layout manager has to be set; without one RecyclerView lays out no rows.
        getPresenter().getRecyclerView().setLayoutManager(new LinearLayoutManager(view.getContext()));
        getPresenter().getRecyclerView().setAdapter(adapter);

        // Attaching the helper is what lets onTouch in the view holders start drags through
        // touchHelper.
        touchHelper = new ItemTouchHelper(new DragHighlightCallback(adapter));
        touchHelper.attachToRecyclerView(getPresenter().getRecyclerView());
    }

    @Override
    public void showCategories(List list) {
        adapter.setItems(list);
    }

    @Override
    public void onClick() {
        // The fab passes a new, unsaved Category, so creation uses the same edit path as existing
        // rows.
        getDelegate().editCategory(new Category());
    }

    @Override
    public void showEditCategory(Category category) {
        Bundle args = new Bundle();
        // Passing the category in the arguments keeps it with the dialog when the fragment manager
        // recreates it.
        args.putSerializable("category_entity", category);
        EditDialog dialog = new EditDialog();
        dialog.setArguments(args);
        dialog.show(getParentFragmentManager(), "edit_category_dialog");
    }

    /**
     * An empty category is confirmed first; the others go straight to the delegate.
     */
    private void deleteCategory(Category category) {
        // Example: the default category, or one holding 3 notes, skips the dialog and reaches the
        // delegate with null as the destination for its notes.
        if (category.isDefault() || category.getCount() > 0) {
            getDelegate().deleteCategory(category, null);
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("entity", category);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(args);
        // The target fragment is how the confirm dialog's result gets back to this fragment.
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), "delete_category_dialog");
    }

    @Override
    public void showCannotDeleteDefault(Category category) {
        // The category argument is not used; the toast text is fixed.
        showToast(R.string.message_cannot_delete_default);
    }

    /**
     * The category still has notes: the picker asks where they go.
     */
    @Override
    public void showDeleteConfirmation(Category category) {
        Bundle args = new Bundle();
        args.putSerializable("exclude_entity", category);
        EntityPickerDialog dialog = new EntityPickerDialog();
        dialog.setArguments(args);
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), "move_notes_dialog");
    }

    @Override
    public void onEntitySelected(Category excluded, Category selected) {
        // The picked category becomes the destination passed along with the category being
        // deleted.
        getDelegate().deleteCategory(excluded, selected);
    }

    @Override
    public void showCategoryGroup(Category category, List list) {
        // The deleted category and its notes go to the snackbar; its undo comes back to
        // onUndoEntry with the same pair.
        new ActionSnackbar(category, list).showSnackbar(this, getView());
    }

    @Override
    public void onUndoEntry(Category category, List list) {
        // Undo recreates the category and hands its notes back to the delegate with it.
        getDelegate().createCategory(category, list);
    }

    /**
     * Binds category rows and reports finished drags; storing and moving items is left to
     * ReorderableAdapter.
     */
    private class CategoryAdapter extends ReorderableAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_category_row, parent, false));
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, AdapterItem item) {
            ((CategoryViewHolder) holder).bindCategory((Category) item);
        }

        /**
         * The moved category takes the position value of the one now after it, or of the one
         * before it plus 10 when it has become the last one.
         */
        @Override
        public void onDragFinished(int fromPosition, int toPosition) {
            // getItem is expected to give null past the end. Example: with positions 10, 20 and
            // 30, dragging the first row to the end leaves 30 before it, so it gets 40; dragging
            // it to the middle gives it 30, taken from the row now after it.
            Category next = (Category) getItem(toPosition + 1);
            int position = next != null ? next.getPosition()
                    : ((Category) getItem(toPosition - 1)).getPosition() + 10;
            // Only the moved row is sent; the other rows keep their stored positions.
            getDelegate().updateCategoryPosition((Category) getItem(toPosition), position);
        }
    }

    /**
     * One per visible row; bindCategory replaces the category field on recycling, so clicks always
     * act on the row's current category.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnTouchListener, PopupMenu.OnMenuItemClickListener {

        private TextView nameView;
        private TextView countView;
        private Category category;

        CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.category_name);
            countView = itemView.findViewById(R.id.category_count);
            // The row, its overflow button and its drag handle all share this holder as listener,
            // and onClick tells the overflow button apart by its id.
            itemView.findViewById(R.id.more_action).setOnClickListener(this);
            itemView.findViewById(R.id.drag_handle).setOnTouchListener(this);
            itemView.setOnClickListener(this);
        }

        void bindCategory(Category category) {
            this.category = category;
            // The default category's name is wrapped in the category_default_name format string.
            nameView.setText(category.isDefault()
                    ? getString(R.string.category_default_name, category.getName()) : category.getName());
            // A count of zero or less shows the no-notes text instead of a number.
            countView.setText(category.getCount() > 0
                    ? getString(R.string.category_note_count, category.getCount())
                    : getString(R.string.category_no_notes));
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.more_action) {
                PopupMenu popup = new PopupMenu(view.getContext(), view);
                popup.getMenuInflater().inflate(R.menu.category_overflow, popup.getMenu());
                popup.setOnMenuItemClickListener(this);
                popup.show();
            } else {
                getDelegate().editCategory(category);
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returning false marks any other item as not handled here.
            switch (item.getItemId()) {
                case R.id.action_default:
                    getDelegate().setDefaultCategory(category);
                    return true;
                case R.id.action_delete:
                    deleteCategory(category);
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // A drag starts as soon as isDownAction accepts the event on the handle, without a
            // long press; returning true consumes the event.
            if (DragHighlightCallback.isDownAction(motionEvent)) {
                touchHelper.startDrag(this);
                return true;
            }
            return false;
        }
    }
}
