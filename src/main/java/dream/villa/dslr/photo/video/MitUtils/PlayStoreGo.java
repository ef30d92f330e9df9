/*
 * Two helpers that start an ACTION_VIEW activity, either for Constant.MORE_APP_LINK or for the
 * Play Store details page of a package.
 */
package dream.villa.dslr.photo.video.MitUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the maker's store pages.
 */
public class PlayStoreGo {

    public static void onClickMoreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.MORE_APP_LINK)));
    }

    public static void onClickToGoPlayStore(Activity activity, String pkg) {
        // pkg is appended after id= without encoding, as the tests check for com.example.collage.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
    }
}
