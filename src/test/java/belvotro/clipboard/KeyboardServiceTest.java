/*
 * Runs KeyboardService, an input method that lists stored notes and pastes one into the current
 * field, without a real system binding. BoundKeyboard hands back the EditText's own input
 * connection, so text the service commits lands in that field. start creates the input view anew
 * each time, in the order used when input begins. Rows are built by binding the list's adapter
 * directly, which reaches every item whether or not it is laid out.
 */
package belvotro.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import app.data.NoteDao;
import app.model2.Note;

@RunWith(RobolectricTestRunner.class)
public class KeyboardServiceTest {

    /** The service as the system binds it, with the text field's input connection. */
    public static class BoundKeyboard extends KeyboardService {
        /**
         * Set by start once the service exists; null before that.
         */
        InputConnection connection;

        @Override
        public InputConnection getCurrentInputConnection() {
            return connection;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private EditText field;
    private BoundKeyboard service;

    @Before
    public void setUp() {
        field = new EditText(app);
    }

    private void add(String body, long categoryId, String created) {
        Note note = new Note();
        note.setBody(body);
        note.setCategoryId(categoryId);
        note.setCreatedDatetime(created);
        new NoteDao(app).insert(note);
    }

    private void start() throws InterruptedException {
        service = Robolectric.buildService(BoundKeyboard.class).create().get();
        // A connection made from the field itself, so anything committed through it edits field
        // directly.
        service.connection = field.onCreateInputConnection(new EditorInfo());
        service.onCreateInputView();
        // Called after onCreateInputView, in the same order the framework uses.
        service.onStartInputView(new EditorInfo(), false);
        StartMain.settle();
    }


    /** Binds the row at position as the list binds it. */
    private View row(int position) {
        RecyclerView list = (RecyclerView) service.findViewById(R.id.list);
        // A fresh holder is created for each row, so no recycled state carries over between rows.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private List<String> texts(int viewId) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = (RecyclerView) service.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(i).findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void listsTheLastCategoryPastesANoteAndSwitchesCategory() throws Exception {
        // 350 'a' characters. The row shows the first 300 followed by "...", while a tap pastes
        // the whole body.
        String longBody = new String(new char[350]).replace('\0', 'a');
        add(longBody, 1, "2001-01-01 10:00:00");
        add("other list", 2, "2001-01-01 10:00:00");
        start();

        List<String> contents = texts(R.id.item_content);
        assertEquals(2, contents.size());
        int longRow = contents.indexOf(longBody.substring(0, 300) + "...");
        assertTrue(longRow >= 0);
        row(longRow).performClick();
        assertEquals(longBody, field.getText().toString());

        service.onKey(-997, null);
        // After the key, the rows carry counts. Row 2, with one note, is category 2 and lists
        // "other list" once it is tapped.
        assertEquals(Arrays.asList("Starred notes", "Notes: 2", "Notes: 1"), texts(R.id.group_count));
        row(2).performClick();
        StartMain.settle();
        assertEquals(Arrays.asList("other list"), texts(R.id.item_content));
        // The button then shows the name of the chosen category.
        assertEquals("Notes", ((Button) service.findViewById(R.id.action_button)).getText().toString());

        // After the service is destroyed and started again, the list reopens on category 2, so the
        // choice outlives the service instance.
        service.onDestroy();
        start();
        assertEquals(Arrays.asList("other list"), texts(R.id.item_content));
    }

    @Test
    public void deleteKeyRemovesOneCharacterOrTheSelection() throws Exception {
        start();
        // With the cursor after "c", delete removes one character. A one-character selection is
        // then removed as a whole.
        field.setText("abc");
        field.setSelection(3);
        service.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals("ab", field.getText().toString());
        field.setSelection(0, 1);
        service.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals("b", field.getText().toString());
    }

    @Test
    public void oldestFirstReordersTheList() throws Exception {
        add("first", 1, "2001-01-01 10:00:00");
        add("second", 1, "2002-01-01 10:00:00");
        start();
        // The third row is the note not added here. It stays last after the sort, while the two
        // dated notes come oldest first.
        String seed = texts(R.id.item_content).get(2);

        service.findViewById(R.id.menu_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_sort_old));
        StartMain.settle();
        assertEquals(Arrays.asList("first", "second", seed), texts(R.id.item_content));
    }
}
