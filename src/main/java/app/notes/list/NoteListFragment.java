/*
 * Shows a list of notes in a RecyclerView and passes user gestures to a delegate from
 * getDelegate(). These gestures are taps, long presses, overflow-menu picks, drag-handle touches
 * and action-mode toolbar clicks. The delegate answers through the NoteListScreen methods here,
 * which show notes, dialogs, undo snackbars, share choosers and the note activities. The nested
 * layout class finds the views and wraps the search menu item. Its view holder binds one Note and
 * reports events by adapter position through NoteListCallbacks, which the fragment implements, and
 * the adapter joins holders to those callbacks. onViewCreated must run before showNotes or any
 * position callback, because they use adapter, layoutManager and touchHelper.
 */
package app.notes.list;

import app.adapter.ReorderableAdapter;
import app.base.AdapterItem;
import views.BaseNotePresenter;
import app.core.DateFormatter;
import app.core.PrintHelper;
import app.dialogs.ActionDialog;
import app.dialogs.EditEntryDialog;
import app.dialogs.EntityPickerDialog;
import app.dialogs.ListSnackbar;
import app.model2.Category;
import app.model2.Note;
import app.mvp.MvpFragment;
import app.mvp.MvpView;
import app.ui.NoteListCallbacks;
import app.ui.NoteListLayoutView;
import app.ui.NoteListPresenter;
import app.ui.NoteListScreen;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import belvotro.clipboard.EditNoteActivity;
import belvotro.clipboard.R;
import belvotro.clipboard.ViewNoteActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import recyclerview.drag.DragHighlightCallback;

/**
 * Abstract base for note list screens. Subclasses can override createAdapter and inflateActionMenu
 * to change row binding or the action-mode menu, while the gesture-to-delegate routing stays here.
 */
public abstract class NoteListFragment<P extends NoteListPresenter> extends MvpFragment<NoteListLayoutView, P>
        implements NoteListScreen, NoteListCallbacks, EntityPickerDialog.ItemClickListener,
        EditEntryDialog.OnEntryChangedListener {

    /**
     * Holds the views found by findViews and the menu passed to setMenu. Each search helper looks
     * up the nav_search item only when a menu has been set, so calls made earlier do nothing or
     * return null or false.
     */
    public static class NoteListLayout extends BaseNotePresenter implements NoteListLayoutView {

        private RecyclerView recyclerView;
        /**
         * Null until setMenu is called.
         */
        private Menu menu;
        private View placeholderView;

        public NoteListLayout(MvpView holder) {
            super(holder);
        }

        @Override
        public void setMenu(Menu menu) {
            this.menu = menu;
        }

        @Override
        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        @Override
        public void expandActionView() {
            if (getMenu() != null) {
                MenuItem menuItem = getMenu().findItem(R.id.nav_search);
                MenuItemCompat.expandActionView(menuItem);
            }
        }

        @Override
        public Menu getMenu() {
            return menu;
        }

        @Override
        public View getPlaceholderView() {
            return placeholderView;
        }

        @Override
        public boolean isActionViewExpanded() {
            // Reports false rather than failing when the menu has not been set yet.
            if (getMenu() != null) {
                MenuItem menuItem = getMenu().findItem(R.id.nav_search);
                return MenuItemCompat.isActionViewExpanded(menuItem);
            }
            return false;
        }

        @Override
        public void setActionViewListener(MenuItemCompat.OnActionExpandListener listener) {
            if (getMenu() != null) {
                MenuItem menuItem = getMenu().findItem(R.id.nav_search);
                MenuItemCompat.setOnActionExpandListener(menuItem, listener);
            }
        }

        @Override
        public SearchView getSearchView() {
            if (menu != null) {
                MenuItem menuItem = menu.findItem(R.id.nav_search);
                // The cast assumes the nav_search item's action view is a SearchView.
                return (SearchView) MenuItemCompat.getActionView(menuItem);
            }
            return null;
        }

        @Override
        public void findViews() {
            // getRecyclerView and getPlaceholderView return null until this has run.
            recyclerView = (RecyclerView) findView(R.id.note_list);
            placeholderView = findView(R.id.placeholder);
        }

        /**
         * One row of the list. It registers itself as the listener for the row, the overflow
         * button and the drag handle. It reports each event by getAdapterPosition() to the
         * callbacks set by the adapter, so the fragment looks the Note up again instead of the
         * holder keeping it.
         */
        public static class NoteViewHolder extends BaseNotePresenter.BaseItemViewHolder
                implements PopupMenu.OnMenuItemClickListener, View.OnClickListener,
                View.OnTouchListener, View.OnLongClickListener {

            private TextView contentView;
            private TextView titleView;
            private TextView dateView;
            private ImageButton moreButton;
            private ImageView dragHandle;
            private CheckBox checkBox;
            private FrameLayout checkContainer;
            private FrameLayout dragContainer;

            private long noteId;

            /**
             * Per-holder copies of the list modes, set again on every bind because holders are
             * recycled between rows.
             */
            private boolean selectable = false;
            private boolean dragEnabled = false;

            public NoteViewHolder(View itemView) {
                super(itemView);

                contentView = itemView.findViewById(R.id.note_content);
                titleView = itemView.findViewById(R.id.note_title);
                dateView = itemView.findViewById(R.id.note_date);

                moreButton = itemView.findViewById(R.id.more_action);
                dragHandle = itemView.findViewById(R.id.drag_handle);
                checkBox = itemView.findViewById(R.id.checkbox);
                checkContainer = itemView.findViewById(R.id.check_container);
                dragContainer = itemView.findViewById(R.id.drag_container);

                moreButton.setOnClickListener(this);
                dragHandle.setOnTouchListener(this);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            private void updateCheckState() {
                boolean showDrag = dragEnabled || selectable;
                dragContainer.setVisibility(showDrag ? View.GONE : View.VISIBLE);
                checkContainer.setVisibility(!showDrag ? View.GONE : View.VISIBLE);
            }

            /**
             * Shows at most 300 characters of the body. A 450-character body becomes its first 300
             * characters plus "...", 303 in all, while a body of exactly 300 is shown unchanged.
             * getBody must not return null, since its length is read.
             */
            public void bindNote(Note note) {
                noteId = note.getId();

                String snippet = note.getBody();
                if (snippet.length() > 300) {
                    snippet = snippet.substring(0, 300) + "...";
                }
                contentView.setText(snippet);
                String dateString = DateFormatter.relativeTimeFromString(note.getCreatedDatetime(),
                        itemView.getContext());
                dateView.setText(dateString);

                // TextUtils.isEmpty treats both null and "" as no title, so the title row is
                // hidden in either case.
                if (TextUtils.isEmpty(note.getTitle())) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                }
                // The note the model marks as current is shown in bold. Every other note gets
                // NORMAL explicitly, so a recycled holder does not keep the bold face.
                contentView.setTypeface(null, note.isCurrent() ? Typeface.BOLD : Typeface.NORMAL);

                titleView.setText(note.getTitle());
            }

            /**
             * Must be called before setCheckable on each bind, because setCheckable reads
             * dragEnabled to decide the handle's final visibility; bindNoteViewHolder keeps that
             * order.
             */
            public void setDragHandleVisible(boolean visible) {
                dragEnabled = visible;
                dragHandle.setVisibility(visible ? View.VISIBLE : View.GONE);
                updateCheckState();
            }

            public void setCheckable(boolean checkable) {
                selectable = checkable;
                checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
                // Overrides the visibility set by setDragHandleVisible: the handle shows only when
                // drag is on and the row is not checkable.
                dragHandle.setVisibility(!checkable && dragEnabled ? View.VISIBLE : View.GONE);
                updateCheckState();
            }

            public void setChecked(boolean checked) {
                checkBox.setChecked(checked);
            }

            protected void showItemMenu(View anchor) {
                PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
                popup.getMenuInflater().inflate(R.menu.note_overflow, popup.getMenu());
                popup.setOnMenuItemClickListener(this);
                popup.show();
            }

            /**
             * While rows are checkable, a plain tap takes the same path as a long press instead of
             * opening the note.
             */
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.more_action) {
                    showItemMenu(view);
                } else if (selectable) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is
                    // being removed, and it is passed on as is.
                    getCallbacks().onNoteLongClick(getAdapterPosition());
                } else {
                    getCallbacks().onNoteClick(getAdapterPosition());
                }
            }

            @Override
            public boolean onLongClick(View view) {
                getCallbacks().onNoteLongClick(getAdapterPosition());
                // Returning true consumes the long press, so onClick does not also fire for the
                // same gesture.
                return true;
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Handled items return true to close the popup as handled; any other id returns
                // false.
                switch (item.getItemId()) {
                    case R.id.action_pin:
                        getCallbacks().pinNote(getAdapterPosition(), true);
                        return true;
                    case R.id.action_unpin:
                        getCallbacks().pinNote(getAdapterPosition(), false);
                        return true;
                    case R.id.action_duplicate:
                        getCallbacks().duplicateNote(getAdapterPosition());
                        return true;
                    case R.id.action_archive:
                        getCallbacks().shareNote(getAdapterPosition());
                        return true;
                    case R.id.action_trash:
                        getCallbacks().trashNote(getAdapterPosition());
                        return true;
                    case R.id.action_select:
                        getCallbacks().toggleNoteSelection(getAdapterPosition());
                        return true;
                    default:
                        return false;
                }
            }

            /**
             * Drag starts as soon as a finger goes down on the handle, with no long press needed.
             * Consuming that event keeps the row from also seeing it as the start of a click.
             */
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (DragHighlightCallback.isDownAction(motionEvent)) {
                    getCallbacks().startDrag(this);
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * Item storage and selection (setItems, getItem, setSelection, isSelected, getSelectedCount)
     * come from ReorderableAdapter. This subclass gives each new holder the callbacks and applies
     * drag and selection state again on every bind.
     */
    public static class NoteAdapter extends ReorderableAdapter {

        private NoteListCallbacks callbacks;
        /**
         * Affects only rows bound after it changes; setDragEnabled does not itself rebind.
         */
        private boolean dragEnabled = false;

        public NoteAdapter(NoteListCallbacks callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder viewHolder, AdapterItem item) {
            // The casts assume every holder was made by onCreateViewHolder and every item is a
            // Note.
            bindNoteViewHolder((NoteListLayout.NoteViewHolder) viewHolder, (Note) item);
        }

        /**
         * Hook for subclasses that need a NoteViewHolder subclass.
         */
        protected NoteListLayout.NoteViewHolder createViewHolder(View view) {
            return new NoteListLayout.NoteViewHolder(view);
        }

        public void bindNoteViewHolder(NoteListLayout.NoteViewHolder holder, Note item) {
            holder.bindNote(item);

            holder.setDragHandleVisible(dragEnabled);

            // Checkboxes appear on every row once any note is selected. Selecting one note makes
            // all rows checkable on their next bind, and clearing the selection hides them again.
            holder.setCheckable(getSelectedCount() > 0);
            holder.setChecked(isSelected(item.getId()));
        }

        @Override
        public NoteListLayout.NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_note, parent, false);

            NoteListLayout.NoteViewHolder holder = createViewHolder(v);
            // Callbacks are attached once per holder here, not per bind, because the same
            // callbacks serve every position.
            holder.setCallbacks(callbacks);

            return holder;
        }

        void setDragEnabled(boolean enabled) {
            this.dragEnabled = enabled;
        }

        @Override
        public void onDragFinished(int fromPosition, int toPosition) {
            callbacks.onNoteMoved(toPosition, toPosition + 1);
        }
    }

    /**
     * Created in onViewCreated, so it is null before the view exists.
     */
    protected NoteAdapter adapter;
    protected LinearLayoutManager layoutManager;
    /**
     * Scroll state read from the saved bundle, held until the first showNotes applies it.
     */
    protected Parcelable listState;

    protected ItemTouchHelper touchHelper;

    /**
     * Remembers the requested drag mode even before the adapter exists, so onViewCreated can pass
     * it on.
     */
    protected boolean dragMode = false;
    protected boolean selectionMode = false;

    /**
     * Non-null only while the selection action mode started by setSelectionMode is showing.
     */
    protected ActionMode actionMode;

    /**
     * Shared by every action mode the fragment starts. Menu inflation goes through the overridable
     * inflateActionMenu, and item clicks go to onToolbarItemClick.
     */
    protected ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            inflateActionMenu(menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            onToolbarItemClick(item);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs when the mode ends by any route, including the close button or system back as
            // well as actionMode.finish(), so the delegate hears of every end.
            getDelegate().onActionModeDestroyed();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Returns this inflated layout instead of whatever the superclass call produced.
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    /**
     * Adapter and layout manager must be attached before the delegate is initialised, since
     * showNotes uses both. The drag flag is copied from dragMode because setDragEnabled may run
     * before the view exists.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = createAdapter();
        adapter.setDragEnabled(dragMode);
        layoutManager = new LinearLayoutManager(view.getContext());

        getPresenter().getRecyclerView().setLayoutManager(layoutManager);
        getPresenter().getRecyclerView().setAdapter(adapter);

        getDelegate().init(getArguments());

        // startDrag relies on this helper, so drag can only begin after this point.
        touchHelper = new ItemTouchHelper(new DragHighlightCallback(adapter));
        touchHelper.attachToRecyclerView(getPresenter().getRecyclerView());

        if (savedInstanceState != null && savedInstanceState.containsKey("list_state")) {
            // Uses the same key that onSaveInstanceState writes.
            listState = savedInstanceState.getParcelable("list_state");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // layoutManager is null if the view was never created, and then no scroll state is saved.
        if (layoutManager != null) {
            outState.putParcelable("list_state", layoutManager.onSaveInstanceState());
        }
    }

    protected NoteAdapter createAdapter() {
        return new NoteAdapter(this);
    }

    /**
     * Subclasses override this to show a different set of bulk actions.
     */
    protected void inflateActionMenu(Menu menu) {
        requireActivity().getMenuInflater().inflate(R.menu.note_action_mode, menu);
    }

    @Override
    public NoteListLayoutView createPresenter() {
        return new NoteListLayout(this);
    }

    /**
     * The saved scroll state is applied after the items are set, so it refers to the new contents,
     * and only once, so later refreshes keep the user's scroll position.
     */
    @Override
    public void showNotes(List notes) {
        adapter.setItems(notes);
        layoutManager.onRestoreInstanceState(listState);
        listState = null;
    }

    // The moved note takes the position value of the note now after it,
    // or of the note before it plus 10 when it has become the last one.
    @Override
    public void onNoteMoved(int originPosition, int targetPosition) {
        Note originItem = (Note) adapter.getItem(originPosition);
        Note targetItem = (Note) adapter.getItem(targetPosition);
        int positionOffset = 0;
        if (targetItem == null) {
            targetItem = (Note) adapter.getItem(originPosition - 1);
            positionOffset = 10;
        }

        // For example, if the note at index 3 has position 40, the moved note is given 40. If
        // getItem gives null because the note became last, and the note at index 1 has position
        // 30, it is given 40.
        getDelegate().moveNote(originItem, targetItem.getPosition() + positionOffset);
    }

    @Override
    public void setPlaceholderVisible(boolean visible) {
        if (visible) {
            getPresenter().getPlaceholderView().setVisibility(View.VISIBLE);
        } else {
            getPresenter().getPlaceholderView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onNoteClick(int position) {
        Note note = (Note) adapter.getItem(position);
        getDelegate().onNoteTapped(note);
    }

    @Override
    public void onNoteLongClick(int position) {
        Note note = (Note) adapter.getItem(position);
        getDelegate().onNoteLongTapped(note);
        // Rebinds the row so its checkbox and handle match the selection the delegate just
        // changed.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onEntityClick(Category category) {
        getDelegate().onCategorySelected(category);
    }

    @Override
    public void pinNote(int position, boolean pin) {
        // Each row action turns the adapter position back into its Note and hands only the Note to
        // the delegate.
        getDelegate().setNotePinned((Note) adapter.getItem(position), pin);
    }

    @Override
    public void shareNote(int position) {
        getDelegate().shareNote((Note) adapter.getItem(position));
    }

    @Override
    public void duplicateNote(int position) {
        getDelegate().duplicateNote((Note) adapter.getItem(position));
    }

    @Override
    public void toggleNoteSelection(int position) {
        getDelegate().toggleNoteSelection((Note) adapter.getItem(position));
    }

    @Override
    public void trashNote(int position) {
        // A single note is wrapped in a list so the delegate has one trash path for single and
        // bulk deletes.
        List<Note> items = new ArrayList<>();
        items.add((Note) adapter.getItem(position));
        getDelegate().trashNotes(items);
    }

    @Override
    public void openNoteEditor(Note note) {
        // The Note goes in under "note_entity", so Note must be Serializable or Parcelable for
        // putExtra to accept it.
        Intent intent = new Intent(requireActivity(), EditNoteActivity.class);
        intent.putExtra("note_entity", note);
        startActivity(intent);
    }

    @Override
    public void openNoteViewer(Note note) {
        final Intent intent = new Intent(requireActivity(), ViewNoteActivity.class);
        intent.putExtra("note_entity", note);
        startActivity(intent);
    }

    @Override
    public void printMessage(String message) {
        new PrintHelper(requireContext()).printFormatted(R.string.confirm_generic, message);
    }

    @Override
    public void shareText(String text) {
        // ACTION_SEND with a plain-text payload, wrapped in a chooser so the user picks the
        // receiving app.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getResources().getText(R.string.action_share)));
    }

    @Override
    public void shareTextWithSubject(String text, String subject) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getResources().getText(R.string.action_share_title)));
    }

    @Override
    public void showChangeCategoryDialog(Category excluded) {
        // The category is passed under "exclude_entity". The fragment is set as target and
        // implements EntityPickerDialog.ItemClickListener, whose onEntityClick passes the picked
        // category to the delegate.
        Bundle bundle = new Bundle();
        bundle.putSerializable("exclude_entity", excluded);
        EntityPickerDialog dialog = new EntityPickerDialog();
        dialog.setArguments(bundle);
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), "change_category_dialog");
    }

    @Override
    public void showMergeDialog(long categoryId) {
        // The fragment implements EditEntryDialog.OnEntryChangedListener, and onEntryChanged
        // forwards the entered title, flag and category id to the delegate.
        Bundle bundle = new Bundle();
        bundle.putLong("category", categoryId);
        EditEntryDialog dialog = new EditEntryDialog();
        dialog.setArguments(bundle);
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), "merge_dialog");
    }

    @Override
    public void showNoteActionDialog(Note note) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", note);
        // Unlike the two dialogs above, no target fragment is set here.
        ActionDialog dialog = new ActionDialog();
        dialog.setArguments(bundle);
        dialog.show(getParentFragmentManager(), "note_action_dialog");
    }

    @Override
    public void confirmDeleteNotes(List items) {
        // Undo hands the same list back to the delegate's restoreFromTrash.
        new ListSnackbar(items, R.string.undo_message, R.string.message_notes_deleted)
                .showUndoSnackbar(new ListSnackbar.ListUndoListener() {
                    @Override
                    public void onUndoList(List items) {
                        getDelegate().restoreFromTrash(items);
                    }
                }, getView());
    }

    @Override
    public void confirmRestoreNotes(List items) {
        // Undo hands the same list to the delegate's restoreNotes.
        new ListSnackbar(items, R.string.message_notes_restored)
                .showUndoSnackbar(new ListSnackbar.ListUndoListener() {
                    @Override
                    public void onUndoList(List items) {
                        getDelegate().restoreNotes(items);
                    }
                }, getView());
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        // touchHelper is null before onViewCreated, so this needs the view to exist.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onSelectionChanged(TreeSet selection, boolean animation) {
        // The adapter gets the new selection before setSelectionMode runs, so the action mode
        // title counts it. A selection of 3 shows "3".
        adapter.setSelection(selection);
        setSelectionMode(selection.size() > 0);
        // Without animation the rows are not rebound here, though setSelectionMode still rebinds
        // all of them when the mode switches on or off.
        if (animation) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }

    @Override
    public void onEntryChanged(String title, boolean byPosition, long categoryId) {
        getDelegate().onEntryChanged(title, byPosition, categoryId);
    }

    @Override
    public void setDragEnabled(boolean dragEnabled) {
        // May run before onViewCreated, which then copies dragMode into the new adapter.
        dragMode = dragEnabled;
        if (adapter != null) {
            adapter.setDragEnabled(dragEnabled);
        }
    }

    /**
     * Only a change of mode starts or finishes the action mode and rebinds every row, so
     * checkboxes appear or disappear. Picking a second note when the mode is already on only
     * updates the title to "2". finish() also calls onDestroyActionMode, which notifies the
     * delegate.
     */
    public void setSelectionMode(boolean enabled) {
        if (selectionMode != enabled) {
            Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
            if (enabled) {
                actionMode = toolbar.startActionMode(actionModeCallback);
            } else if (actionMode != null) {
                actionMode.finish();
                actionMode = null;
            }
            selectionMode = enabled;
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
        // Updated on every call while enabled, not just when the mode starts, so the count follows
        // each selection change.
        if (enabled && actionMode != null) {
            actionMode.setTitle(Integer.toString(adapter.getSelectedCount()));
        }
    }

    protected void onToolbarItemClick(MenuItem item) {
        // Each bulk action goes to the delegate, which works on its own record of the selection;
        // ids with no case are ignored.
        switch (item.getItemId()) {
            case R.id.action_delete_all:
                getDelegate().deleteSelectedNotes();
                break;
            case R.id.action_restore_all:
                getDelegate().restoreSelectedNotes();
                break;
            case R.id.action_archive_all:
                getDelegate().shareSelectedNotes();
                break;
            case R.id.action_duplicate_all:
                getDelegate().mergeSelectedNotes();
                break;
            case R.id.action_pin_all:
                getDelegate().pinSelectedNotes();
                break;
            case R.id.action_move_all:
                getDelegate().moveSelectedToCategory();
                break;
            case R.id.action_select_all:
                getDelegate().selectAllNotes();
                break;
        }
    }
}
