/*
 * Shows a list of Action rows and runs the one the user picks. onCreateDialog inflates modal_list,
 * attaches the adapter and item-click listener, and calls the delegate's startLoading with the
 * fragment arguments. The delegate answers through showActions, which refills the adapter. A click
 * either runs the action at once or first requests the permission string that the action returns
 * from getSubtitle. In that case the action waits in pendingAction until
 * onRequestPermissionsResult sees a grant. When the "external_dialog" argument is true, any
 * dismissal also finishes the host activity.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import app.share.Action;
import app.ui.ActionListContract;
import app.ui.ActionPresenterContract;
import app.ui.ActionViewContract;
import app.mvp.MvpSupportFragment;
import app.mvp.MvpView;
import app.clipboard.ui.ViewNotePresenter;
import views.BaseNotePresenter;
import androidx.loader.app.LoaderManager;
import androidx.appcompat.app.AlertDialog;
import belvotro.clipboard.R;

public class ActionDialog extends MvpSupportFragment<ActionListContract, ActionPresenterContract> implements ActionViewContract, AdapterView.OnItemClickListener {

    /**
     * Looks up the modal_list ListView from the inflated content so the dialog can reach it
     * through getListView.
     */
    public static class ActionListView extends BaseNotePresenter implements ActionListContract {

        private ListView listView;

        @Override
        public ListView getListView() {
            // Stays null until findViews has run, so callers such as onCreateDialog depend on that
            // call having happened first.
            return listView;
        }

        @Override
        public void findViews() {
            super.findViews();

            listView = (ListView) findView(R.id.modal_list);
        }

        /**
         * Caches the three row widgets so a reused row view is rebound without another
         * findViewById lookup.
         */
        private static class ActionRowHolder {
            public ImageView iconView;
            public TextView subtitleView;
            public TextView titleView;

            public ActionRowHolder(View view) {
                this.titleView = view.findViewById(R.id.title);
                this.subtitleView = view.findViewById(R.id.subtitle);
                this.iconView = view.findViewById(R.id.icon);
            }
        }

        public ActionListView(MvpView delegate) {
            super(delegate);
        }
    }

    private ActionAdapter actionAdapter;
    private View contentView;
    /**
     * onSaveInstanceState saves pendingAction under this key and onActivityCreated restores it, so the waiting action survives
     * recreation. It must therefore be Serializable.
     */
    private final String actionArgKey = "arg_action";
    private Action pendingAction;
    /**
     * The request in onItemClick and the check in onRequestPermissionsResult share this code. Results that carry any other
     * code are ignored here.
     */
    private final int permissionRequestCode = 1;

    @Override
    public ActionPresenterContract createDelegate() {
        return new ViewNotePresenter(this, getContext(), LoaderManager.getInstance(this));
    }

    @Override
    public ActionListContract createPresenter() {
        return new ActionListView(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restore the action that was waiting for a permission grant
        if (savedInstanceState != null && savedInstanceState.containsKey(this.actionArgKey)) {
            this.pendingAction = (Action) savedInstanceState.getSerializable(this.actionArgKey);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onCreateDialog attaches it to the list and before showActions fills
        // it, because both dereference it.
        this.actionAdapter = new ActionAdapter(getContext());
    }

    @Override
    public void showActions(List list) {
        // Clears before adding, so each call replaces the whole list instead of appending. A null
        // list leaves the adapter empty.
        this.actionAdapter.clear();
        if (list != null) {
            this.actionAdapter.addAll(list);
        }
        this.actionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // Only the first result is read because a single permission string is requested. An
            // empty array counts as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // With nothing pending, a grant does nothing and dismiss() is not called.
                if (this.pendingAction != null) {
                    this.pendingAction.execute();
                    dismiss();
                }
                return;
            }
            showToast(R.string.action_permission_denied);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.pendingAction != null) {
            outState.putSerializable(this.actionArgKey, this.pendingAction);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only a true "external_dialog" flag in the arguments finishes the activity. Passing 0, 0
        // to overridePendingTransition turns off the exit animation.
        if (getArguments().getBoolean("external_dialog") && getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
        }
    }

    // An action that needs a permission not yet granted asks for it first and runs once it is granted
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Reads the Action from the adapter by the clicked position, not from the id argument.
        Action action = (Action) this.actionAdapter.getItem(position);
        if (action != null) {
            // A null getSubtitle means the action needs no permission and runs straight away.
            // Otherwise the string is checked as a permission name against the activity.
            if (action.getSubtitle() == null || androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), action.getSubtitle()) == PackageManager.PERMISSION_GRANTED) {
                action.execute();
            } else {
                // The denial toast does not stop the request, because requestPermissions is called in either case.
                if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), action.getSubtitle())) {
                    showToast(R.string.action_permission_denied);
                }
                requestPermissions(new String[]{action.getSubtitle()}, permissionRequestCode);
                // Stored so that onRequestPermissionsResult can run it later. The early return skips dismiss() while the result
                // is awaited.
                this.pendingAction = action;
                return;
            }
        }
        // Reached after a direct run or when the item is null. Either way the dialog closes here.
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_actions);
        builder.setNegativeButton(R.string.action_cancel, null);
        contentView = getActivity().getLayoutInflater().inflate(R.layout.modal_list, null);
        builder.setView(contentView);

        // getListView returns the field that ActionListView.findViews sets, so the list must
        // already have been located when the dialog is built.
        getPresenter().getListView().setAdapter(this.actionAdapter);
        getPresenter().getListView().setOnItemClickListener(this);

        // Loading starts only after the adapter and listener are attached, so rows pushed through
        // showActions show up in the wired list.
        getDelegate().startLoading(getArguments());

        return builder.create();
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    /**
     * The row layout id of 0 is never used, because getView inflates action_row itself.
     */
    private static class ActionAdapter extends ArrayAdapter {
        public ActionAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Action action = (Action) getItem(position);
            ActionListView.ActionRowHolder holder;
            // A recycled row reuses the holder stored in its tag. A new row is inflated and tagged
            // once.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.action_row, null);
                holder = new ActionListView.ActionRowHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ActionListView.ActionRowHolder) convertView.getTag();
            }
            // Sets title, description and icon on every bind, so a reused row shows none of the
            // earlier action's values.
            holder.titleView.setText(action.getTitle());
            holder.subtitleView.setText(action.getDescription());
            holder.iconView.setImageDrawable(action.getIcon());
            return convertView;
        }
    }
}
