/*
 * Five sections, passed to MainPresenterContract and MainViewContract in their navigation calls.
 */
package app.ui;

public enum Section {
    SECTION_MAIN,
    SECTION_SEARCH,
    SECTION_CATEGORY,
    SECTION_FAVORITES,
    SECTION_TRASH
}
