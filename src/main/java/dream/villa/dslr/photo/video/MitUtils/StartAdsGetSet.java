/*
 * Stores four integer counters in the package-named SharedPreferences file. Each counter has a
 * setter that writes through apply() and a getter that returns 0 until a value has been stored.
 * Every method opens the file from the given Context on each call and keeps no state of its own.
 */
package dream.villa.dslr.photo.video.MitUtils;

import android.content.Context;

public class StartAdsGetSet  {

    /**
     * Public mutable statics with no link to the stored counters; any code can change them at run
     * time.
     */
    public static int MITU_COUNT_SPLASH_OPENED = 3;
    public static int MITU_COUT_REWARD_ADS_GOOGLE = 3;
    public static int MITU_COUT_REWARD_ADS_STARTAPP = 5;

    private static String REWARD = "reward";

    public static void setreward(Context context, int value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so getreward sees the new value immediately.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(REWARD, value).apply();
    }

    public static int getreward(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(REWARD, 0);
    }


    private static String REWARDG = "rewardg";

    public static void setrewardg(Context context, int value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(REWARDG, value).apply();
    }

    public static int getrewardg(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(REWARDG, 0);
    }



    private static String MITUSPLASH = "mitusplash";
    public static void setmitusplash(Context context, int value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(MITUSPLASH, value).apply();
    }

    public static int getmitusplash(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(MITUSPLASH, 0);
    }

    private static String SPLASH = "splash";

    public static void setsplash(Context context, int value) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(SPLASH, value).apply();
    }

    public static int getsplash(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(SPLASH, 0);
    }


}
