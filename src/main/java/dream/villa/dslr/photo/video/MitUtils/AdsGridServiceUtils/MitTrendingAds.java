/*
 * Loads the trending ad list for a listener and reports taps on trending entries to the ad
 * service. The constructor wires in the Activity as listener when it implements
 * OnMitTrendingAdsLoad. Then, if ConnectivityReceiver.isConnected() is true, it runs
 * setAdsGridContent: a download count on the first run after install, then a getad.php request
 * with ad type 6. Replies are parsed into AdsDataGetSet entries in arrAdData and handed to
 * onMitTrendingLoading when success is 1 and at least one entry exists. updateCounter is called
 * separately, once per tap, and uses none of the loading state.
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

public class MitTrendingAds {
    /**
     * Same key and preferences file as the other two loaders, so the one-time download count is
     * sent by whichever of them runs first after install.
     */
    private static String INSTALL_PREF = "install_pref";
    Activity mContext;
    /**
     * Kept across replies; a reply that fails to parse leaves the previous value in place for
     * showAd.
     */
    private int success = 0;

    private String result = "";
    private String clickedpackagename = "";
    private String APP_URL = "";
    /**
     * Appended to on every reply and never cleared, so two loads leave both replies' entries in
     * one list.
     */
    private ArrayList<AdsDataGetSet> arrAdData;
    public OnMitTrendingAdsLoad onMitAdsLoad;

    public MitTrendingAds(Activity _context) {
        mContext = _context;
        // Copied at construction, so a later change to AdsStaticData.APP_URL affects only new
        // instances.
        APP_URL = AdsStaticData.APP_URL;
        arrAdData = new ArrayList<>();

        setListener(onMitAdsLoad);
        // Until setListener is called, the listener is the Activity when it implements
        // OnMitTrendingAdsLoad and null otherwise; showAd calls it without a check, so one must be
        // in place before a reply with entries arrives.
        if (mContext instanceof OnMitTrendingAdsLoad) {
            onMitAdsLoad = (OnMitTrendingAdsLoad) mContext;
        }
        if (ConnectivityReceiver.isConnected()) {
            setAdsGridContent();
        }
    }

    public void setListener(OnMitTrendingAdsLoad _onLoading) {
        onMitAdsLoad = _onLoading;
    }

    public void setAdsGridContent() {
        // checkNewInstall returns the old flag, so the download count goes out only while that
        // flag was still false; the ad request is sent every time.
        if (!checkNewInstall())
            updateDownloadCounter();
        getAdData();
    }

    // Returns whether the install flag was already set; sets it on the first call.
    private boolean checkNewInstall() {
        // Package-named file, also used by StartAdsGetSet for its counters under other keys.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        boolean install_pref = sharedPreferences.getBoolean(INSTALL_PREF, false);
        if (!install_pref) {
            sharedPreferences.edit().putBoolean(INSTALL_PREF, true).apply();
        }
        return install_pref;
    }

    private void showAd() {
        boolean isAdVisible = false;
        // Example: success 1 with two data entries gives size 2 and one callback carrying both;
        // success 0 or an empty data array gives none.
        if (success == 1) {
            if (arrAdData.size() > 0) {
                isAdVisible = true;
            }
        }
        if (isAdVisible && arrAdData != null) {
            onMitAdsLoad.onMitTrendingLoading(arrAdData);
        }
    }


    private void getAdData() {
        try {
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
                    return AdsStaticData.STR_ADDHEADER;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsStaticData.KEY_PACKAGENAME, mContext.getPackageName());
                    // Ad type 6 selects trending entries; the grid loader sends 3 and the back
                    // dialog 4.
                    params.put(AdsStaticData.KEY_ADTYPE, AdsStaticData.VIEWAS_TRENDING);

                    return params;
                }

            };
            // Only queues the request; parsing happens later in onResponse, and an error is just
            // logged, leaving the listener uncalled.
            AppController.getInstance().addToRequestQueue(jsonObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setGridAdsResponse(String _response) {
        try {
            JSONObject jsonObject = new JSONObject(_response);
            // Throws when the body is not JSON or success is absent or non-numeric, which skips
            // straight to showAd with success unchanged.
            success = jsonObject.getInt("success");
            if (success == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // A data entry missing any of the three string fields throws and ends the loop;
                // earlier entries stay in the list and are still delivered.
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
                    // Called with the same list object after each added entry rather than once at
                    // the end.
                    AdsDataGetSet.setArrAdData(arrAdData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showAd();
    }


    private void updateDownloadCounter() {
        try {
            // Posts only this app's package name; the reply goes into result and errors are
            // dropped silently.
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
     * Reports one tap to updatecount.php. Tapping the entry for package P sends frompackagename
     * set to this app's package and clickedpackagename set to P; the reply is kept in result and a
     * failure is dropped.
     */
    public void updateCounter(final String pkg_clickedpackagename) {
        // getParams() runs later, when Volley builds the body, so it reads this call's own
        // argument: a second call before then would overwrite the field.
        clickedpackagename = pkg_clickedpackagename;
        try {
            String URL = APP_URL + "updatecount.php";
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
                    params.put(AdsStaticData.KEY_FROMPACKAGENAME, mContext.getPackageName());
                    params.put(AdsStaticData.KEY_CLICKEDPACKAGENAME, pkg_clickedpackagename);

                    return params;
                }

            };
            AppController.getInstance().addToRequestQueue(jsonObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives this instance's own list object, the same one that later replies keep appending to.
     */
    public interface OnMitTrendingAdsLoad {
        void onMitTrendingLoading(ArrayList<AdsDataGetSet> arrAdData);
    }


}
