/*
 * Store links and share text derived from the app's package name.
 */
package dream.villa.dslr.photo.video.MitUtils;

public class Constant {

    /**
     * appPackageName is a compile-time constant, so it is inlined here despite being declared
     * later.
     */
    public static String RATE_APP_LINK = "https://play.google.com/store/apps/details?id=" + Constant.appPackageName;
    public static String MORE_APP_LINK = "https://play.google.com/store/apps/developer?id=Dream+Villa";
    public static final String appPackageName = "dream.villa.dslr.photo.video";

    public static String strShareText = "Created via - https://play.google.com/store/apps/details?id=" + appPackageName;
}
