package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.base.AdapterItem;

import java.util.List;
import java.util.TreeSet;

/**
 * Adapter whose rows carry stable ids from AdapterItem. Selection is held as a set of those ids,
 * not positions, so it survives reordering.
 */
public abstract class SelectableAdapter extends RecyclerView.Adapter {

	private List items;
	private TreeSet selection;
	
	public SelectableAdapter() {
		// Stable ids must be switched on before an observer is registered. getItemId supplies
		// them.
		setHasStableIds(true);
	}

	public AdapterItem getItem(int position) {
		// A null list or an out-of-range position gives null instead of throwing.
		if (null==items || items.size()<=position || position<0) {
			return null;
		}
		return (AdapterItem)items.get(position);
	}

	//getters
	
	public List getItems() {
		return items;
	}
	public int getSelectedCount() {
		return selection!=null ? selection.size() : 0;
	}
	public boolean isSelected(long id) {
		return selection!=null ? selection.contains(id) : false;
	}

	//setters
	
	public void setSelection(TreeSet selection) {
		this.selection = selection;
	}

	/**
	 * Only the reference is stored. Later changes to the caller's list show up here, but they need
	 * their own notify call.
	 */
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	// overrides
	
	/**
	 * Number of items, or zero if there is no data
	 */
	@Override 
	public int getItemCount() {
		return null==items ? 0 : items.size();
	}

	/**
	 * Gets the stable id of this item, or zero if there is no item
	 * 
	 */
	@Override 
	public long getItemId(int position) {
		AdapterItem item = getItem(position);
		return item!=null ? item.getId() : 0;
	}
	
	/**
	 * Binds item  
	 */
	@Override 
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AdapterItem item = getItem(position);
		if (null==item) 
			return;
		bindItem(holder, item);
	}

	/**
	 * Binds AdapterItem to the view holder. 
	 */
	public abstract void bindItem(RecyclerView.ViewHolder holder, AdapterItem item);
	
}
