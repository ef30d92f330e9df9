package dream.villa.dslr.photo.video;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import dream.villa.dslr.photo.video.medialibrary.NavigationActivity;

import org.junit.Test;

import java.util.Arrays;

public class AdsTest extends AppTestBase {

    @Test
    public void launchShowsFoldersAndGridAds() throws Exception {
        media.addImage(dir, 1, "Camera", 1000);
        media.addImage(dir, 2, "Screenshots", 2000);
        ads.addAd("3", "Photo Editor", "com.example.editor");
        ads.addAd("3", "Collage Maker", "com.example.collage");

        NavigationActivity activity = launch();
        final GridView gridAds = activity.findViewById(R.id.grid_ads);
        waitFor(() -> gridAds.getAdapter() != null);

        assertEquals(Arrays.asList("Screenshots", "Camera"), texts(activity.imagegrid, R.id.nameTextViewFromMediaChooserBucketRowView));
        assertEquals(Arrays.asList("Photo Editor", "Collage Maker"), texts(gridAds, R.id.txt_ads_listitem));
    }
}
