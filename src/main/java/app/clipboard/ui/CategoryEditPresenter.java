/*
 * Holds one Category being created or edited, shows it in the view, applies name and default-flag
 * edits to it and saves it through CategoryDao. onCreate must run before the other methods,
 * because it either restores the category from "category_entity" or starts a new one; onSaveState
 * writes it back under the same key.
 */
package app.clipboard.ui;

import android.content.Context;
import android.os.Bundle;

import presenter.BasePresenter;

import app.data.CategoryDao;
import app.model2.Category;
import app.ui.SettingsPresenterContract;
import app.ui.CategoryDeleteViewContract;

public class CategoryEditPresenter extends BasePresenter implements SettingsPresenterContract {
    private Category category;

    public CategoryEditPresenter(CategoryDeleteViewContract view, Context context) {
        super(view, context);
    }

    @Override
    public void onViewReady() {
        ((CategoryDeleteViewContract) getView()).showCategory(this.category);
    }

    @Override
    public void saveCategory() {
        new CategoryDao(getContext()).save(this.category);
    }

    @Override
    public void onCreate(Bundle args) {
        // Null args or a missing key yield a fresh Category, so the setters and save never see
        // null.
        this.category = args != null && args.containsKey("category_entity") ? (Category) args.getSerializable("category_entity") : new Category();
    }

    @Override
    public void onDefaultChanged(boolean checked) {
        this.category.setDefault(checked);
    }

    @Override
    public void onNameChanged(String newName) {
        this.category.setName(newName);
    }

    @Override
    public void onSaveState(Bundle state) {
        state.putSerializable("category_entity", this.category);
    }
}
