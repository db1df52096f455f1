/*
 * Holds one category row as read by CategoryDao's mapper, with an id of -1 marking a category not
 * yet stored. count is filled from the cursor but never written back.
 */
package app.model2;

import app.base.BaseModel;

import java.io.Serializable;

public class Category extends BaseModel implements Serializable {
    /**
     * -1 is the unsaved marker tested by isNew and restored by resetId.
     */
    protected long id = -1;
    protected String name = "";
    protected int position;
    protected boolean defaultFlag;
    protected int count;

    public int getCount() {
        return this.count;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public boolean isDefault() {
        return this.defaultFlag;
    }

    public String getName() {
        return this.name;
    }

    public int getPosition() {
        return this.position;
    }

    public boolean isNew() {
        return this.id == -1;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDefault(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public void resetId() {
        this.id = -1;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return Long.toString(this.getId()) + ":" +
                Integer.toString(this.getPosition());
    }
}
