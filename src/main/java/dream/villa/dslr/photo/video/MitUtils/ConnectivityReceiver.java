package dream.villa.dslr.photo.video.MitUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import dream.villa.dslr.photo.video.MitUtils.AdsGridServiceUtils.AppController;

/**
 * Tells the ad loaders whether the phone is online before they send anything.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null with no network at all. A network that exists but is not
        // connected also counts as offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
