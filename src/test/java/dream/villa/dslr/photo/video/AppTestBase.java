/*
 * Base class for the Robolectric tests. Before each test it starts a new local ad server and
 * points AdsStaticData.APP_URL at it, registers a fresh media store and makes a temp folder for
 * image files; after each test all three are removed. Subclasses launch NavigationActivity through
 * setup(), which takes it from create to resume, and poll with waitFor, since ad replies arrive on
 * other threads.
 */
package dream.villa.dslr.photo.video;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import dream.villa.dslr.photo.video.MitUtils.AdsGridServiceUtils.AdsStaticData;
import dream.villa.dslr.photo.video.medialibrary.NavigationActivity;
import dream.villa.dslr.photo.video.stubs.AdServiceStub;
import dream.villa.dslr.photo.video.stubs.MediaStoreStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Both stand-ins up, the ad setting pointed at the ad one, and the app launched through them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AdServiceStub ads;
    protected MediaStoreStub media;
    protected File dir;

    @Before
    public void startStandIns() throws IOException {
        ads = new AdServiceStub();
        // Set before any test launches the activity, so requests go to this test's server on its
        // random port.
        AdsStaticData.APP_URL = ads.url();
        media = MediaStoreStub.register();
        dir = Files.createTempDirectory("images").toFile();
    }

    @After
    public void stopStandIns() {
        ads.stop();
        media.shutdown();
        // Only files directly inside dir are deleted, which empties it so that dir.delete can
        // succeed.
        for (File file : dir.listFiles()) {
            file.delete();
        }
        dir.delete();
    }

    protected NavigationActivity launch() {
        return Robolectric.buildActivity(NavigationActivity.class).setup().get();
    }

    /** Idles the main looper with short sleeps until the condition holds; ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Robolectric runs tasks posted to the main looper, such as Volley's delivered
            // replies, only when the test idles it.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a timeout fails only after at least
            // ten seconds of false results.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The text that each item of the list shows in the view with the given id. */
    protected static List<String> texts(AdapterView<?> list, int textId) {
        List<String> texts = new ArrayList<>();
        // A null adapter gives an empty list instead of an exception.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView.
            TextView text = list.getAdapter().getView(i, null, list).findViewById(textId);
            texts.add(text.getText().toString());
        }
        return texts;
    }
}
