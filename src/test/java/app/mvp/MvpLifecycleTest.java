/*
 * Checks that dialog fragments keep their state through the fragment lifecycle: arguments set
 * before show must reach the shown dialog, and text typed into a dialog must come back after the
 * hosting activity is recreated. Both tests host the dialog in a bare activity so that nothing
 * else on screen gets in the way. Each show or recreation is followed by StartMain.settle before
 * any view is read.
 */
package app.mvp;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.data.CategoryDao;
import app.dialogs.EditDialog;
import app.dialogs.EditEntryDialog;
import app.model2.Category;
import belvotro.clipboard.R;
import belvotro.clipboard.StartMain;

@RunWith(RobolectricTestRunner.class)
public class MvpLifecycleTest {

    /**
     * Minimal host activity. The AppCompat theme is set before super.onCreate because AppCompat
     * dialogs and widgets need an AppCompat theme on the window that is being built.
     */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void argumentsReachRestoreStateAndStartLoading() throws Exception {
        // A real stored id is passed, that of the second category. The spinner can land on
        // position 1 only if the dialog maps that id back to the same list order.
        List<Category> categories = new CategoryDao(RuntimeEnvironment.getApplication()).listAll(null);
        Bundle args = new Bundle();
        args.putLong("category", categories.get(1).getId());
        EditEntryDialog dialog = new EditEntryDialog();
        dialog.setArguments(args);
        FragmentActivity host = Robolectric.setupActivity(Host.class);
        dialog.show(host.getSupportFragmentManager(), "merge");
        StartMain.settle();

        Spinner spinner = dialog.getDialog().findViewById(R.id.entry_category);
        assertEquals(1, spinner.getSelectedItemPosition());
    }

    @Test
    public void stateSavedByThePresenterSurvivesRecreation() throws Exception {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        new EditDialog().show(controller.get().getSupportFragmentManager(), "edit");
        StartMain.settle();
        // The dialog is found by its tag, not kept from the constructor call, so the same lookup
        // works again after recreation.
        EditDialog dialog = (EditDialog) controller.get().getSupportFragmentManager().findFragmentByTag("edit");
        ((EditText) dialog.getDialog().findViewById(R.id.category_name_input)).setText("Work");

        // Recreation destroys the activity and rebuilds it from saved state. The old fragment
        // instance is gone, so the typed text can return only through saved instance state.
        controller.recreate();
        StartMain.settle();
        dialog = (EditDialog) controller.get().getSupportFragmentManager().findFragmentByTag("edit");
        assertEquals("Work", ((EditText) dialog.getDialog().findViewById(R.id.category_name_input)).getText().toString());
    }
}
