/*
 * Backs a FragmentPagerAdapter with a list of AdapterItem objects, building each page through the
 * supplied FragmentFactory from the item's id. setItems replaces the list and notifies the pager;
 * counts, id lookups and page creation all read that list.
 */
package pager.fragments;

import app.base.AdapterItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public abstract class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private FragmentFactory factory;
    private List items;

    public interface FragmentFactory {
        Fragment createFragment(long id);
    }

    public FragmentListPagerAdapter(FragmentManager manager, FragmentFactory factory) {
        super(manager);

        this.factory = factory;
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        AdapterItem item = getItemAt(position);

        // Only the id reaches the factory; no item at the position yields null.
        return (item != null) ? factory.createFragment(item.getId()) : null;
    }

    protected AdapterItem getItemAt(int position) {
        return (items != null && position < items.size()) ? (AdapterItem)items.get(position) : null;
    }

    public long getItemId(int position) {
        AdapterItem item = getItemAt(position);

        // FragmentPagerAdapter tags each fragment with this id and reuses a fragment it still
        // holds under that tag, so getItem runs only for ids without one.
        return (item != null) ? item.getId() : 0;
    }

    public int findPositionById(long id) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                AdapterItem item = (AdapterItem) items.get(i);

                if (item.getId() == id) {
                    return i;
                }
            }
        }

        return -1;
    }
    
    public void setItems(List items) {
        this.items = items;
        
        this.notifyDataSetChanged();
    }
}
