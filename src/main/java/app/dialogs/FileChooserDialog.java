/*
 * Lets the user pick a backup folder or a backup file from a list driven by the delegate, a
 * BackupPresenter created with the loader manager. The "arg_mode" argument selects backup mode,
 * with an OK button, or restore mode with Cancel only. The delegate fills the list through
 * updateFileList, sets the header through setMode, shows a path line through setCurrentPath and
 * closes the dialog through showRestoreStarted. Row taps go to onFileSelected and OK to
 * startBackup(null). FileAdapter draws each file or folder as an icon, a name and a size-or-count
 * detail with its modification time.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.clipboard.ui.BackupPresenter;
import app.core.DateFormatter;
import app.mvp.MvpSupportFragment;
import app.mvp.MvpView;
import app.ui.BackupPresenterContract;
import app.ui.NoteSearchViewContract;
import app.ui.CategoryListLayoutView;
import views.BaseNotePresenter;
import list.adapters.FileListAdapter;

import java.io.File;
import java.util.Date;
import java.util.List;

import belvotro.clipboard.R;

public class FileChooserDialog extends MvpSupportFragment<CategoryListLayoutView,BackupPresenterContract>
        implements NoteSearchViewContract, AdapterView.OnItemClickListener, DialogInterface.OnClickListener{

    private View contentView;
    private FileAdapter fileAdapter;

    @Override
    public void setCurrentPath(String message) {

        // The delegate's text goes straight into the message view below the header, replacing what
        // was there.
        getPresenter().getMessageView().setText(message);
    }

    @Override
    public BackupPresenterContract createDelegate() {
        return new BackupPresenter(this, getContext(), getLoaderManager());
    }

    @Override
    public CategoryListLayoutView createPresenter() {
        return new FileDialogHolder(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The adapter is created here and attached to the list in onCreateDialog. updateFileList relies
        // on it already existing.
        fileAdapter = new FileAdapter(getContext());
    }

    @Override
    public void updateFileList(List items) {

        fileAdapter.setItems(items);
    }

    @Override
    public void setMode(int mode) {

        // Changes the header inside the layout, not the dialog title set in onCreateDialog; 1
        // selects the folder prompt and every other value the backup-file prompt.
        if(mode == 1)
            getPresenter().getTitleView().setText(R.string.file_choose_folder);
        else
            getPresenter().getTitleView().setText(R.string.file_choose_backup);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Only the OK button, added only in backup mode, uses this listener; the AlertDialog
        // closes itself after the click.
        getDelegate().startBackup(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The dialog stays open after a tap; it closes only when the delegate calls
        // showRestoreStarted.
        File item = fileAdapter.getItem(position);

        getDelegate().onFileSelected(item);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.restore_from_file);

        builder.setNegativeButton(R.string.action_cancel, null);

        // With no arguments at all the dialog stays in restore mode; arguments without "arg_mode"
        // read the default 1 and give backup mode, whose title replaces the one set above.
        if(getArguments() != null && getArguments().getInt("arg_mode", 1) == 1){

            builder.setPositiveButton(R.string.action_ok, this);

            builder.setTitle(R.string.backup_to_file);
        }

        contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_file_chooser, null);

        builder.setView(contentView);

        // Attached before loading starts, so the first updateFileList already reaches the visible
        // list.
        getPresenter().getListView().setAdapter(fileAdapter);

        getPresenter().getListView().setOnItemClickListener(this);

        getDelegate().startLoading(getArguments());

        return builder.create();
    }

    @Override
    public void showRestoreStarted() {

        dismiss();
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    private static class FileDialogHolder extends BaseNotePresenter implements CategoryListLayoutView{

        private ListView listView;
        private TextView titleView;
        private TextView messageView;

        public FileDialogHolder(MvpView view) {
            super(view);
        }

        @Override
        public ListView getListView() {
            return listView;
        }

        @Override
        public TextView getTitleView() {
            return titleView;
        }

        @Override
        public TextView getMessageView() {
            return messageView;
        }

        @Override
        public void findViews() {
            super.findViews();

            titleView = (TextView)findView(R.id.dialog_title);

            messageView = (TextView)findView(R.id.dialog_message);

            listView = (ListView)findView(R.id.dialog_list);
        }

        private static class FileItemHolder extends FileListAdapter.FileViewHolder {

            ImageView iconView;
            TextView nameView;
            TextView detailView;

            public FileItemHolder(View view) {
                super(view);
            }

            @Override
            protected void initViews() {

                iconView = itemView.findViewById(R.id.file_icon);

                nameView = itemView.findViewById(R.id.file_name);

                detailView = itemView.findViewById(R.id.file_detail);
            }
        }
    }

    private static class FileAdapter extends FileListAdapter{

        FileAdapter(Context context) {
            super(context);
        }

        /**
         * The directory test runs first, so a folder whose name ends in "cmb" still gets the
         * folder icon; the suffix check has no dot, so a name ending "xcmb" also matches.
         */
        int getIconResource(File file){

            if(file.isDirectory())
                return R.drawable.ic_folder;

            else if(file.getName().endsWith("cmb"))
                return R.drawable.ic_backup_file;

            return R.drawable.ic_file;
        }

        @Override
        protected void bindView(File item, View view) {

            FileDialogHolder.FileItemHolder holder = (FileDialogHolder.FileItemHolder)view.getTag();

            if(holder == null)
                return;

            StringBuilder detail = new StringBuilder("");

            if(item.isDirectory()){

                // list() returns null when the folder cannot be read, which counts as zero
                // entries; a folder with 3 entries shows dir_item_count formatted with 3.
                String[] children = item.list();

                int fileCount = 0;

                if(children != null)
                    fileCount = children.length;

                detail.append(getContext().getString(R.string.dir_item_count, fileCount));
            }

            else{

                // Files show their byte length as a short human-readable size in the current
                // locale.
                detail.append(Formatter.formatShortFileSize(getContext(), item.length()));
            }

            try{
                // lastModified is 0 when the time is unknown or the file is gone, so neither the
                // separator nor a date is added then; any exception while reading or formatting is
                // dropped and the row keeps just the size or count.
                long lastModified = item.lastModified();

                if(lastModified > 0){

                    String dateString = DateFormatter.relativeTime(new Date(lastModified), getContext());

                    detail.append(" | ");

                    detail.append(dateString);
                }
            }catch (Exception e){

            }

            holder.detailView.setText(detail);

            holder.nameView.setText(item.getName());

            holder.iconView.setImageResource(getIconResource(item));
        }

        @Override
        protected View createView(File item, ViewGroup parent) {

            View view = getInflater().inflate(R.layout.file_row, parent, false);

            // The holder is stored as the row's tag so bindView can fetch its views; rows without
            // it are skipped there.
            view.setTag(new FileDialogHolder.FileItemHolder(view));

            return view;
        }
    }
}
