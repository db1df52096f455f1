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

/**
 * Lists files through an adapter. The delegate loads them from the arguments and handles clicks
 * and confirmation.
 */
public class FileChooserDialog extends MvpSupportFragment<CategoryListLayoutView,BackupPresenterContract>
        implements NoteSearchViewContract, AdapterView.OnItemClickListener, DialogInterface.OnClickListener{

    private View contentView;
    private FileAdapter fileAdapter;

    @Override
    public void setCurrentPath(String message) {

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

        // Mode 1 gets one title; any other value gets the other.
        if(mode == 1)
            getPresenter().getTitleView().setText(2131886290);
        else
            getPresenter().getTitleView().setText(2131886292);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Only the button registered with this listener, which exists in mode 1 alone, reaches
        // here. It passes no file.
        getDelegate().startBackup(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        File item = fileAdapter.getItem(position);

        getDelegate().onFileSelected(item);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(2131886470);

        builder.setNegativeButton(2131886181, null);

        // With no arguments, or any mode other than 1, no button is bound to this listener and the
        // first title stays.
        if(getArguments() != null && getArguments().getInt("arg_mode", 1) == 1){

            builder.setPositiveButton(2131886380, this);

            builder.setTitle(2131886172);
        }

        // Inflated without a parent; the builder installs it as the dialog content.
        contentView = getActivity().getLayoutInflater().inflate(2131492898, null);

        builder.setView(contentView);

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

            titleView = (TextView)findView(2131296547);

            messageView = (TextView)findView(2131296636);

            listView = (ListView)findView(2131296505);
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

                iconView = itemView.findViewById(2131296480);

                nameView = itemView.findViewById(2131296496);

                detailView = itemView.findViewById(2131296342);
            }
        }
    }

    private static class FileAdapter extends FileListAdapter{

        FileAdapter(Context context) {
            super(context);
        }

        /**
         * Any name ending in "cmb" matches, with or without a dot before it; for example
         * "backupcmb" does.
         */
        int getIconResource(File file){

            if(file.isDirectory())
                return 2131230874;

            else if(file.getName().endsWith("cmb"))
                return 2131230857;

            return 2131230873;
        }

        @Override
        protected void bindView(File item, View view) {

            FileDialogHolder.FileItemHolder holder = (FileDialogHolder.FileItemHolder)view.getTag();

            // Rows whose tag holds no holder are left unbound.
            if(holder == null)
                return;

            StringBuilder detail = new StringBuilder("");

            if(item.isDirectory()){

                // list() returns null when the directory cannot be read, and that case is shown as
                // 0 items.
                String[] children = item.list();

                int fileCount = 0;

                if(children != null)
                    fileCount = children.length;

                detail.append(getContext().getString(2131886234, fileCount));
            }

            else{

                detail.append(Formatter.formatShortFileSize(getContext(), item.length()));
            }

            // The date part is optional. A lastModified of 0 adds nothing, and any failure here is
            // swallowed. The row then keeps just the size or item count; otherwise it reads like a
            // size, " | ", then the relative time.
            try{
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

            View view = getInflater().inflate(2131492921, parent, false);

            // The holder rides on the view's tag and is read back in bindView.
            view.setTag(new FileDialogHolder.FileItemHolder(view));

            return view;
        }
    }
}
