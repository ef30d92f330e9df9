/*
 * Shared constants for the ad loaders: service address, endpoint, form field names, body content
 * type and ad type codes.
 */
package dream.villa.dslr.photo.video.MitUtils.AdsGridServiceUtils;

public class AdsStaticData {

    /**
     * Base address of the ad service that every loader posts to; a setting, so that it can point
     * elsewhere.
     */
    public static String APP_URL = "https://adservice.example/adservice/";

    public static final String START_APP_ID = "YOUR_STARTAPP_APP_ID";

    public static final String GETAD_URL = "getad.php";

    public static final String KEY_PACKAGENAME = "packagename";
    public static final String KEY_ADTYPE = "adtype";

    public static final String KEY_FROMPACKAGENAME = "frompackagename";
    public static final String KEY_CLICKEDPACKAGENAME = "clickedpackagename";
    /**
     * Returned by every loader's getBodyContentType, so the params go out as a form-encoded UTF-8
     * body.
     */
    public static final String STR_ADDHEADER = "application/x-www-form-urlencoded; charset=UTF-8";

    /**
     * Sent as the adtype field: the back dialog sends 4, the grid loader 3 and the trending loader
     * 6.
     */
    public static final String VIEWAS_BACKDIALOG = "4";
    public static final String VIEWAS_MAINGRID = "3";
    public static final String VIEWAS_SETTING = "5";
    public static final String VIEWAS_TRENDING = "6";
    public static final String VIEWAS_HOTAPPS = "7";

}
