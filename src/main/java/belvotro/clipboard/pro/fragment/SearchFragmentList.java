/*
 * Fragment that lists notes matching a search. search passes a "query" bundle under LOADER_ID, and
 * the loader-building method turns that query into a LIKE pattern over note bodies. Loaded cursors
 * go into a NoteCursorAdapter whose item listener is this fragment: a row click opens the note,
 * and an item's popup menu is passed to ClipActions. selectedId carries the note chosen in
 * showContextMenu over to onMenuItemClick.
 */
package belvotro.clipboard.pro.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ao;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import belvotro.clipboard.pro.R;
import belvotro.clipboard.pro.library.ClipActions;
import belvotro.clipboard.pro.library.adapter.NoteCursorAdapter;
import belvotro.clipboard.pro.library.adapter.NoteItemListener;
import belvotro.clipboard.pro.model.PositionQueries;
import belvotro.clipboard.pro.model.provider.ClipboardContentProvider;

public class SearchFragmentList extends Fragment
        implements ao, AdapterView.OnItemClickListener,
        PopupMenu.OnMenuItemClickListener, NoteItemListener {
    protected static int LOADER_ID = 100000;
    protected static Uri noteUri = ClipboardContentProvider.NOTE_URI;

    protected android.support.v4.widget.e adapter;
    protected ListView listView;
    protected long selectedId;

    @Override
    public android.support.v4.a.d a(int loaderId, Bundle arguments) {
        // Notes with is_deleted set to 1 are always left out.
        String crit = "is_deleted != 1 AND body LIKE ?";
        StringBuilder likeCondition = new StringBuilder();
        likeCondition.append("%");

        if (arguments != null && arguments.containsKey("query")) {
            // The query is lowercased and split on whitespace, each word followed by "%". For
            // example, "Foo  bar" gives "%foo%bar%", which matches bodies that contain "foo" and
            // later "bar".
            String[] parts = arguments.getString("query").toLowerCase().split("\\s+");

            for (String part : parts) {
                likeCondition.append(part).append("%");
            }
        }

        String condition = likeCondition.toString();
        // No query gives "%", and an empty query gives "%%". Both are at most two characters, so
        // "AND 0" makes the condition false and the list stays empty instead of showing every
        // note. A one-letter query such as "a" gives "%a%" and is searched.
        if (condition.length() <= 2) {
            crit += " AND 0";
        }

        String[] args = {condition};

        return new android.support.v4.a.c(this.i(), noteUri,
                PositionQueries.projection, crit, args, null);
    }

    protected android.support.v4.widget.e createAdapter() {
        adapter = new NoteCursorAdapter(this.i(), null, 0, R.layout.note_trash_item);
        ((NoteCursorAdapter)adapter).setNoteItemListener(this);
        return adapter;
    }

    @Override
    public View a(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_list, container, false);
    }

    @Override
    public void a(android.support.v4.a.d loader) {
    }

    public void onCursorReady(android.support.v4.a.d loader, Cursor cursor) {
        adapter.b(cursor);

        // The empty view is attached once, after the first cursor arrives.
        if (listView != null && listView.getEmptyView() == null) {
            listView.setEmptyView(this.p().findViewById(R.id.empty_view));
        }
    }

    @Override
    public void a(android.support.v4.a.d loader, Object data) {
        this.onCursorReady(loader, (Cursor)data);
    }

    @Override
    public void showContextMenu(View anchor, long noteId) {
        // The popup is shown only while no list items are checked.
        if (listView.getCheckedItemCount() <= 0) {
            // The id is remembered here because onMenuItemClick receives only the menu item.
            selectedId = noteId;

            PopupMenu popup = new PopupMenu(this.i(), anchor);
            popup.getMenuInflater().inflate(R.menu.search_note_popup, popup.getMenu());
            popup.setOnMenuItemClickListener(this);
            popup.show();
        }
    }

    public void search(String query) {
        Bundle args = new Bundle();
        args.putString("query", query);

        // The query bundle goes out under the same LOADER_ID, so the loader-building method reads
        // "query" from it.
        this.i().f().b(LOADER_ID, args, this);
    }

    protected void startLoader(Bundle savedInstanceState) {
        this.i().f().a(LOADER_ID, savedInstanceState, this);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        listView = (ListView) this.p().findViewById(R.id.list_view);
        listView.setAdapter(this.createAdapter());
        listView.setOnItemClickListener(this);
        this.startLoader(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView l, View view, int position, long id) {
        // id is the row id the adapter reports for the clicked position.
        ClipActions.openNote(id, this.i());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Acts on the note recorded by the latest showContextMenu call.
        return ClipActions.handleMenuAction(
            item.getItemId(),
            selectedId,
            this.i(),
            this.k()
        );
    }
}
