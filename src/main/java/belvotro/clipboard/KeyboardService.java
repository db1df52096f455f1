/*
 * Runs an input method whose panel lists saved clipboard notes or their groups above a small key
 * layout, and types the chosen note into the focused field. onCreateInputView inflates the panel,
 * builds both adapters, wires the keys and buttons, and asks the lazily created presenter for
 * data. The presenter answers through showPages, showCategories, showViewMode and setTitleText.
 * The mode field, set only by showViewMode, decides whether a list tap commits a note's text or
 * passes a group to the presenter. getViews builds a new KeyboardViews on every call, and
 * findViewById answers null until the panel is inflated.
 */
package belvotro.clipboard;

import app.clipboard.ui.PageListPresenter;
import app.adapter.SelectableAdapter;
import app.core.DateFormatter;
import app.model2.Category;
import app.model2.Note;
import app.model2.PreferenceStore;
import app.mvp.MvpView;
import app.mvp.ToastUtils;
import app.ui.CategoryListPresenterContract;
import app.ui.ItemClickListener;
import app.ui.KeyboardContract;
import app.ui.KeyboardViewsContract;
import views.BaseNotePresenter;
import app.base.AdapterItem;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class KeyboardService extends InputMethodService
        implements KeyboardContract, KeyboardView.OnKeyboardActionListener, ItemClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * 0 while notes are listed, any other value while groups are listed; starts at 0 and changes
     * only in showViewMode.
     */
    private int mode;
    private LinearLayout inputView;
    private TextAdapter textAdapter;
    private GroupAdapter groupAdapter;
    private CategoryListPresenterContract presenter;
    /**
     * Bound to the action button: each tap flips the presenter between the note list and the group
     * list. Set to null in onDestroy.
     */
    private View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getPresenter().toggleViewMode();
        }
    };
    /**
     * Bound to the menu button. Builds a new popup on each tap and pre-checks the entry whose
     * order string equals the presenter's current order; an order matching none of the three cases
     * leaves every entry unchecked. These strings must stay identical to the ones sent in
     * onMenuItemClick.
     */
    private View.OnClickListener orderMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PopupMenu menu = new PopupMenu(view.getContext(), view);
            menu.getMenuInflater().inflate(R.menu.order_selector, menu.getMenu());
            switch (getPresenter().getOrder()) {
                case "created_datetime ASC":
                    menu.getMenu().findItem(R.id.item_sort_old).setChecked(true);
                    break;
                case "position ASC":
                    menu.getMenu().findItem(R.id.item_sort_manual).setChecked(true);
                    break;
                case "created_datetime DESC":
                    menu.getMenu().findItem(R.id.item_sort_recent).setChecked(true);
                    break;
            }
            menu.setOnMenuItemClickListener(KeyboardService.this);
            menu.show();
        }
    };

    public KeyboardService() {
        // The theme is set in the constructor, before any view is inflated, so the panel layout is
        // inflated with its styles.
        setTheme(R.style.ClipboardTheme_Light);
    }

    @Override
    public View findViewById(int id) {
        // Searches only the inflated panel; before onCreateInputView has run, the answer is null
        // rather than a search.
        return inputView != null ? inputView.findViewById(id) : null;
    }

    @Override
    public View onCreateInputView() {
        // Inflated without a parent, because the framework attaches the returned view to the input
        // window itself.
        inputView = (LinearLayout) getLayoutInflater().inflate(R.layout.keyboard_list, null);
        // Both adapters must exist before the presenter is asked for data, because showPages
        // and showCategories dereference them.
        textAdapter = new TextAdapter(this);
        groupAdapter = new GroupAdapter(this);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(inputView.getContext());
        getViews().getRecyclerView().setLayoutManager(manager);
        getViews().getRecyclerView().setAdapter(textAdapter);
        // The recycler already holds the text adapter, so notes the presenter delivers now appear
        // at once.
        getPresenter().onCreateCategories(null);
        Keyboard keyboard = new Keyboard(this, R.xml.paste_keyboard_abcd);
        getViews().getKeyboardView().setKeyboard(keyboard);
        getViews().getKeyboardView().setOnKeyboardActionListener(this);
        // Key previews are off, so a pressed key shows no popup above it.
        getViews().getKeyboardView().setPreviewEnabled(false);
        getViews().getActionButton().setOnClickListener(clearListener);
        getViews().getMenuButton().setOnClickListener(orderMenuListener);
        return inputView;
    }

    @Override
    public void onDestroy() {
        // The presenter is released first. The listeners are detached only when the panel was
        // inflated, since no views can be found before that.
        getPresenter().onDestroy();
        if (inputView != null) {
            getViews().getActionButton().setOnClickListener(null);
            getViews().getMenuButton().setOnClickListener(null);
        }
        orderMenuListener = null;
        clearListener = null;
        super.onDestroy();
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        // Each time the panel becomes visible, a usage event is logged and a user property is set
        // in Firebase Analytics.
        FirebaseAnalytics tracker = FirebaseAnalytics.getInstance(getApplicationContext());
        tracker.logEvent("clipboard_use_keyboard", null);
        tracker.setUserProperty("clipboard_with_keyboard", "true");
        // The list height is recomputed on every show, so a changed height preference applies the
        // next time the panel appears.
        ViewGroup.LayoutParams lp = getViews().getRecyclerView().getLayoutParams();
        lp.height = computeKeyboardHeight();
        getViews().getRecyclerView().setLayoutParams(lp);
    }

    /**
     * Returns a share of the full screen height in pixels: 50 percent for the large setting, 25
     * for the small one, and 35 for anything else.
     */
    private int computeKeyboardHeight() {
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        String heightPref = new PreferenceStore(getApplicationContext())
                .getStringFromResources(R.string.pref_keyboard_height_key, R.string.pref_keyboard_height_default);
        int percent = 35;
        if (heightPref.equals(getApplicationContext().getResources().getString(R.string.keyboard_height_large))) {
            percent = 50;
        }
        if (heightPref.equals(getApplicationContext().getResources().getString(R.string.keyboard_height_small))) {
            percent = 25;
        }
        // Dividing first drops the remainder of height / 100: for 1920 pixels at 35 percent, 1920
        // / 100 = 19 and 19 * 35 = 665, not 672.
        return height / 100 * percent;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // With no connected field, key presses have no effect.
        InputConnection conn = getCurrentInputConnection();
        if (conn != null) {
            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE:
                    // With no selection, one character before the cursor is removed; with a
                    // selection, committing an empty string replaces it.
                    if (TextUtils.isEmpty(conn.getSelectedText(0))) {
                        conn.deleteSurroundingText(1, 0);
                        return;
                    }
                    // removes the selected text
                    conn.commitText("", 1);
                    break;
                case -997:
                    // key of the keyboard layout that switches between texts and groups
                    getPresenter().toggleViewMode();
                    return;
                case Keyboard.KEYCODE_MODE_CHANGE:
                    switchInputMethod();
                    return;
                case Keyboard.KEYCODE_DONE:
                    // Enter goes out as a key press and release that share one down time, so the
                    // target field receives a real Enter key rather than a newline character.
                    long eventTime = SystemClock.uptimeMillis();
                    conn.sendKeyEvent(new KeyEvent(eventTime, eventTime,
                            KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
                    conn.sendKeyEvent(new KeyEvent(eventTime, SystemClock.uptimeMillis(),
                            KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
                    return;
                default:
                    // Any other code is inserted at the cursor as a single UTF-16 character.
                    conn.commitText(String.valueOf((char) primaryCode), 1);
            }
        }
    }

    /**
     * Moves to the next input method in the system's list and, if there is none, back to the one
     * used before. Any exception is swallowed, so a failed switch leaves this keyboard showing.
     */
    private void switchInputMethod() {
        try {
            InputMethodManager manager = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
            // getWindow returns the dialog that hosts the panel, and its own getWindow returns the
            // window whose token identifies this input method to the manager.
            IBinder token = getWindow().getWindow().getAttributes().token;
            if (manager != null) {
                boolean isSwitched = manager.switchToNextInputMethod(token, false);
                if (!isSwitched) {
                    manager.switchToLastInputMethod(token);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The remaining keyboard callbacks are required by the listener interface but do nothing; only
     * onKey reacts to keys.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence charSequence) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    @Override
    public void setTitleText(String message) {
        getViews().getActionButton().setText(message);
    }

    @Override
    public void showCategories(List items) {
        // Replaces the group list; unlike showPages, this never touches the empty-state view.
        groupAdapter.setItems(items);
    }

    @Override
    public void showPages(List items) {
        textAdapter.setItems(items);
        // An empty note list hides the recycler and shows the empty container instead.
        toggleEmptyState(items.size() == 0);
    }

    @Override
    public void onItemSelected(int position) {
        // The position indexes the adapter of the current mode, which is the one showViewMode put
        // on the recycler.
        if (mode == 0) {
            Note item = (Note) textAdapter.getItem(position);
            // The note's full body is inserted, not the shortened text shown in its row.
            getCurrentInputConnection().commitText(item.getBody(), 1);
            PreferenceStore store = new PreferenceStore(getApplicationContext());
            // When the switcher preference is on, the keyboard hands over to another input method
            // right after pasting, so one tap both pastes and leaves.
            if (store.getBooleanFromResources(R.string.pref_show_switcher_key, R.bool.pref_show_switcher_default)) {
                switchInputMethod();
            }
        } else {
            // In group mode, the tapped group is passed to the presenter.
            getPresenter().selectPage((Category) groupAdapter.getItem(position));
        }
    }

    @Override
    public void showViewMode(int newMode) {
        mode = newMode;
        boolean isEmpty = false;
        if (mode == 0) {
            getViews().getRecyclerView().setAdapter(textAdapter);
            // The adapters are swapped rather than rebuilt, so each keeps the items last set on it
            // and the list redraws from those.
            textAdapter.notifyDataSetChanged();
            // Only the note list can report empty. In group mode isEmpty stays false, so the group
            // list is always made visible.
            isEmpty = textAdapter == null || textAdapter.getItems() == null || textAdapter.getItems().size() == 0;
        } else {
            getViews().getRecyclerView().setAdapter(groupAdapter);
            groupAdapter.notifyDataSetChanged();
        }
        toggleEmptyState(isEmpty);
    }

    private void toggleEmptyState(boolean isEmpty) {
        if (isEmpty) {
            getViews().getEmptyContainer().setVisibility(View.VISIBLE);
            getViews().getRecyclerView().setVisibility(View.GONE);
        } else {
            getViews().getRecyclerView().setVisibility(View.VISIBLE);
            getViews().getEmptyContainer().setVisibility(View.GONE);
        }
    }

    /**
     * Built on first use and cached; synchronized so that two concurrent first calls cannot build
     * two presenters.
     */
    public synchronized CategoryListPresenterContract getPresenter() {
        if (presenter == null) {
            presenter = createDelegate();
        }
        return presenter;
    }

    /**
     * Each getter of the returned object looks its view up again, so the result is never held
     * across calls.
     */
    public KeyboardViewsContract getViews() {
        return new KeyboardViews(this);
    }

    public CategoryListPresenterContract createDelegate() {
        return new PageListPresenter(this, this.getApplicationContext());
    }

    /**
     * Answers with a fresh KeyboardViews, the same kind of object that getViews returns.
     */
    @Override
    public KeyboardViewsContract createPresenter() {
        return getViews();
    }

    @Override
    public void finishHostActivity() {
        // The host here is the input method, so finishing means hiding the keyboard panel.
        requestHideSelf(0);
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showToast(this, resId);
    }

    /**
     * The chosen order string goes to the presenter through setOrder. Every item click is
     * reported as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The ids map to the same three order strings that orderMenuListener compares against; any
        // other id changes nothing.
        switch (menuItem.getItemId()) {
            case R.id.item_sort_manual:
                getPresenter().setOrder("position ASC");
                break;
            case R.id.item_sort_old:
                getPresenter().setOrder("created_datetime ASC");
                break;
            case R.id.item_sort_recent:
                getPresenter().setOrder("created_datetime DESC");
                break;
        }
        return true;
    }

    /**
     * Lists groups; every holder it creates reports taps to the listener it was given, which is
     * the service.
     */
    private static class GroupAdapter extends SelectableAdapter {
        private ItemClickListener listener;

        public GroupAdapter(ItemClickListener listener) {
            this.listener = listener;
        }

        protected KeyboardViews.GroupItemHolder createHolder(View itemView) {
            return new KeyboardViews.GroupItemHolder(itemView);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, AdapterItem item) {
            // The cast assumes that only Category items are ever set on this adapter.
            bindHolder((KeyboardViews.GroupItemHolder) holder, (Category) item);
        }

        public void bindHolder(KeyboardViews.GroupItemHolder holder, Category item) {
            holder.bind(item);
        }

        @Override
        public KeyboardViews.GroupItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            KeyboardViews.GroupItemHolder holder = createHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_keyboard_group_item, parent, false));
            holder.setListener(listener);
            return holder;
        }
    }

    private static class TextAdapter extends SelectableAdapter {
        private ItemClickListener listener;

        public TextAdapter(ItemClickListener listener) {
            this.listener = listener;
        }

        protected KeyboardViews.TextItemHolder createHolder(View itemView) {
            return new KeyboardViews.TextItemHolder(itemView);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, AdapterItem item) {
            // The cast assumes that only Note items are ever set on this adapter.
            bindHolder((KeyboardViews.TextItemHolder) holder, (Note) item);
        }

        public void bindHolder(KeyboardViews.TextItemHolder holder, Note item) {
            holder.bind(item);
        }

        @Override
        public KeyboardViews.TextItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            KeyboardViews.TextItemHolder holder = createHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_keyboard_text_item, parent, false));
            holder.setListener(listener);
            return holder;
        }
    }

    /**
     * Each getter finds its view by id through findView at call time, so results follow the
     * currently inflated panel.
     */
    private static class KeyboardViews extends BaseNotePresenter implements KeyboardViewsContract {
        public KeyboardViews(MvpView view) {
            super(view);
        }

        @Override
        public RecyclerView getRecyclerView() {
            return (RecyclerView) findView(R.id.list);
        }

        @Override
        public LinearLayout getEmptyContainer() {
            return (LinearLayout) findView(R.id.empty_container);
        }

        @Override
        public KeyboardView getKeyboardView() {
            return (KeyboardView) findView(R.id.keyboard);
        }

        @Override
        public Button getActionButton() {
            return (Button) findView(R.id.action_button);
        }

        @Override
        public ImageButton getMenuButton() {
            return (ImageButton) findView(R.id.menu_button);
        }

        private static class GroupItemHolder extends BaseItemViewHolder implements View.OnClickListener {
            private TextView nameView;
            private TextView countView;
            private long itemId;

            public GroupItemHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.item_title);
                countView = (TextView) itemView.findViewById(R.id.group_count);
                // The row click listener is attached once, here; TextItemHolder attaches its
                // listener in bind instead.
                itemView.setOnClickListener(this);
            }

            /**
             * Reports the row's position to the listener; the cast requires the listener set in
             * onCreateViewHolder to be an ItemClickListener.
             */
            @Override
            public void onClick(View v) {
                ((ItemClickListener) getListener()).onItemSelected(getPosition());
            }

            public void bind(Category item) {
                itemId = item.getId();
                // Default groups and negative ids get a bold name. The typeface is reset in the
                // other case because holders are reused for different rows.
                if (item.isDefault() || item.getId() < 0) {
                    nameView.setTypeface(null, Typeface.BOLD);
                } else {
                    nameView.setTypeface(null, Typeface.NORMAL);
                }
                // Negative ids show no count. Only -1 gets the starred-page label, and other
                // negative ids set no count text at all.
                if (item.getId() < 0) {
                    // -1 marks the favourites group
                    if (item.getId() == -1L) {
                        countView.setText(countView.getContext().getString(R.string.view_page_list_stared_page));
                    }
                } else {
                    // A count of zero or less shows the empty label instead of a number.
                    if (item.getCount() > 0) {
                        countView.setText(countView.getContext().getString(R.string.view_page_list_page_count, item.getCount()));
                    } else {
                        countView.setText(countView.getContext().getString(R.string.view_page_list_empty_page));
                    }
                }
                nameView.setText(item.getName());
            }
        }

        private static class TextItemHolder extends BaseItemViewHolder implements View.OnClickListener {
            private TextView titleView;
            private TextView contentView;
            private TextView dateView;
            private long itemId;

            public TextItemHolder(View itemView) {
                super(itemView);
                contentView = (TextView) itemView.findViewById(R.id.item_content);
                titleView = (TextView) itemView.findViewById(R.id.item_title);
                dateView = (TextView) itemView.findViewById(R.id.item_date);
            }

            @Override
            public void onClick(View v) {
                ((ItemClickListener) getListener()).onItemSelected(getPosition());
            }

            public void bind(Note item) {
                itemId = item.getId();
                String content = item.getBody();
                // Bodies longer than 300 characters are cut to their first 300 plus an ellipsis,
                // so a 450-character body shows 303 characters.
                if (content.length() > 300) {
                    content = content.substring(0, 300) + "...";
                }
                contentView.setText(content);
                dateView.setText(DateFormatter.relativeTimeFromString(item.getCreatedDatetime(), itemView.getContext()));
                // A null or empty title hides the title view; the text is set in both cases.
                if (TextUtils.isEmpty(item.getTitle())) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                }
                titleView.setText(item.getTitle());
                // The listener is attached on each bind, so a row responds to clicks only after it
                // has been bound.
                itemView.setOnClickListener(this);
            }
        }
    }
}
