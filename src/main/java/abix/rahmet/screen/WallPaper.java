/*
 * Records in Settings whether the lock screen is showing an ad or the default picture. Both
 * methods only change that flag. When setting the flag throws, they also turn the ad's show state
 * off, so later checks treat the ad as inactive.
 */
package abix.rahmet.screen;

import abix.rahmet.utils.Config;
import abix.rahmet.utils.Settings;

import android.app.WallpaperManager;
import android.content.Context;
import android.util.Log;

import java.io.IOException;

public class WallPaper {
    private WallpaperManager wallpaperManager;
    private static final String Tag = "CreateWindow";
    private Settings settings;
    Context context;

    public WallPaper(Context ctx){
        this.context = ctx;
        settings = new Settings(context);
        wallpaperManager = WallpaperManager.getInstance(context);
    }

    public void setAdvertising(){

        try {
            settings.setCurrentShowIsDefault(false);
        } catch (Exception e) {
            // Turning show off makes BackService treat the ad as inactive, so it requests a new
            // one instead of counting views.
            settings.setShow(false);
            Log.d(Tag, "Cant set ADV lockscreen: " + e);
            Config.log("Cant set ADV lockscreen: " + e);
            e.printStackTrace();
        }
    }

    public void setDefault(){

        try {
            settings.setCurrentShowIsDefault(true);
         } catch (Exception e){
            try {
                // When the first attempt fails, the system wallpaper is cleared before the flag is
                // retried. If clear throws IOException, the retry is skipped, but show is still
                // turned off below.
                wallpaperManager.clear();
                settings.setCurrentShowIsDefault(true);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            settings.setShow(false);
            Log.d(Tag, "Cant setDefault lockscreen: " + e);
            Config.log("Cant setDefault lockscreen: " + e);
            e.printStackTrace();
        }
    }
}
