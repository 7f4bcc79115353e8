/*
 * Builds the list of share targets for content. It queries every activity that handles ACTION_SEND
 * for any MIME type and keeps those whose package is in appArray. For two of those packages only
 * the activity whose class name contains a marker string is kept. If no listed package matches,
 * every share target is returned instead, and null is returned when none exist.
 */
package abix.rahmet.object;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class SelectedApp {

    public Drawable drawable;
    public String packageName;
    public String name;

    public SelectedApp() {}

    public SelectedApp(Drawable drawable, String packageName, String name) {
        this.drawable = drawable;
        this.packageName = packageName;
        this.name = name;
    }

    private static ActivityInfo activityInfo;

    public static final String WHATSAPP = "com.whatsapp";
    public static final String VIBER = "com.viber.voip";
    public static final String MAIL = "ru.mail.mailapp";
    public static final String MAIL_NAME = "SharingActivity";
    public static final String INSTAGRAMM = "com.instagram.android";
    public static final String VKOHTAKTE = "com.vkontakte.android";
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String FACEBOOK_NAME = "shareintent";

    /**
     * Order here does not set the list order; results follow the order returned by
     * queryIntentActivities.
     */
    public static final String appArray[] = new String[] { WHATSAPP, VIBER, MAIL, INSTAGRAMM, VKOHTAKTE, FACEBOOK};

    public static ArrayList<SelectedApp> getApps(Context context) {
        // Stays null when no activity handles ACTION_SEND, so callers get null rather than an
        // empty list.
        ArrayList<SelectedApp> selectedAppList = null;

        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.setType("*/*");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            selectedAppList = new ArrayList<>();
            // A package with several send activities yields one entry per activity that passes the
            // filters, so the same package can appear more than once.
            for (ResolveInfo info : resInfo) {
                activityInfo = info.activityInfo;
                if (activityInfo == null) continue;

                for (String aSortedApp : appArray) {
                    if (!aSortedApp.equals(activityInfo.packageName)) continue;
                    ApplicationInfo applicationInfo = null;
                    try {
                        applicationInfo = pm.getApplicationInfo(activityInfo.packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if ((activityInfo.packageName.equals(FACEBOOK) && !activityInfo.name.contains(FACEBOOK_NAME)) ||
                            (activityInfo.packageName.equals(MAIL) && !activityInfo.name.contains(MAIL_NAME))) {
                        continue;
                    }
                    // The label is the application label, or the process name when the package
                    // lookup threw NameNotFoundException.
                    selectedAppList.add(new SelectedApp(activityInfo.loadIcon(pm), activityInfo.packageName, (String) (applicationInfo != null ? pm.getApplicationLabel(applicationInfo) : activityInfo.processName)));
                }
            }
            // если из списка по точным названиям пакегов ничего не подошло, то выводим весь список
            if (selectedAppList.size() == 0 && resInfo.size() > 0) {
                for (ResolveInfo info : resInfo) {
                    activityInfo = info.activityInfo;
                    selectedAppList.add(new SelectedApp(activityInfo.loadIcon(pm), activityInfo.packageName, activityInfo.name));
                }
            }
            // финальная проверка, чтобы не вернуть список размерности ноль
            if (selectedAppList.size() == 0) selectedAppList = null;
        }
        return selectedAppList;
    } // конец public static ArrayList<SelectedApp> getApps(Context context)


} // конец public class SelectedApp
