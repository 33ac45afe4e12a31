package com.rennetor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * The README's start, not a test: runs the wall.get stand-in, launches WallActivity under
 * Robolectric with the HTTP proxy pointed at the stand-in and prints the first page. Its static
 * helpers are the host's part that the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * One wall item per line. The tests build pages and single posts from these lines.
     */
    static final Path DEFAULT_DATA = Paths.get("stubs/api/wall.jsonl");

    /** Starts the stand-in on a free port and points the app's HTTP requests at it. */
    static ApiServer startServer(Path data) throws IOException {
        // Port 0 lets the server choose a free port, which getPort returns.
        ApiServer server = new ApiServer(0, data);
        // These are JVM-wide, so every plain HTTP request the app makes reaches this server,
        // whatever host its URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    static void stopServer(ApiServer server) {
        server.stop();
        // Cleared so later tests in the same JVM do not send requests to a stopped port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the UI thread until the condition holds, as the device would. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall time, not looper time.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            // Advances the looper clock and also sleeps, so background threads such as image
            // downloads have time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The width of the bitmap an image view shows, or -1 while it shows none. */
    static int bitmapWidth(View image) {
        Drawable drawable = ((ImageView) image).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    @Test
    public void start() throws Exception {
        ApiServer server = startServer(DEFAULT_DATA);
        try {
            WallActivity wall = Robolectric.buildActivity(WallActivity.class).setup().get();
            ListView list = (ListView) wall.findViewById(R.id.wallListView);
            // The first page arrives asynchronously.
            idleUntil(() -> list.getAdapter().getCount() > 0);
            System.out.println("Toolbar: " + text(wall.findViewById(R.id.toolbar), R.id.toolbar_title_textview));
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                System.out.println("Row " + (i + 1) + ": " + text(row, R.id.post_text).replace("\n", "\\n"));
                System.out.println("    audios " + text(row, R.id.audio_count) + ", photos "
                        + text(row, R.id.photo_count) + ", date " + text(row, R.id.post_date));
            }
        } finally {
            stopServer(server);
        }
    }
}
