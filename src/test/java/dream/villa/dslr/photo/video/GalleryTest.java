/*
 * Robolectric tests of the folder and image grids over the media store that AppTestBase sets up.
 * The first test covers folder order and covers, opening a folder, marking and unmarking an image,
 * and the mark still showing after going back and reopening the folder. The second checks that an
 * empty store gives an empty grid.
 */
package dream.villa.dslr.photo.video;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;

import dream.villa.dslr.photo.video.medialibrary.GridViewAdapter;
import dream.villa.dslr.photo.video.medialibrary.NavigationActivity;
import dream.villa.dslr.photo.video.medialibrary.mediachooser.BucketEntry;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

public class GalleryTest extends AppTestBase {

    @Test
    public void foldersOpenListImagesNewestFirstAndKeepMarks() throws Exception {
        // The newer Camera image, at 3000, makes Camera the first folder, ahead of Screenshots at
        // 2000.
        File oldCamera = media.addImage(dir, 1, "Camera", 1000);
        File newCamera = media.addImage(dir, 1, "Camera", 3000);
        File screenshot = media.addImage(dir, 2, "Screenshots", 2000);
        NavigationActivity activity = launch();

        assertEquals(2, activity.imagegrid.getNumColumns());
        assertEquals(Arrays.asList("Camera", "Screenshots"), texts(activity.imagegrid, R.id.nameTextViewFromMediaChooserBucketRowView));
        ListAdapter buckets = activity.imagegrid.getAdapter();
        // Each cover is its folder's newest image, so Camera's is the 3000 file and not the 1000
        // one.
        assertEquals(newCamera.getPath(), ((BucketEntry) buckets.getItem(0)).bucketUrl);
        assertEquals(screenshot.getPath(), ((BucketEntry) buckets.getItem(1)).bucketUrl);

        // Clicking a folder row replaces the grid's adapter with a GridViewAdapter for that
        // folder.
        buckets.getView(0, null, activity.imagegrid).performClick();
        assertEquals("Camera", activity.currentPath.getText().toString());
        GridViewAdapter images = (GridViewAdapter) activity.imagegrid.getAdapter();
        // Images inside a folder are also listed newest first.
        assertEquals(Arrays.asList(newCamera.getPath(), oldCamera.getPath()),
                Arrays.asList(images.getItem(0).url, images.getItem(1).url));

        View image = images.getView(1, null, activity.imagegrid);
        image.performClick();
        assertEquals(Collections.singletonList(oldCamera.getPath()), activity.imageuri);
        image.performClick();
        assertEquals(Collections.emptyList(), activity.imageuri);
        // A third tap leaves the image marked, which the reopened folder must show.
        image.performClick();

        // Back inside a folder returns to the folder list instead of opening the exit dialog.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.all_folders), activity.currentPath.getText().toString());
        assertEquals(2, activity.imagegrid.getAdapter().getCount());
        activity.imagegrid.getAdapter().getView(0, null, activity.imagegrid).performClick();
        images = (GridViewAdapter) activity.imagegrid.getAdapter();
        assertEquals(View.GONE, marked(images, 0));
        // Only position 1, the image tapped above, shows its mark again.
        assertEquals(View.VISIBLE, marked(images, 1));
    }

    @Test
    public void anEmptyMediaStoreLaunchesToAnEmptyGrid() {
        NavigationActivity activity = launch();
        assertEquals(0, activity.imagegrid.getAdapter().getCount());
    }

    private static int marked(GridViewAdapter images, int position) {
        // A null parent is accepted because the adapter inflates with attachToRoot false.
        return images.getView(position, null, null)
                .findViewById(R.id.checkImageViewFromMediaChooserGridItemRowView).getVisibility();
    }
}
