/*
 * Checks a backup round trip. A category and a note in it are written and backed up through
 * ClipboardBackupHelper, then both tables are emptied. The captured entity is then fed back
 * through ClipboardBackupAgent.onRestore.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;

import app.data.CategoryDao;
import app.data.NoteDao;
import app.database.CategoryContract;
import app.database.NoteContract;
import app.model2.Category;
import app.model2.Note;
import belvotro.clipboard.ClipboardBackupAgent;

@RunWith(RobolectricTestRunner.class)
public class ClipboardBackupHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ParcelFileDescriptor state(String name) throws Exception {
        return ParcelFileDescriptor.open(new File(app.getCacheDir(), name),
                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }

    @Test
    public void backupRestoresNotesAndCategoriesIntoEmptyDatabase() throws Exception {
        Category work = new Category();
        work.setName("Work");
        new CategoryDao(app).insert(work);
        Note note = new Note();
        note.setBody("meeting at 10");
        note.setCategoryId(work.getId());
        new NoteDao(app).insert(note);

        BackupDataOutput output = BackupDataOutputFactory.newInstance();
        // Old and new state files live in the cache directory; the output collects the entities
        // the helper writes.
        new ClipboardBackupHelper(app).performBackup(state("old"), output, state("new"));
        BackupDataEntity entity = shadowOf(output).getEntities().get(0);
        app.getContentResolver().delete(NoteContract.directoryUri, null, null);
        app.getContentResolver().delete(CategoryContract.directoryUri, null, null);

        ClipboardBackupAgent agent = BackupAgentController.of(new ClipboardBackupAgent()).create().get();
        agent.onRestore(BackupDataInputBuilder.newBuilder()
                .addEntity(BackupDataEntity.create("db:" + entity.key(), entity.data())).build(), 1, state("restored"));

        List<Category> categories = new CategoryDao(app).listAll(null);
        // After restoring into emptied tables, three categories are expected, and the restored
        // Work is the last of them.
        assertEquals(3, categories.size());
        Category restored = categories.get(2);
        assertEquals("Work", restored.getName());
        // The restored category gets a new, larger id, so the note is found below only if restore
        // linked it to that new id.
        assertTrue(restored.getId() > work.getId());
        List<Note> notes = new NoteDao(app).listNotesByCategory(restored.getId(), null);
        assertEquals("meeting at 10", notes.get(0).getBody());
        // Two notes in all, one of them the restored note.
        assertEquals(2, new NoteDao(app).listAll(null).size());
    }
}
