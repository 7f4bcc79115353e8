/*
 * Static helpers with no shared state apart from a log tag: app version, network state, asset text
 * and the bundled location list, file copy and cleanup, money formatting and battery level. Most
 * failures produce a fallback value ("" for the version or an asset, null for the location list,
 * "0" for a balance, 0 for the battery) instead of an exception, so callers have to check for
 * these.
 */
package abix.rahmet.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Small shared helpers: app version, network state, assets, files, balance and battery level.
 */
public class Util {

    private static final String Tag = "LSS";

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, and a null NetworkInfo means no active network, so
        // both cases give false.
        NetworkInfo netInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Text of an asset file, or "" when it cannot be read.
     */
    public static String fromAsset(Context context, String name) {
        try {
            InputStream is = context.getAssets().open(name);
            // The buffer is sized by available() and filled by a single read, so the text is
            // whatever that one read returns.
            byte[] buf = new byte[is.available()];
            is.read(buf);
            is.close();
            return new String(buf, "UTF-8");
        } catch (IOException e) {
            Log.d(Tag, "fromAsset " + name + ": " + e.getMessage());
            return "";
        }
    }

    /**
     * The bundled list of countries with their cities, or null when it cannot be read.
     */
    public static JSONArray getLocationJson(Context context) {
        try {
            // Any text that does not parse as a JSON array gives null.
            return new JSONArray(fromAsset(context, "location.json"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAgreementLocal() {
        return "html/agreement.html";
    }

    public static void copyFile(File from, File to) {
        // BrowsePicture.copyFile takes each side as a parent directory ending in a separator plus
        // a bare file name.
        BrowsePicture.copyFile(from.getParent() + File.separator, from.getName(), to.getParent() + File.separator, to.getName());
    }

    public static void clearDirectoryExcept(File dir, File keep) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a readable directory, and in that case nothing is
        // deleted.
        if (files == null) return;
        for (File file : files) {
            // Only direct entries are removed; delete fails on a non-empty subdirectory, and its
            // result is ignored.
            if (!file.equals(keep)) file.delete();
        }
    }

    /**
     * The server's sum as a balance with two decimals, e.g. "12.5" gives "12.50"; "0" when it is
     * no number.
     */
    public static String getBalance(String sum) {
        try {
            // Locale.US keeps the dot as the decimal separator, and trim accepts padded input,
            // e.g. " 4 " gives "4.00". A null sum throws here and also ends as "0".
            return String.format(Locale.US, "%.2f", Double.parseDouble(sum.trim()));
        } catch (Exception e) {
            return "0";
        }
    }

    public static int getBatteryPercentage(Context context) {
        // A null receiver registers nothing and returns the last sticky battery broadcast, or null
        // if there is none.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) return 0;
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer division rounds down, e.g. level 30 of scale 200 gives 15. Missing extras or a
        // scale of 0 give 0.
        return level < 0 || scale <= 0 ? 0 : level * 100 / scale;
    }
}
