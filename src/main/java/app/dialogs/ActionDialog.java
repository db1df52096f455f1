package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

/**
 * Lists actions. A tap runs the action, or first requests the permission named by its subtitle and
 * runs the action once that is granted.
 */
public class ActionDialog extends MvpSupportFragment<ActionListContract, ActionPresenterContract> implements ActionViewContract, AdapterView.OnItemClickListener {

    public static class ActionListView extends BaseNotePresenter implements ActionListContract {

        private ListView listView;

        @Override
        public ListView getListView() {
            return listView;
        }

        @Override
        public void bindViews() {
            super.bindViews();

            listView = (ListView) findView(R.id.modal_list);
        }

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
     * g2 saves pendingAction under this key and E1 restores it, so the waiting action survives
     * recreation. It must therefore be Serializable.
     */
    private final String actionArgKey = "arg_action";
    private Action pendingAction;
    /**
     * The request in onItemClick and the check in e2 share this code. Results that carry any other
     * code are ignored here.
     */
    private final int permissionRequestCode = 1;

    @Override
    public ActionPresenterContract createDelegate() {
        return new ViewNotePresenter(this, M0(), F0().H0());
    }

    @Override
    public ActionListContract createPresenter() {
        return new ActionListView(this);
    }

    @Override
    public void E1(Bundle savedInstanceState) {
        super.E1(savedInstanceState);
        // Restore the action that was waiting for a permission grant
        if (savedInstanceState != null && savedInstanceState.containsKey(this.actionArgKey)) {
            this.pendingAction = (Action) savedInstanceState.getSerializable(this.actionArgKey);
        }
    }

    @Override
    public void K1(Bundle savedInstanceState) {
        super.K1(savedInstanceState);
        this.actionAdapter = new ActionAdapter(M0());
    }

    @Override
    public void setItems(List list) {
        // A null list leaves the adapter empty rather than keeping the old rows.
        this.actionAdapter.clear();
        if (list != null) {
            this.actionAdapter.addAll(list);
        }
        this.actionAdapter.notifyDataSetChanged();
    }

    @Override
    public void e2(int requestCode, String[] permissions, int[] grantResults) {
        super.e2(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // Only the first result is read because a single permission string is requested. An
            // empty array counts as refused. 0 is PackageManager.PERMISSION_GRANTED.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                // With nothing pending, a grant does nothing and o3() is not called.
                if (this.pendingAction != null) {
                    this.pendingAction.execute();
                    o3();
                }
                return;
            }
            showToast(R.string.action_permission_denied);
        }
    }

    @Override
    public void g2(Bundle outState) {
        super.g2(outState);
        if (this.pendingAction != null) {
            outState.putSerializable(this.actionArgKey, this.pendingAction);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The host is finished only when the arguments carry external_dialog set to true.
        // overridePendingTransition(0, 0) drops the exit animation.
        if (K0().getBoolean("external_dialog") && F0() != null) {
            F0().finish();
            F0().overridePendingTransition(0, 0);
        }
    }

    // An action that needs a permission not yet granted asks for it first and runs once it is granted
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Action action = (Action) this.actionAdapter.getItem(position);
        if (action != null) {
            // A null subtitle means no permission is needed. Otherwise the subtitle is the
            // permission string that is checked and requested.
            if (action.getSubtitle() == null || androidx.core.content.b_2.a(F0(), action.getSubtitle()) == 0) {
                action.execute();
            } else {
                // The denial toast does not stop the request, because J2 is called in either case.
                if (!androidx.core.app.b_2.q(F0(), action.getSubtitle())) {
                    showToast(R.string.action_permission_denied);
                }
                J2(new String[]{action.getSubtitle()}, permissionRequestCode);
                // Stored so that e2 can run it later. The early return skips o3() while the result
                // is awaited.
                this.pendingAction = action;
                return;
            }
        }
        o3();
    }

    @Override
    public Dialog s3(Bundle savedInstanceState) {
        androidx.appcompat.app.c_2.a_2 builder = new androidx.appcompat.app.c_2.a_2(F0());
        builder.l(R.string.title_actions);
        builder.h(R.string.action_cancel, null);
        contentView = F0().getLayoutInflater().inflate(R.layout.modal_list, null);
        builder.n(contentView);

        getPresenter().getListView().setAdapter(this.actionAdapter);
        getPresenter().getListView().setOnItemClickListener(this);

        getDelegate().loadActions(K0());

        return builder.a();
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    /**
     * ArrayAdapter never inflates resource 0, because getView is overridden and inflates
     * action_row itself.
     */
    private static class ActionAdapter extends ArrayAdapter {
        public ActionAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Action action = (Action) getItem(position);
            ActionListView.ActionRowHolder holder;
            // Recycled rows reuse the holder in their tag, and new rows get one attached.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.action_row, null);
                holder = new ActionListView.ActionRowHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ActionListView.ActionRowHolder) convertView.getTag();
            }
            holder.titleView.setText(action.getTitle());
            holder.subtitleView.setText(action.getDescription());
            holder.iconView.setImageDrawable(action.getIcon());
            return convertView;
        }
    }
}
