/*
 * Robolectric tests of the ad features, run against AppTestBase's local ad server. Each test adds
 * ads by adtype, launches NavigationActivity and checks both what the server received and what the
 * grids and dialogs show. Adtype 3 feeds the grid ads, 4 the exit dialog's list and 6 the trending
 * grid and dialog. The private helpers open the exit dialog, tap items, check the started VIEW
 * intent and wait out late replies.
 */
package dream.villa.dslr.photo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import dream.villa.dslr.photo.video.MitUtils.Constant;
import dream.villa.dslr.photo.video.MitUtils.StartAdsGetSet;
import dream.villa.dslr.photo.video.medialibrary.NavigationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class AdsTest extends AppTestBase {
    /**
     * The app's own package, which the ad and counter posts are expected to carry.
     */
    private static final String PACKAGE = "dream.villa.dslr.photo.video";

    @Test
    public void gridAdsShowAndOpenTheirStorePage() throws Exception {
        // Camera's image is older, so the folder list must put Screenshots first.
        media.addImage(dir, 1, "Camera", 1000);
        media.addImage(dir, 2, "Screenshots", 2000);
        // Both ads are adtype 3, so they come back in this order from one getad.php reply.
        ads.addAd("3", "Photo Editor", "com.example.editor");
        ads.addAd("3", "Collage Maker", "com.example.collage");

        NavigationActivity activity = launch();
        GridView gridAds = activity.findViewById(R.id.grid_ads);
        // The ad grid gets its adapter only when the reply arrives, so the test waits for it
        // before reading anything.
        waitFor(() -> gridAds.getAdapter() != null);

        assertEquals(Arrays.asList("Screenshots", "Camera"), texts(activity.imagegrid, R.id.nameTextViewFromMediaChooserBucketRowView));
        // contains rather than equals, since the launch also requests other ad types.
        assertTrue(ads.received("getad.php").contains(Map.of("packagename", PACKAGE, "adtype", "3")));
        assertEquals(View.VISIBLE, gridAds.getVisibility());
        assertEquals(Arrays.asList("Photo Editor", "Collage Maker"), texts(gridAds, R.id.txt_ads_listitem));
        // Position 1 is the second ad, so the store page must be for its package and not the first
        // ad's.
        tap(gridAds, 1);
        assertOpened(activity, "https://play.google.com/store/apps/details?id=com.example.collage");
    }

    @Test
    public void trendingAdsShowAndReportTheTappedOne() throws Exception {
        // Only a trending ad is added, so the other ad types get replies with no data.
        ads.addAd("6", "Selfie Camera", "com.example.selfie");

        NavigationActivity activity = launch();
        GridView gridTrendingAds = activity.findViewById(R.id.grid_trending_ads);
        waitFor(() -> gridTrendingAds.getAdapter() != null);

        assertTrue(ads.received("getad.php").contains(Map.of("packagename", PACKAGE, "adtype", "6")));
        assertEquals(Collections.singletonList("Selfie Camera"), texts(gridTrendingAds, R.id.txt_ads_listitem));
        tap(gridTrendingAds, 0);
        assertOpened(activity, "https://play.google.com/store/apps/details?id=com.example.selfie");
        // The counter post is a separate request, so the test waits for it; equals also shows that
        // it was sent exactly once.
        waitFor(() -> ads.received("updatecount.php").equals(Collections.singletonList(
                Map.of("frompackagename", PACKAGE, "clickedpackagename", "com.example.selfie"))));
    }

    @Test
    public void exitDialogListsAdsAndItsButtonsWork() throws Exception {
        ads.addAd("4", "Blur Background", "com.example.blur");
        NavigationActivity activity = launch();

        // Back on the folder list opens the exit dialog.
        Dialog dialog = backDialog(activity);
        ListView list = dialog.findViewById(R.id.list_adsview_backdialog);
        // The dialog's list becomes visible only after its ads arrive.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertTrue(ads.received("getad.php").contains(Map.of("packagename", PACKAGE, "adtype", "4")));
        assertEquals(Collections.singletonList("Blur Background"), texts(list, R.id.txt_ads_listitem));
        tap(list, 0);
        assertOpened(activity, "https://play.google.com/store/apps/details?id=com.example.blur");

        // More closes the dialog and opens Constant.MORE_APP_LINK.
        dialog.findViewById(R.id.btn_more_backadsdialog).performClick();
        assertFalse(dialog.isShowing());
        assertOpened(activity, Constant.MORE_APP_LINK);

        // Each back press opens a new dialog, so each button is tested on a fresh one.
        dialog = backDialog(activity);
        dialog.findViewById(R.id.btn_no_backadsdialog).performClick();
        assertFalse(dialog.isShowing());
        // No closes the dialog but keeps the activity; Yes, below, also finishes it.
        assertFalse(activity.isFinishing());

        dialog = backDialog(activity);
        dialog.findViewById(R.id.btn_yes_backadsdialog).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trendingDialogListsAdsReportsTheTappedOneAndCloses() throws Exception {
        ads.addAd("6", "Selfie Camera", "com.example.selfie");
        NavigationActivity activity = launch();

        activity.findViewById(R.id.btn_trending).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The trending dialog uses the same list id as the exit dialog.
        ListView list = dialog.findViewById(R.id.list_adsview_backdialog);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(Collections.singletonList("Selfie Camera"), texts(list, R.id.txt_ads_listitem));
        tap(list, 0);
        assertOpened(activity, "https://play.google.com/store/apps/details?id=com.example.selfie");
        waitFor(() -> ads.received("updatecount.php").equals(Collections.singletonList(
                Map.of("frompackagename", PACKAGE, "clickedpackagename", "com.example.selfie"))));

        dialog.findViewById(R.id.img_close_trending_dlg).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adCountersKeepTheirOwnValues() {
        Context context = RuntimeEnvironment.getApplication();
        // All four counters start at 0 on a fresh install, so their sum is 0.
        assertEquals(0, StartAdsGetSet.getreward(context) + StartAdsGetSet.getrewardg(context)
                + StartAdsGetSet.getmitusplash(context) + StartAdsGetSet.getsplash(context));
        StartAdsGetSet.setreward(context, 1);
        StartAdsGetSet.setrewardg(context, 2);
        StartAdsGetSet.setmitusplash(context, 3);
        StartAdsGetSet.setsplash(context, 4);
        // Distinct values show that no two setters write to the same stored value.
        assertEquals(Arrays.asList(1, 2, 3, 4), Arrays.asList(StartAdsGetSet.getreward(context),
                StartAdsGetSet.getrewardg(context), StartAdsGetSet.getmitusplash(context), StartAdsGetSet.getsplash(context)));
    }

    // The download counter is sent once per install: by the first loader, which sets the flag.
    @Test
    public void downloadCounterIsPostedOncePerInstall() throws Exception {
        launch();
        // One launch sends two getad.php requests, for the grid and trending ads, and exactly one
        // download post.
        waitFor(() -> ads.received("getad.php").size() == 2 && ads.received("updatedownloadcount.php").size() == 1);
        launch();
        // A second launch doubles getad.php to 4 but must add no download post; settle gives a
        // late one time to show up.
        waitFor(() -> ads.received("getad.php").size() == 4);
        settle();
        assertEquals(Collections.singletonList(Map.of("packagename", PACKAGE)), ads.received("updatedownloadcount.php"));
    }

    @Test
    public void withoutAdsForATypeTheListsStayHidden() throws Exception {
        NavigationActivity activity = launch();
        Dialog dialog = backDialog(activity);
        // Three getad.php requests: grid, trending and the exit dialog.
        waitFor(() -> ads.received("getad.php").size() == 3);
        // Waits a little longer so that a reply cannot arrive after the checks.
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.grid_ads).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.grid_trending_ads).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.list_adsview_backdialog).getVisibility());
    }

    @Test
    public void offlineNothingIsSentAndTheDialogsStillWork() throws Exception {
        ads.addAd("3", "Photo Editor", "com.example.editor");
        ads.addAd("4", "Blur Background", "com.example.blur");
        ads.addAd("6", "Selfie Camera", "com.example.selfie");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected active network makes ConnectivityReceiver.isConnected return false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        NavigationActivity activity = launch();
        activity.findViewById(R.id.btn_trending).performClick();
        Dialog trending = ShadowDialog.getLatestDialog();
        Dialog exit = backDialog(activity);
        settle();
        // No request at all reached the server, not even for the dialogs opened above.
        assertTrue(ads.received("getad.php").isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.grid_ads).getVisibility());
        assertEquals(View.GONE, exit.findViewById(R.id.list_adsview_backdialog).getVisibility());

        trending.findViewById(R.id.img_close_trending_dlg).performClick();
        exit.findViewById(R.id.btn_no_backadsdialog).performClick();
        // Both dialogs still close while offline.
        assertFalse(trending.isShowing() || exit.isShowing());
    }

    private static Dialog backDialog(NavigationActivity activity) {
        // Works only while the folder list is shown, where back opens a dialog; getLatestDialog is
        // the one just shown.
        activity.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(AdapterView<?> list, int position) {
        // Builds a fresh row view for the position and clicks through it, so no laid-out child
        // view is needed.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void assertOpened(Activity activity, String url) {
        // Takes the next started intent off Robolectric's queue, so successive calls check
        // successive launches in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /** Gives late answers time to arrive. */
    private static void settle() throws InterruptedException {
        // 300 ms, during which waitFor keeps idling the main looper so queued replies are
        // delivered.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
