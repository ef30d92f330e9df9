/*
 * Activity that lists the phone's image folders in imagegrid, starts the two ad loaders as their
 * listener and fills the ad grids from their callbacks. showAllBuckets builds the folder list and
 * sets flag_isshowallbucekets to 1. On back, flag 1 opens OnBackAdsDialog, while flag 0 returns to
 * the folder list. imageuri collects the paths that GridViewAdapter marks. Grid ads and trending
 * ads both go through showAds, which differ only in the target grid and in whether a tap is
 * reported through mitTrendingAds.
 */
package dream.villa.dslr.photo.video.medialibrary;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import dream.villa.dslr.photo.video.MitUtils.AdsGridServiceUtils.AdsDataGetSet;
import dream.villa.dslr.photo.video.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import dream.villa.dslr.photo.video.MitUtils.AdsGridServiceUtils.MitGridAds;
import dream.villa.dslr.photo.video.MitUtils.AdsGridServiceUtils.MitTrendingAds;
import dream.villa.dslr.photo.video.MitUtils.AdsGridServiceUtils.OnBackAdsDialog;
import dream.villa.dslr.photo.video.MitUtils.AdsGridServiceUtils.OnTrendingAdsDialog;
import dream.villa.dslr.photo.video.MitUtils.PlayStoreGo;
import dream.villa.dslr.photo.video.R;
import dream.villa.dslr.photo.video.medialibrary.mediachooser.BucketEntry;
import dream.villa.dslr.photo.video.temp.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The launcher: the phone's image folders as a grid, the grid and trending ads above them, and
 * the exit dialog on back.
 */
public class NavigationActivity extends MainActivity implements MitGridAds.OnMitAdsLoad, MitTrendingAds.OnMitTrendingAdsLoad {
    public static int isBucketload = 0;
    public GridView imagegrid;
    public TextView currentPath;
    /**
     * 1 while the folder list is shown; onBackPressed reads it to choose between going back to the
     * folders and showing the exit dialog.
     */
    public int flag_isshowallbucekets = 1;
    /**
     * Paths of marked images in tap order; GridViewAdapter adds and removes entries, and
     * showAllBuckets does not clear it.
     */
    public ArrayList<String> imageuri = new ArrayList<>();
    private GridView gridAds;
    private GridView gridTrendingAds;
    /**
     * Kept so that the trending grid's tap handler can call updateCounter on it.
     */
    private MitTrendingAds mitTrendingAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        imagegrid = findViewById(R.id.imagegrid);
        currentPath = findViewById(R.id.currentPath);
        gridAds = findViewById(R.id.grid_ads);
        gridTrendingAds = findViewById(R.id.grid_trending_ads);

        findViewById(R.id.btn_trending).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new OnTrendingAdsDialog(NavigationActivity.this).showOnBackAdsDialog();
            }
        });

        // The folder grid is filled synchronously from the media store before the ad loaders are
        // created.
        showAllBuckets();
        new MitGridAds(this);
        mitTrendingAds = new MitTrendingAds(this);
    }

    // One entry per folder, newest folders first, each with its newest image as cover.
    private void showAllBuckets() {
        // Read below by index: 0 is the bucket id, 1 the folder name and 2 the file path.
        String[] projection = new String[]{
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
        };
        ArrayList<BucketEntry> buckets = new ArrayList<>();
        HashSet<Integer> bucketIds = new HashSet<>();
        // Sorting by DATE_TAKEN descending makes the first row of each bucket its newest image and
        // orders folders by their newest image.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // A null cursor leaves the list empty, and the grid still gets an adapter with no entries.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // HashSet.add returns false for a bucket already seen, so older rows are skipped.
                // Camera at 1000 and 3000 with Screenshots at 2000 gives Camera, with the 3000
                // image as cover, then Screenshots.
                if (bucketIds.add(cursor.getInt(0))) {
                    buckets.add(new BucketEntry(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
                }
            }
            cursor.close();
        }
        // A new adapter is built on each call, so going back rebuilds the folder list from the
        // media store.
        imagegrid.setAdapter(new BucketGridAdapter(this, 0, buckets, false));
        currentPath.setText(R.string.all_folders);
        flag_isshowallbucekets = 1;
    }

    @Override
    public void onBackPressed() {
        if (flag_isshowallbucekets == 0) {
            showAllBuckets();
        } else {
            new OnBackAdsDialog(this).showOnBackAdsDialog();
        }
    }

    @Override
    public void onMitGridLoading(ArrayList<AdsDataGetSet> arrAdData) {
        showAds(gridAds, arrAdData, false);
    }

    @Override
    public void onMitTrendingLoading(ArrayList<AdsDataGetSet> arrAdData) {
        showAds(gridTrendingAds, arrAdData, true);
    }

    private void showAds(GridView grid, final ArrayList<AdsDataGetSet> arrAdData, final boolean isTrending) {
        // A grid is made visible only when its loader delivers ads; until then the layout's own
        // visibility holds.
        grid.setVisibility(View.VISIBLE);
        grid.setAdapter(new AdsGridAdapter(this, R.layout.ads_listitem_backdialog, arrAdData));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // arrAdData is the same list the adapter shows, so the position maps straight to
                // the tapped ad.
                String strPackageName = arrAdData.get(position).getPackage_name();
                if (isTrending) {
                    // The tap is reported before the store page is opened.
                    mitTrendingAds.updateCounter(strPackageName);
                }
                PlayStoreGo.onClickToGoPlayStore(NavigationActivity.this, strPackageName);
            }
        });
    }
}
