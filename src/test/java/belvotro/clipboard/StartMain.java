/*
 * Holds the waiting and list-reading helpers that the other screen tests share, plus one test that
 * starts MainActivity, prints its title, tabs and visible notes, and draws the window into a PNG.
 * Waiting is a loop of short real sleeps, which let worker threads progress; each sleep is
 * followed by advancing the paused main looper by the same time, so results posted back to it are
 * delivered. The native graphics mode and the fixed screen qualifiers give the drawn window a real
 * size and real pixels.
 */
package belvotro.clipboard;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pager.fragments.FragmentListPagerAdapter;

/**
 * The start (README): runs MainActivity, prints what the screen shows and writes
 * target/screen.png. Run with {@code mvn -q test -Dtest=StartMain}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartMain {

    /** Lets the loaders' background work finish and the main looper deliver it. */
    public static void settle() {
        // 30 rounds of 20 ms is about 0.6 s. The condition is never true, so every round always
        // runs.
        settle(30, () -> false);
    }

    /** The same until the condition holds after a round, for at most 3 s; says whether it holds. */
    public static boolean settle(BooleanSupplier done) {
        // 150 rounds of 20 ms give the 3 s limit.
        return settle(150, done);
    }

    private static boolean settle(int rounds, BooleanSupplier done) {
        for (int i = 0; i < rounds; i++) {
            try {
                // The real sleep gives worker threads time to run, since idling the looper
                // advances only its own clock.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interruption is rethrown unchecked so callers need no throws clause.
                throw new RuntimeException(e);
            }
            // Advances the paused main looper's clock by 20 ms and runs every task due by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
        }
        // The condition is evaluated again, so the result reflects the state after the last round.
        return done.getAsBoolean();
    }

    /** The note list of the page the pager shows. */
    static RecyclerView shownList(MainActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The adapter's item id for the current position is a category id. It is matched against
        // each page fragment's category_id argument because a child's index need not equal its
        // page position.
        long categoryId = ((FragmentListPagerAdapter) pager.getAdapter()).getItemId(pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (FragmentManager.findFragment(page).getArguments().getLong("category_id") == categoryId) {
                return page.findViewById(R.id.note_list);
            }
        }
        // Null when no attached page has that category; rows would then fail on it.
        return null;
    }

    /** Title and body of each row shown. */
    static String rows(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        // Only rows laid out as children are read, so notes scrolled off screen are missing from
        // the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            text.append(((TextView) row.findViewById(R.id.note_title)).getText()).append(" | ")
                    .append(((TextView) row.findViewById(R.id.note_content)).getText()).append('\n');
        }
        return text.toString();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        System.out.println("Title: " + activity.getTitle());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println((i == tabs.getSelectedTabPosition() ? "Tab*: " : "Tab:  ") + tabs.getTabAt(i).getText());
        }
        System.out.print("Notes:\n" + rows(shownList(activity)));

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after layout, which setup and the qualifiers
        // provide.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist there.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
