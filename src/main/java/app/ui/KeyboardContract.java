package app.ui;

import java.util.List;

import app.mvp.MvpView;

public interface KeyboardContract extends MvpView {
    /**
     * Takes an int position, while showKeyboard takes a raw List.
     */
    void hideKeyboard(int position);

    void setItems(List list);

    void showKeyboard(List list);
}
