/*
 * Loads on the calling thread: starting always forces a load, and onForceLoad builds and delivers
 * the list at once rather than through a background task.
 */
package app.loader;

import android.content.Context;

import androidx.loader.content.Loader;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the entries of one directory that pass the filter, directories included. The parent
 * directory comes first as "..", so the list can be browsed upwards.
 */
public class DirectoryLoader extends Loader {
    private String path;
    private FileFilter fileFilter;

    public DirectoryLoader(Context context, String path, FileFilter fileFilter) {
        super(context);
        this.path = path;
        this.fileFilter = fileFilter;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    protected void onForceLoad() {
        File directory = new File(path);
        List<File> items = new ArrayList<>();
        // The root has no parent, so no ".." entry is added for it.
        if (directory.getParentFile() != null) {
            items.add(new File(directory, ".."));
        }
        File[] files = directory.listFiles(fileFilter);
        // listFiles returns null when the path is not a readable directory, and then only ".." is
        // delivered.
        if (files != null) {
            // File's natural order compares path names, so directories and files are mixed in one
            // alphabetical list after "..".
            Arrays.sort(files);
            items.addAll(Arrays.asList(files));
        }
        deliverResult(items);
    }
}
