/*
 * Extends RecyclerListener with a selection callback keyed by an int position.
 */
package app.ui;

import listener.RecyclerListener;

public interface ItemClickListener extends RecyclerListener {
    void onItemSelected(int position);
}
