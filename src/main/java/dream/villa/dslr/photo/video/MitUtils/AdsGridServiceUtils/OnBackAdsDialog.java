/*
 * Shows an exit dialog with No, Yes and More buttons that the back key cannot cancel, and fills
 * its list with ads from the ad service. showOnBackAdsDialog builds the dialog and gives the
 * showing a fresh arrAdData. When ConnectivityReceiver.isConnected() is true, it sends the
 * one-time download count and a getad.php request with ad type 4. The reply handler restores that
 * showing's list and list view into the fields, parses entries into arrAdData, and showAd binds
 * them to the list view through AdsGridAdapter. Taps open the tapped package through PlayStoreGo;
 * Yes finishes the Activity.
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
import android.widget.Button;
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

public class OnBackAdsDialog {
    /**
     * Shared with the other loaders in the same preferences file, so the exit dialog sends the
     * download count only if it is the first of them to run after install.
     */
    private static String INSTALL_PREF = "install_pref";
    private Activity mContext;

    /**
     * Set by each parsed reply and read by showAd; it outlives a showing, so a reply that fails to
     * parse leaves the last value.
     */
    private int success = 0;

    private String result = "";
    private String clickedpackagename = "";
    private String APP_URL = "";
    /**
     * Points to the newest showing's list view until a reply restores the one captured for its own
     * request.
     */
    private ListView listViewAds;
    private ArrayList<AdsDataGetSet> arrAdData;

    public OnBackAdsDialog(Activity _context) {
        mContext = _context;
        // Read once here, so changes to AdsStaticData.APP_URL after construction do not reach this
        // instance.
        APP_URL = AdsStaticData.APP_URL;
    }

    public void showOnBackAdsDialog() {
        final Dialog adsDialog = new Dialog(mContext);
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        adsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Inflated with a null parent, so the root's own layout parameters are not applied; the
        // window size is set after show instead.
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_onbackdialog, null);

        Button btnNo = dialogView.findViewById(R.id.btn_no_backadsdialog);
        Button btnYes = dialogView.findViewById(R.id.btn_yes_backadsdialog);
        Button btnMore = dialogView.findViewById(R.id.btn_more_backadsdialog);
        listViewAds = dialogView.findViewById(R.id.list_adsview_backdialog);

        adsDialog.setContentView(dialogView);
        // With both off, the back key and outside taps leave the dialog open; only the three
        // buttons close it.
        adsDialog.setCancelable(false);
        adsDialog.setCanceledOnTouchOutside(false);

        adsDialog.show();

        // Copies the shown window's attributes so only width and height change: full screen width,
        // and height fitted to the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = adsDialog.getWindow();
        assert window != null;
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // A new list per showing, so entries from an earlier showing never appear in this one.
        arrAdData = new ArrayList<>();

        // Offline, no request is sent and the list view is left as the layout defines it.
        if (ConnectivityReceiver.isConnected()) {
            setAdsGridContent();
        }

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adsDialog.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before finish closes the dialog window while its Activity is still
                // alive.
                adsDialog.dismiss();
                mContext.finish();
            }
        });

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then hands the Activity to PlayStoreGo for the more-apps
                // action; the Activity itself stays open.
                adsDialog.dismiss();
                PlayStoreGo.onClickMoreApps(mContext);
            }
        });
    }

    private void setAdsGridContent() {
        // checkNewInstall reports the flag before setting it, so the download count is sent only
        // on the first run after install; the ad request is sent on every showing.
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

    private void getAdData() {
        try {
            String URL = APP_URL + AdsStaticData.GETAD_URL;
            // The reply fills the list and list view of the showing that asked for it.
            final ArrayList<AdsDataGetSet> showingAdData = arrAdData;
            final ListView showingListView = listViewAds;

            StringRequest jsonObjRequest = new StringRequest(Request.Method.POST,
                    URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // setGridAdsResponse and showAd read the fields, not parameters, so the fields
                    // are reset here first. Example: with showings A then B, a reply for A that
                    // arrives after B started fills A's list and list view, not B's.
                    arrAdData = showingAdData;
                    listViewAds = showingListView;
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
                    // Ad type 4 selects the back-dialog ad set.
                    params.put(AdsStaticData.KEY_ADTYPE, AdsStaticData.VIEWAS_BACKDIALOG);

                    return params;
                }

            };
            // Only queues the request; the list is filled later from onResponse, and an error just
            // logs, leaving the list view untouched.
            AppController.getInstance().addToRequestQueue(jsonObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setGridAdsResponse(String _response) {
        try {
            JSONObject jsonObject = new JSONObject(_response);
            // Throws for a non-JSON body or a missing or non-numeric success field, skipping to
            // showAd with the old success value.
            success = jsonObject.getInt("success");
            if (success == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // An entry missing app_name, package_name or app_icon throws and ends the loop,
                // but entries added before it are still shown.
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
                    // Called with the same list after every entry rather than once after the loop.
                    AdsDataGetSet.setArrAdData(arrAdData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showAd();
    }

    private void showAd() {
        boolean isAdVisible = false;
        // Example: success 1 with four entries makes the list view visible with four rows; success
        // 0 or an empty data array leaves it as it was.
        if (success == 1) {
            if (arrAdData.size() > 0) {
                isAdVisible = true;
            }
        }
        if (isAdVisible && listViewAds != null) {
            listViewAds.setVisibility(View.VISIBLE);

            // The click handler reads the tapped entry from this list's adapter, so it stays with
            // this showing when a later one replaces arrAdData.
            AdsGridAdapter gridViewAdapter = new AdsGridAdapter(mContext, R.layout.ads_listitem_backdialog, arrAdData);
            listViewAds.setAdapter(gridViewAdapter);

            listViewAds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String strPackageName = ((AdsDataGetSet) parent.getItemAtPosition(position)).getPackage_name();
                    PlayStoreGo.onClickToGoPlayStore(mContext, strPackageName);
                }
            });
        }
    }


    private void updateDownloadCounter() {
        try {
            // Posts only the package name; the reply goes into result and failures are dropped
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


}
