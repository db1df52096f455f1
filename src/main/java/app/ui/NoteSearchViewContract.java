/*
 * Adds a restore-started notice, a String path, an int mode and an update to the file list from an
 * untyped List.
 */
package app.ui;

import java.util.List;

import app.mvp.MvpView;

public interface NoteSearchViewContract extends MvpView {
    void showRestoreStarted();

    void setCurrentPath(String path);

    /**
     * Takes the int mode.
     */
    void setMode(int mode);

    void updateFileList(List list);
}
