/*
 * Adds to LifecycleDelegate two calls that take a File, for backup and selection, plus loading
 * from a Bundle.
 */
package app.ui;

import android.os.Bundle;

import java.io.File;

import lifecycle.LifecycleDelegate;

public interface BackupPresenterContract extends LifecycleDelegate {
    void startBackup(File file);

    void onFileSelected(File file);

    void startLoading(Bundle bundle);
}
