/*
 * Fetches the main-grid ad list from the ad service and hands it to a listener. Construction does
 * the whole run. It takes the Activity as listener when the Activity implements OnMitAdsLoad.
 * Then, if ConnectivityReceiver.isConnected() is true, it calls setAdsGridContent, which may post
 * a one-time download count before posting the ad request. The reply is parsed into AdsDataGetSet
 * entries appended to arrAdData. showAd passes that list to the listener only when success is 1
 * and the list holds at least one entry.
 */
package dream.villa.dslr.photo.video.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dream.villa.dslr.photo.video.MitUtils.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MitGridAds {
    /**
     * Same key and same package-named preferences file as MitTrendingAds and OnBackAdsDialog, so
     * only the first of the three to run after install sends the download count.
     */
    private static String INSTALL_PREF = "install_pref";
    Activity mContext;
    /**
     * Last success code from the service; it keeps its earlier value when a reply is not JSON or
     * lacks a numeric success field.
     */
    private int success = 0;
    private String result = "";
    private String clickedpackagename = "";
    private String APP_URL = "";
    /**
     * Owned by this instance and never cleared, so each further setAdsGridContent call appends its
     * reply after the earlier entries.
     */
    private ArrayList<AdsDataGetSet> arrAdData;
    public OnMitAdsLoad onMitAdsLoad;

    public MitGridAds(Activity _context) {
        mContext = _context;
        // Copied once at construction, so a later change to AdsStaticData.APP_URL reaches only
        // instances built after it.
        APP_URL = AdsStaticData.APP_URL;
        arrAdData = new ArrayList<>();

        setListener(onMitAdsLoad);
        // Until setListener is called, the listener is the Activity when it implements
        // OnMitAdsLoad and null otherwise; showAd calls it without a check, so one must be in
        // place before a reply with entries arrives.
        if (mContext instanceof OnMitAdsLoad) {
            onMitAdsLoad = (OnMitAdsLoad) mContext;
        }
        if (ConnectivityReceiver.isConnected()) {
            setAdsGridContent();
        }
    }

    /**
     * showAd reads this field when the reply arrives, so the listener in place at that moment is
     * the one called.
     */
    public void setListener(OnMitAdsLoad _onLoading) {
        onMitAdsLoad = _onLoading;
    }

    public void setAdsGridContent() {
        // Only runs on the first call after install: checkNewInstall returns the flag as it was
        // before it set it.
        if (!checkNewInstall())
            updateDownloadCounter();
        getAdData();
    }

    // Returns whether the install flag was already set; sets it on the first call.
    private boolean checkNewInstall() {
        // Package-named file, also holding StartAdsGetSet's counters under other keys.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        boolean install_pref = sharedPreferences.getBoolean(INSTALL_PREF, false);
        if (!install_pref) {
            sharedPreferences.edit().putBoolean(INSTALL_PREF, true).apply();
        }
        return install_pref;
    }

    private void showAd() {
        boolean isAdVisible = false;
        // Worked case: a reply with success 1 and three data entries gives size 3 and one listener
        // call; success 0, or success 1 with an empty data array, calls nothing.
        if (success == 1) {
            if (arrAdData.size() > 0) {
                isAdVisible = true;
            }
        }
        if (isAdVisible && arrAdData != null) {
            onMitAdsLoad.onMitGridLoading(arrAdData);
        }
    }


    private void getAdData() {
        try {
            // With the default base, which ends in a slash, this appends getad.php as the last
            // path segment.
            String URL = APP_URL + AdsStaticData.GETAD_URL;

            StringRequest jsonObjRequest = new StringRequest(Request.Method.POST,
                    URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    setGridAdsResponse(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            }) {
                @Override
                public String getBodyContentType() {
                    // Declares the body, which Volley builds from getParams(), as form-encoded
                    // UTF-8.
                    return AdsStaticData.STR_ADDHEADER;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsStaticData.KEY_PACKAGENAME, mContext.getPackageName());
                    // Ad type 3 asks for the main-grid set; the other loaders send their own codes
                    // from AdsStaticData.
                    params.put(AdsStaticData.KEY_ADTYPE, AdsStaticData.VIEWAS_MAINGRID);

                    return params;
                }

            };
            // Only queues the request; setGridAdsResponse runs later from onResponse, and a failed
            // request just logs, so the listener is not called.
            AppController.getInstance().addToRequestQueue(jsonObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setGridAdsResponse(String _response) {
        try {
            JSONObject jsonObject = new JSONObject(_response);
            // A non-JSON body, or a missing or non-numeric success field, throws and skips to
            // showAd with success unchanged.
            success = jsonObject.getInt("success");
            if (success == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Each entry needs app_name, package_name and app_icon; a missing one throws and
                // ends the loop, yet entries added before it stay and showAd still passes them on.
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
                    // Called once per entry with the same list object, not once after the loop.
                    AdsDataGetSet.setArrAdData(arrAdData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after both a parsed reply and a parse failure, so showAd alone decides from success
        // and the list size whether to notify.
        showAd();
    }


    private void updateDownloadCounter() {
        try {
            // Sends only the package name; the reply is stored in result and a failure is dropped
            // without a log.
            String URL = APP_URL + "updatedownloadcount.php";

            StringRequest jsonObjRequest = new StringRequest(Request.Method.POST,
                    URL, new Response.Listener<String>() {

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
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsStaticData.KEY_PACKAGENAME, mContext.getPackageName());

                    return params;
                }

            };
            AppController.getInstance().addToRequestQueue(jsonObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Implemented by the Activity or set through setListener; receives this instance's own list
     * object, not a copy.
     */
    public interface OnMitAdsLoad {
        void onMitGridLoading(ArrayList<AdsDataGetSet> arrAdData);
    }


}
