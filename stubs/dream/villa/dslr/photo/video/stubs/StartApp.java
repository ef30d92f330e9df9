/*
 * The start command (README): launches the app under Robolectric with both stand-ins holding a
 * few images and ads, and prints what the screen shows. Its name keeps it out of the plain test run.
 */
package dream.villa.dslr.photo.video.stubs;

import android.widget.GridView;

import dream.villa.dslr.photo.video.AppTestBase;
import dream.villa.dslr.photo.video.R;
import dream.villa.dslr.photo.video.medialibrary.NavigationActivity;

import org.junit.Test;

public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        media.addImage(dir, 101, "Camera", 1000);
        media.addImage(dir, 101, "Camera", 3000);
        media.addImage(dir, 202, "Screenshots", 2000);
        ads.addAd("3", "Photo Editor", "com.example.photoeditor");
        ads.addAd("3", "Collage Maker", "com.example.collage");
        ads.addAd("4", "Blur Background", "com.example.blur");
        ads.addAd("6", "Selfie Camera", "com.example.selfie");

        NavigationActivity activity = launch();
        final GridView gridAds = activity.findViewById(R.id.grid_ads);
        final GridView gridTrendingAds = activity.findViewById(R.id.grid_trending_ads);
        waitFor(() -> gridAds.getAdapter() != null && gridTrendingAds.getAdapter() != null);

        System.out.println("Current path: " + activity.currentPath.getText());
        System.out.println("Folders: " + texts(activity.imagegrid, R.id.nameTextViewFromMediaChooserBucketRowView));
        System.out.println("Grid ads: " + texts(gridAds, R.id.txt_ads_listitem));
        System.out.println("Trending ads: " + texts(gridTrendingAds, R.id.txt_ads_listitem));
    }
}
