/*
 * Feeds a list of File objects to an Android list view; subclasses supply createView and bindView.
 * setItems swaps the backing list and notifies observers, and the other methods read that list,
 * treating null as empty.
 */
package list.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.List;

public abstract class FileListAdapter extends BaseAdapter {
    private List items;
    private Context context;
    private LayoutInflater inflater;

    public FileListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public File getItem(int position) {
        // Null when no list is set or the position is at or past its end.
        if (items != null && items.size() > position) {
            return (File)items.get(position);
        } else {
            return null;
        }
    }

    public void setItems(List items){
        this.items = items;

        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        File item = getItem(position);
        
        // The File's hashCode serves as the row id; 0 when there is no item.
        return (item != null) ? item.hashCode() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        File item = getItem(position);

        View view = convertView;

        // New views come from createView only when none is recycled; bindView runs on every call,
        // so per-row content belongs there.
        if (view == null) {
            view = createView(item, parent);
        }

        bindView(item, view);

        return view;
    }

    protected abstract View createView(File item, ViewGroup parent);
    protected abstract void bindView(File item, View view);

    public static abstract class FileViewHolder {
        protected View itemView;

        public FileViewHolder(View itemView) {
            this.itemView = itemView;

            // initViews runs inside this constructor, before a subclass's own field initializers
            // and constructor body.
            initViews();
        }

        protected abstract void initViews();
    }
}
