/*
 * Shows the battery level as one of five icons in a single ImageView. enable binds that view to a
 * static instance and disable drops it. The static showCharge repaints the bound view from the
 * current percentage, using the application context.
 */
package abix.rahmet.screen;

import abix.rahmet.R;
import abix.rahmet.activity.MyApplication;
import abix.rahmet.utils.Util;

import android.content.Context;
import android.widget.ImageView;

public class Battery {
    private static Battery battery;
    private ImageView imageView;

    private Battery(ImageView imageView){
        this.imageView = imageView;
    }

    public static void enable(ImageView imageView){
        battery = new Battery(imageView);
    }

    public static void disable(){
        battery = null;
    }

    private void showCharge(Context context){
        int charge = Util.getBatteryPercentage(context);
        // The thresholds are upper bounds checked in order: 35 fails the first test and matches 40
        // or below, showing the quarter icon, while 90 is above 85 and shows the full icon.
        if (charge <= 10){
            imageView.setImageResource(R.drawable.bat_empty);
        } else
        if (charge <= 40){
            imageView.setImageResource(R.drawable.bat_25);
        } else
        if (charge <= 60){
            imageView.setImageResource(R.drawable.bat_50);
        }else
        if (charge <= 85){
            imageView.setImageResource(R.drawable.bat_75);
        } else
        {
            imageView.setImageResource(R.drawable.bat_full);
        }
    }

    /**
     * This can be called whether or not enable ran; with no bound view it does nothing.
     */
    public static void showCharge(){
        if (battery != null){
            battery.showCharge(MyApplication.myApplication);
        }
    }
}
