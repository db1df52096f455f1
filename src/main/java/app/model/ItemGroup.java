/*
 * Holds a Category header paired with a raw, untyped list of items, both stored as given and
 * returned unchanged.
 */
package app.model;

import java.util.List;

import app.model2.Category;

public class ItemGroup {
    private Category header;
    private List items;

    public ItemGroup(Category header, List items) {
        this.header = header;
        this.items = items;
    }

    public Category getHeader() {
        return header;
    }

    public List getItems() {
        return items;
    }
}
