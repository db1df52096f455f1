/*
 * Lets the DAOs read an item's row id and write back the id a new row gets.
 */
package app.base;

/**
 * An item shown in a list, identified by its row id.
 */
public interface AdapterItem {
    long getId();

    void setId(long id);
}
