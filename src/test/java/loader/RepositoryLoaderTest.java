package loader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.CategoryDao;
import app.model2.Category;

@RunWith(RobolectricTestRunner.class)
public class RepositoryLoaderTest {

    static void idleUntil(List<?> results, int size) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < size; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deliversTheRepositoryListAndLoadsAgainOnChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<List> results = new ArrayList<>();
        RepositoryLoader loader = new RepositoryLoader(app, new CategoryDao(app));
        loader.registerListener(0, (l, data) -> results.add((List) data));
        loader.startLoading();
        idleUntil(results, 1);
        assertEquals(2, results.get(0).size());

        Category work = new Category();
        work.setName("Work");
        new CategoryDao(app).insert(work);
        idleUntil(results, 2);
        assertEquals(3, results.get(1).size());
    }
}
