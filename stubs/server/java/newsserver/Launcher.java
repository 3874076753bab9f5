// The README's start: does the host's part that Robolectric leaves out (the news-server replacement, the
// permissions a device grants at install, Picasso's content provider), opens MainActivity and prints its first screen.
package newsserver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.ListView;

import com.cylatra.docbao24h.MainActivity;
import com.cylatra.docbao24h.NavigationDrawerFragment;
import com.cylatra.docbao24h.NavigationItem;
import com.cylatra.docbao24h.R;
import com.cylatra.docbao24h.model.Article;
import com.cylatra.docbao24h.model.ArticleGroup;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private static NewsServer server;

    /** What a device and the news server do before the app starts; the server starts once per JVM. */
    public static NewsServer host() throws IOException {
        if (server == null) server = NewsServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(PicassoProvider.class);
        return server;
    }

    /** Runs the main looper, its clock in step, until the condition holds (background loads post to it), at most ten seconds. */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Opens MainActivity as a device would and waits until its first list has loaded. */
    public static MainActivity open() throws Exception {
        host();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.listArticle);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return activity;
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = open();
        System.out.println("Title: " + activity.getTitle());
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_drawer);
        for (NavigationItem item : drawer.getMenu()) {
            System.out.println("Drawer: " + item.getText());
        }
        ListView list = activity.findViewById(R.id.listArticle);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (Article a : ((ArticleGroup) list.getAdapter().getItem(i)).articles) {
                System.out.println("Article: " + a.title);
            }
        }
    }

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("java.awt.headless", "true");
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
