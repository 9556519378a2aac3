/*
 * Starts a local DealsServer and points ApiUrls.apiDomain at it. It then builds MainActivity and
 * polls the main looper until a visible recycler_view list shows rows, or ten seconds pass. Next
 * it prints the tab labels, with the selected one in brackets, and each on-screen row's visible
 * texts with its one-based adapter position. Finally it draws the decor view into a bitmap and
 * saves it as a PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import api.ApiUrls;
import de.com.belvonor.android.R;
import stubserver.DealsServer;

/**
 * The start command of the README: App (started by Robolectric), then the launcher screen against the back-end
 * stand-in; prints the five tabs and the home feed's rows once loaded, and saves a screenshot into the build
 * directory. Not part of the test suite (surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {
    /**
     * Ids of the five tab labels, printed in this order.
     */
    private static final int[] TABS = {R.id.tab_deal1, R.id.tab_deal2, R.id.tab_deal3, R.id.tab_deal4, R.id.tab_deal5};

    @Test
    public void start() throws Exception {
        try (DealsServer server = DealsServer.start(0)) {
            ApiUrls.apiDomain = server.url();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View decor = activity.getWindow().getDecorView();
            RecyclerView feed = null;
            // The rows arrive only after the server has answered, so one idle pass is not enough.
            // The loop idles the looper every 50 ms and stops once a visible list has a child
            // view. If time runs out, feed may be null or empty, and the printing below handles
            // both.
            for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                feed = shownFeed(decor);
                if (feed != null && feed.getChildCount() > 0) {
                    break;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the pull-to-refresh header closes
            System.out.println("Screen MainActivity (back end " + server.url() + ")");
            StringBuilder tabs = new StringBuilder("Tabs:");
            for (int id : TABS) {
                TextView tab = decor.findViewById(id);
                // The selected tab is wrapped in brackets, so a line reads like "Tabs: A [B] C D
                // E".
                tabs.append(tab.isSelected() ? " [" + tab.getText() + "]" : " " + tab.getText());
            }
            System.out.println(tabs);
            // The adapter's item count covers every loaded row, while getChildCount counts only
            // the row views laid out on screen.
            int count = feed == null || feed.getAdapter() == null ? 0 : feed.getAdapter().getItemCount();
            System.out.println("Home feed: " + count + " rows loaded, " + (feed == null ? 0 : feed.getChildCount()) + " on screen:");
            for (int i = 0; feed != null && i < feed.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                texts(feed.getChildAt(i), texts);
                // getChildAdapterPosition is zero-based, hence the +1 in the printed numbering.
                System.out.println("  " + (feed.getChildAdapterPosition(feed.getChildAt(i)) + 1) + ". " + String.join(" | ", texts));
            }
            // The decor view has been laid out by setup, so width and height are non-zero;
            // createBitmap rejects a zero size.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The PNG goes into the parent of the first java.library.path entry. getCanonicalFile
            // resolves the ".." so the printed path is direct.
            File png = new File(System.getProperty("java.library.path").split(File.pathSeparator)[0], "../start-screen.png")
                    .getCanonicalFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png);
        }
    }

    /** The deal list shown on screen (the home tab's current page). */
    private static RecyclerView shownFeed(View view) {
        // Only a RecyclerView with the recycler_view id and some visible area counts, so lists
        // with that id on pages off screen are skipped.
        if (view.getId() == R.id.recycler_view && view instanceof RecyclerView && view.getGlobalVisibleRect(new Rect())) {
            return (RecyclerView) view;
        }
        // Depth-first over the children; the first visible match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = shownFeed(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void texts(View view, List<String> out) {
        // Hidden or gone views are skipped together with all their descendants.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so each row prints on one line; empty texts are left out.
            out.add(((TextView) view).getText().toString().replace('\n', ' ').trim());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
