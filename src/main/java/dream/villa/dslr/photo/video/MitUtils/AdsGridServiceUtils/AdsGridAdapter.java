/*
 * Adapter that turns a list of AdsDataGetSet into rows. Each row shows the ad's name at once and
 * its icon when a Volley ImageRequest answers. NavigationActivity uses it for both of its ad
 * grids. The icon request needs AppController.getInstance() to have been set by the application's
 * onCreate.
 */
package dream.villa.dslr.photo.video.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import dream.villa.dslr.photo.video.R;

import java.util.ArrayList;

/**
 * Shows each ad's name and icon; the icon is fetched through AppController's queue.
 */
public class AdsGridAdapter extends ArrayAdapter<AdsDataGetSet> {
    /**
     * Layout resource that getView inflates for each new row.
     */
    private int mLayout;

    public AdsGridAdapter(Context context, int layout, ArrayList<AdsDataGetSet> objects) {
        super(context, layout, objects);
        mLayout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; a recycled row is reused as is.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
        }
        final ImageView imgIcon = convertView.findViewById(R.id.img_ads_listitem);
        TextView txtName = convertView.findViewById(R.id.txt_ads_listitem);
        AdsDataGetSet adData = getItem(position);
        txtName.setText(adData.getApp_name());

        // A maximum width and height of 0 make Volley decode the icon at full size. The error
        // listener does nothing, so on failure the row keeps whatever image it already shows.
        ImageRequest iconRequest = new ImageRequest(adData.getApp_icon(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                imgIcon.setImageBitmap(response);
            }
        }, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // A new request is queued on every getView call, including for recycled rows;
        // AppController creates the shared queue on first use.
        AppController.getInstance().addToRequestQueue(iconRequest);
        return convertView;
    }
}
