/*
 * Shows a dialog listing promoted apps fetched from a server, and reports installs and clicks back
 * to that server. showOnBackAdsDialog builds and shows the dialog. Only when ConnectivityReceiver
 * reports a connection, setAdsGridContent sends a download count the first time and then posts a
 * request for trending ads. The Volley reply restores the list and ListView captured for that
 * showing, setGridAdsResponse parses the JSON into AdsDataGetSet entries, and showAd binds them to
 * the ListView. Tapping an entry posts a click count through updateCounter and hands the package
 * name to PlayStoreGo. The success and arrAdData fields carry the parse result from
 * setGridAdsResponse to showAd.
 */
package dream.villa.dslr.photo.video.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dream.villa.dslr.photo.video.MitUtils.ConnectivityReceiver;
import dream.villa.dslr.photo.video.MitUtils.PlayStoreGo;
import dream.villa.dslr.photo.video.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnTrendingAdsDialog {
    private Activity mContext;
    private ArrayList<AdsDataGetSet> arrAdData;
    private ListView listViewAds;
    /**
     * Set from the parsed reply's "success" value, and showAd shows the list only when it is 1; it
     * starts at 0 and keeps its last value when a reply is not valid JSON.
     */
    private int success = 0;
    private String result = "";
    private String clickedpackagename = "";
    /**
     * SharedPreferences key in the file named after the app's package, marking that the download
     * count has already been sent.
     */
    private static String INSTALL_PREF= "install_pref";
    /**
     * Base server address copied from AdsStaticData at construction; each request URL is this plus
     * an endpoint path.
     */
    private String APP_URL = "";
    public OnTrendingAdsDialog(Activity _context)
    {
        this.mContext = _context;
        APP_URL = AdsStaticData.APP_URL;
    }
    /**
     * Shows the dialog at full screen width and starts loading ads into its list; the dialog is
     * visible before any reply arrives.
     */
    public void showOnBackAdsDialog()
    {
        final Dialog adsDialog = new Dialog(mContext);
        adsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_ontrendingdialog, null);

        ImageView btnClose = dialogView.findViewById(R.id.img_close_trending_dlg);
        listViewAds = dialogView.findViewById(R.id.list_adsview_backdialog);

        adsDialog.setContentView(dialogView);
        // Neither the back key nor an outside touch closes the dialog, so the close image's
        // listener is the only dismiss call here.
        adsDialog.setCancelable(false);
        adsDialog.setCanceledOnTouchOutside(false);
        adsDialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = adsDialog.getWindow();
        assert window != null;
        // Copies the current window attributes so that only width and height change.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // The list is reset on each call; each reply goes back to the list of the call that asked.
        arrAdData = new ArrayList<>();
        // Without a connection no request of any kind is sent, so the list never gets an adapter
        // for this showing.
        if (ConnectivityReceiver.isConnected()) {
            setAdsGridContent();
        }
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsDialog.dismiss();
            }
        });
    }
    /**
     * The download count goes out before the ad request and only when checkNewInstall reports the
     * flag was unset, so once for this preference file.
     */
    private void setAdsGridContent() {
        if (checkNewInstall() == false)
            updateDownloadCounter();
        getAdData();
    }

    /**
     * Returns the flag's previous value and sets it to true if it was false. Example: on a fresh
     * install the first call returns false and stores true; every later call returns true, so the
     * counter is skipped.
     */
    private boolean checkNewInstall(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        boolean install_pref = sharedPreferences.getBoolean(INSTALL_PREF, false);
        if (!install_pref) {
            sharedPreferences.edit().putBoolean(INSTALL_PREF, true).apply();
        }
        return install_pref;
    }

    /**
     * Posts the app's package name and the trending ad type to APP_URL plus GETAD_URL; a failure
     * is only logged and leaves the list without an adapter.
     */
    private void getAdData() {
        try {
            String URL = APP_URL + AdsStaticData.GETAD_URL;
            // The reply fills the list and list view of the showing that asked for it.
            final ArrayList<AdsDataGetSet> showingAdData = arrAdData;
            final ListView showingListView = listViewAds;
            StringRequest jsonObjRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // setGridAdsResponse and showAd read the fields, which a later showing
                            // may have replaced, so they are pointed back at this showing's list
                            // and view first.
                            arrAdData = showingAdData;
                            listViewAds = showingListView;
                            setGridAdsResponse(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error Grid Ads","==>" + error.getMessage());
                }
            }) {

                @Override
                public String getBodyContentType() {
                    // This request and both counter requests send the same content type from
                    // AdsStaticData.
                    return AdsStaticData.STR_ADDHEADER;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AdsStaticData.KEY_PACKAGENAME, mContext.getPackageName());
                    params.put(AdsStaticData.KEY_ADTYPE, AdsStaticData.VIEWAS_TRENDING);
                    return params;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an object with "success" and, when that is 1, a "data" array of objects with
     * app_name, package_name and app_icon. A missing key throws JSONException, which ends the loop
     * but keeps entries added so far, and showAd still runs.
     */
    private void setGridAdsResponse(String _response) {
        try {
            JSONObject jsonObject = new JSONObject(_response);
            success = jsonObject.getInt("success");
            if (success == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    String app_name = jsonObject2.getString("app_name");
                    String package_name = jsonObject2.getString("package_name");
                    String app_icon = jsonObject2.getString("app_icon");

                    AdsDataGetSet adData = new AdsDataGetSet();
                    adData.setApp_name(app_name);
                    adData.setPackage_name(package_name);
                    adData.setApp_icon(app_icon);
                    arrAdData.add(adData);
                    // Hands the current list to AdsDataGetSet's static setter after every entry,
                    // not just once after the loop.
                    AdsDataGetSet.setArrAdData(arrAdData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showAd();
    }

    /**
     * Shows the list only when the last reply had success 1 and gave at least one entry; for
     * example, success 1 with an empty data array leaves the list without an adapter.
     */
    private void showAd() {
        boolean isAdVisible;
        if (success == 1) {
            isAdVisible = arrAdData.size() > 0;
        } else {
            isAdVisible = false;
        }
        if (isAdVisible && listViewAds != null) {
            listViewAds.setVisibility(View.VISIBLE);
        // A new adapter using the ads_listitem_backdialog row layout is built for each reply.
        AdsGridAdapter gridViewAdapter = new AdsGridAdapter(mContext,R.layout.ads_listitem_backdialog, arrAdData);
        listViewAds.setAdapter(gridViewAdapter);
        listViewAds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The entry comes from this list's adapter, so it stays with this showing when a
                // later one replaces arrAdData.
                String strPackageName= ((AdsDataGetSet) parent.getItemAtPosition(position)).getPackage_name();
                // The click count is queued before the store is opened; the request does not wait
                // for its reply.
                updateCounter(strPackageName);
                PlayStoreGo.onClickToGoPlayStore(mContext,strPackageName);
            }
        });
        }
    }

    /**
     * Posts this app's package name to updatedownloadcount.php; the reply goes into result and
     * errors are ignored.
     */
    private void updateDownloadCounter() {
        try{
            String URL = APP_URL + "updatedownloadcount.php";
            StringRequest jsonObjRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            result = response;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {

                @Override
                public String getBodyContentType() {
                    return AdsStaticData.STR_ADDHEADER;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AdsStaticData.KEY_PACKAGENAME, mContext.getPackageName());
                    return params;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjRequest);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getParams() runs later, when Volley builds the request body, so it reads this call's own
     * argument rather than the field, which a second click may already have overwritten.
     */
    public void updateCounter(final String pkg_clickedpackagename) {
        clickedpackagename = pkg_clickedpackagename;
        try{
            // Reports a click to updatecount.php, sending this app's package as the source and the
            // tapped package as the target.
            String URL = APP_URL + "updatecount.php";
            StringRequest jsonObjRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            result = response;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {

                @Override
                public String getBodyContentType() {
                    return AdsStaticData.STR_ADDHEADER;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AdsStaticData.KEY_FROMPACKAGENAME, mContext.getPackageName());
                    params.put(AdsStaticData.KEY_CLICKEDPACKAGENAME, pkg_clickedpackagename);
                    return params;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjRequest);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
