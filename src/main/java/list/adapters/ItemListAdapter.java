/*
 * Feeds a list of BaseModel items to an Android list view, with lookup by model id. setItems
 * replaces the backing list and notifies observers; getItem, getCount, getItemId and
 * findPositionById read it and treat null as empty. getView reuses a recycled view when given one,
 * otherwise asks the subclass's createView, then always calls bindView.
 */
package list.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.base.AdapterItem;
import app.base.BaseModel;

import java.util.List;

public abstract class ItemListAdapter extends BaseAdapter {
    private List items;
    private Context context;
    private LayoutInflater inflater;

    public ItemListAdapter(Context context) {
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
    public BaseModel getItem(int position) {
        // Out-of-range positions on either side give null instead of an exception.
        if (items != null && items.size() > position && position >= 0) {
            return (BaseModel)items.get(position);
        } else {
            return null;
        }
    }

    public int findPositionById(long id) {
        if (items != null) {
            // Linear scan returning the first index whose id matches, or -1 when no element
            // matches or no list is set; every element must be a BaseModel.
            for (int i = 0; i < items.size(); i++) {
                BaseModel item = (BaseModel) items.get(i);

                if (item.getId() == id) {
                    return i;
                }
            }
        }

        return -1;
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
        AdapterItem item = getItem(position);
        
        // A model id becomes the row id; 0 marks a missing item.
        return (item != null) ? item.getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseModel item = getItem(position);

        View view = convertView;

        if (view == null) {
            view = createView(item, parent);
        }

        bindView(item, view);

        return view;
    }

    protected abstract View createView(BaseModel item, ViewGroup parent);
    protected abstract void bindView(BaseModel item, View view);

    public static abstract class ItemViewHolder {
        protected View itemView;

        public ItemViewHolder(View itemView) {
            this.itemView = itemView;

            // initViews runs during this constructor, ahead of subclass field initializers.
            initViews();
        }

        protected abstract void initViews();
    }
}
