package app.ui;

import android.os.Bundle;

import app.model2.Category;

import java.util.List;

import lifecycle.LifecycleDelegate;

public interface CategoryPresenterContract extends LifecycleDelegate {
    void onCategoryClicked(Category category, int position);

    void onCategoryDeleted(Category category);

    void onCategoryEdited(Category category);

    /**
     * The List is raw, so its element type is not checked at compile time.
     */
    void onCategoryLongClicked(Category category, List list);

    /**
     * Takes two Category values, the category and the target.
     */
    void onCategorySelected(Category category, Category target);

    void restoreState(Bundle bundle);
}
