/*
 * Lets the user browse storage directories, write a gzip-compressed JSON export of all clipboard
 * data into the chosen directory, and restore such a file. A loader lists the entries of
 * currentPath through BackupFileFilter. onFileSelected moves currentPath into a readable directory
 * and restarts that loader, and deliverResult pushes the list, mode and canonical path to the
 * view. Backup and restore each run on a new thread, report progress in a notification and post
 * their final string resource id to a ToastHandler. mode and currentPath come from onCreate
 * arguments and are written back by onSaveState under the same keys.
 */
package app.clipboard.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.loader.app.LoaderManager;

import belvotro.clipboard.MainActivity;
import belvotro.clipboard.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import presenter.BasePresenter;

import app.backup.ClipboardJsonMapper;
import androidx.loader.content.Loader;
import app.loader.DirectoryLoader;
import app.ui.BackupPresenterContract;
import app.ui.NoteSearchViewContract;

public class BackupPresenter extends BasePresenter implements BackupPresenterContract, LoaderManager.LoaderCallbacks {
    private static final String ARG_MODE = "arg_mode";
    private static final String ARG_PATH = "arg_path";
    /**
     * Id of the directory-listing loader; onCreateLoader builds a loader only for this id.
     */
    private static final int DEFAULT_LOADER_ID = 88900;
    /**
     * Read from ARG_MODE in onCreate, defaulting to 1 when the bundle lacks the key, and left at 0
     * when onCreate gets null args; the value 2 makes onFileSelected restore a selected backup
     * file.
     */
    private int mode;
    private int loaderId = DEFAULT_LOADER_ID;
    /**
     * Directory being listed. It starts at the external storage root and is replaced by arguments,
     * saved state or a selected directory; startBackup writes into it when given no target.
     */
    private String currentPath = Environment.getExternalStorageDirectory().getPath();

    public BackupPresenter(NoteSearchViewContract view, Context context, LoaderManager loaderManager) {
        super(view, context, loaderManager);
    }

    @Override
    public void startBackup(File path) {
        // A null path falls back to the directory currently shown, so the backup is written where
        // the user is browsing.
        if (path == null) {
            path = new File(this.currentPath);
        }
        // Handler() binds to the looper of the calling thread, so the toast is shown on this
        // thread even though the task posts to it from a worker thread.
        ToastHandler handler = new ToastHandler(getContext());
        BackupTask task = new BackupTask(path, getContext().getApplicationContext(), handler);
        new Thread(task).start();
    }

    @Override
    public void onFileSelected(File file) {
        // Only a directory changes the listing; any other file reaches only the restore check
        // below.
        if (file.isDirectory()) {
            if (!file.canRead()) {
                getView().showToast(R.string.restore_cannot_read);
            } else {
                try {
                    // The canonical form resolves "." and ".." entries, so selecting
                    // "/sdcard/Download/.." stores "/sdcard". If resolution throws, currentPath
                    // keeps its old value and the loader below lists the old directory again.
                    this.currentPath = new File(file.getPath()).getCanonicalPath();
                } catch (IOException e) {
                }
                // restartLoader discards the running loader, so onCreateLoader builds a new
                // FileListLoader with the updated currentPath; initLoader would keep the old
                // listing.
                getLoaderManager().restartLoader(this.loaderId, null, this);
            }
        }
        // In restore mode a selected backup file is restored right away
        if (this.mode == 2 && file.getName().endsWith("cmb")) {
            startRestore(file);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // data is the file list produced by the DirectoryLoader.
        deliverResult(loader, (List) data);
    }

    @Override
    public void startLoading(Bundle args) {
        // The path must be set before initLoader, because onCreateLoader reads currentPath when it
        // builds the loader.
        if (args != null && args.containsKey(ARG_PATH)) {
            this.currentPath = args.getString(ARG_PATH);
        }
        // initLoader reuses a loader that already exists for this id and calls onCreateLoader only
        // when none does, so a path passed later has no effect on an existing loader.
        getLoaderManager().initLoader(this.loaderId, args, this);
    }

    @Override
    public DirectoryLoader onCreateLoader(int id, Bundle args) {
        if (id == this.loaderId) {
            return new FileListLoader(getContext(), this.currentPath, new BackupFileFilter());
        }
        // Any other id gets no loader.
        return null;
    }

    /**
     * Sends the list, the mode and the canonical path to the view in that order; when the path
     * cannot be resolved, the view keeps the path it showed before.
     */
    public void deliverResult(Loader loader, List data) {
        ((NoteSearchViewContract) getView()).updateFileList(data);
        ((NoteSearchViewContract) getView()).setMode(this.mode);
        try {
            ((NoteSearchViewContract) getView()).setCurrentPath(new File(this.currentPath).getCanonicalPath());
        } catch (IOException e) {
        }
    }

    /**
     * The view is told at once that the restore started; the outcome arrives later as a toast and
     * in the notification.
     */
    public void startRestore(File file) {
        ToastHandler handler = new ToastHandler(getContext());
        RestoreTask task = new RestoreTask(file, getContext().getApplicationContext(), handler);
        new Thread(task).start();
        ((NoteSearchViewContract) getView()).showRestoreStarted();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        ((NoteSearchViewContract) getView()).updateFileList(null);
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        if (args != null) {
            // With args present but no mode key, the mode becomes 1.
            this.mode = args.getInt(ARG_MODE, 1);
            if (args.containsKey(ARG_PATH)) {
                this.currentPath = args.getString(ARG_PATH);
            }
        }
    }

    @Override
    public void onSaveState(Bundle state) {
        super.onSaveState(state);
        state.putInt(ARG_MODE, this.mode);
        state.putString(ARG_PATH, this.currentPath);
    }

    /**
     * Writes the export file. It is also the base of RestoreTask, which reuses these fields and
     * notification helpers and replaces only run().
     */
    private static class BackupTask implements Runnable {
        NotificationManager notificationManager;
        NotificationCompat.Builder notificationBuilder;
        /**
         * A fixed id, so every progress update replaces the same notification; backup and restore
         * share it.
         */
        int notificationId = 10;
        File file;
        protected Context context;
        ToastHandler handler;

        BackupTask(File file, Context context, ToastHandler handler) {
            this.file = file;
            this.context = context;
            this.handler = handler;
        }

        /**
         * startNotification must run first; it sets the manager and builder used here.
         */
        void updateProgress(int progress) {
            this.notificationBuilder.setProgress(100, progress, false);
            this.notificationManager.notify(this.notificationId, this.notificationBuilder.build());
        }

        void startNotification(int title, int text) {
            this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            // From API 26 on, a notification needs a channel. Creating a channel whose id already
            // exists does not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.notificationManager.createNotificationChannel(new NotificationChannel("backup", this.context.getString(R.string.backup_title), NotificationManager.IMPORTANCE_LOW));
            }
            this.notificationBuilder = new NotificationCompat.Builder(this.context, "backup");
            this.notificationBuilder.setContentTitle(this.context.getString(title)).setContentText(this.context.getString(text)).setSmallIcon(R.drawable.ic_notification_backup);
            // The bar starts at 10 of 100 before any work is done.
            this.notificationBuilder.setProgress(100, 10, false);
            this.notificationManager.notify(this.notificationId, this.notificationBuilder.build());
        }

        // Shows the final message in the notification and as a toast
        void notifyResult(int resId) {
            // setProgress(0, 0, false) removes the progress bar from the finished notification.
            this.notificationBuilder.setContentText(this.context.getString(resId)).setProgress(0, 0, false);
            Intent intent = new Intent(this.context, MainActivity.class);
            // Tapping the finished notification opens MainActivity; with SINGLE_TOP and CLEAR_TOP
            // an instance already running is brought to the top and reused.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.notificationBuilder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_MUTABLE));
            this.notificationManager.notify(this.notificationId, this.notificationBuilder.build());
            // The message's what field carries the string resource id, which ToastHandler turns
            // into a toast.
            this.handler.sendMessage(this.handler.obtainMessage(resId));
        }

        @Override
        public void run() {
            startNotification(R.string.backup_title, R.string.backup_running);
            ClipboardJsonMapper mapper = new ClipboardJsonMapper();
            try {
                JSONObject export = mapper.exportAll(this.context);
                // Progress runs 10 at start, 40 after the export is built, 60 once the file is
                // open and 90 after it is written, then notifyResult clears the bar.
                updateProgress(40);
                // The name carries the time to the second, so one name is produced per second.
                String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                // getCanonicalFile can throw an IOException, which ends in backup_failed like any
                // other write error.
                File target = new File(this.file.getCanonicalFile(), "backup_" + name + ".cmb");
                FileOutputStream output = new FileOutputStream(target);
                try {
                    updateProgress(60);
                    GZIPOutputStream zipOut = new GZIPOutputStream(output);
                    zipOut.write(export.toString().getBytes());
                    // finish() writes the gzip trailer; without it the file cannot be
                    // decompressed.
                    zipOut.finish();
                    zipOut.close();
                    updateProgress(90);
                } finally {
                    // Closing in finally releases the file even when compression throws.
                    output.close();
                }
                notifyResult(R.string.backup_done);
            } catch (JSONException | IOException e) {
                notifyResult(R.string.backup_failed);
            }
        }
    }

    /**
     * Reads a backup file with the same notification flow as BackupTask: decompress, join the
     * lines, parse the JSON and import it.
     */
    private static class RestoreTask extends BackupTask {
        RestoreTask(File file, Context context, ToastHandler handler) {
            super(file, context, handler);
        }

        @Override
        public void run() {
            startNotification(R.string.restore_title, R.string.restore_running);
            ClipboardJsonMapper mapper = new ClipboardJsonMapper();
            try {
                FileInputStream input = new FileInputStream(this.file);
                try {
                    GZIPInputStream zipIn = new GZIPInputStream(new BufferedInputStream(input));
                    BufferedReader reader = new BufferedReader(new InputStreamReader(zipIn));
                    StringBuilder builder = new StringBuilder();
                    updateProgress(30);
                    while (true) {
                        String line = reader.readLine();
                        if (line != null) {
                            // readLine strips line terminators, so each line is re-terminated with
                            // '\n'; content "a\r\nb" becomes "a\nb\n".
                            builder.append(line).append('\n');
                        } else {
                            reader.close();
                            zipIn.close();
                            updateProgress(60);
                            // Parsing starts only after the whole file is read, and the import
                            // starts only after parsing succeeds, so a malformed file fails before
                            // any data is imported.
                            JSONObject json = new JSONObject(builder.toString());
                            mapper.importAll(this.context, json);
                            notifyResult(R.string.restore_done);
                            // The return leaves the loop; the finally block still closes the file
                            // stream.
                            return;
                        }
                    }
                } finally {
                    input.close();
                }
            } catch (IOException | JSONException | OperationApplicationException | RemoteException e) {
                notifyResult(R.string.restore_failed);
            }
        }
    }

    // Accepts writable directories and backup files
    private static class BackupFileFilter implements FileFilter {
        private BackupFileFilter() {
        }

        @Override
        public boolean accept(File pathname) {
            if (!pathname.canWrite() || !pathname.canWrite()) {
                return false;
            }
            // Directories are accepted whatever their name, so the user can keep navigating.
            if (pathname.isDirectory()) {
                return true;
            }
            String path = pathname.getAbsolutePath();
            // Any other file is listed only when its absolute path ends with "cmb".
            if (path.endsWith("cmb")) {
                return true;
            }
            return false;
        }
    }

    /**
     * Adds no behaviour to DirectoryLoader; it only fixes the constructor arguments.
     */
    private static class FileListLoader extends DirectoryLoader {
        FileListLoader(Context context, String path, FileFilter fileFilter) {
            super(context, path, fileFilter);
        }
    }

    /**
     * Turns each message's what field into a short toast, treating it as a string resource id.
     */
    private static class ToastHandler extends Handler {
        private Context context;

        ToastHandler(Context context) {
            // Only the application context is kept, so the pending message does not hold an
            // activity.
            this.context = context.getApplicationContext();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(this.context, msg.what, Toast.LENGTH_SHORT).show();
        }
    }
}
