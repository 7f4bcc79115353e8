/*
 * Records lock-screen statistics: when the screen turns on while the keyguard is locked it records
 * an awakening and sets a static flag. A later user-present broadcast records an unlock only if
 * that flag is set. Each user-present broadcast also starts BackService with type "unlock".
 */
package abix.rahmet.receiver;

import abix.rahmet.data.Statistics;
import abix.rahmet.service.BackService;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockScreenIntentReceiver extends BroadcastReceiver {


    private static final String tag = "LSS";
    /**
     * Static, so the value carries from the SCREEN_ON broadcast to the later USER_PRESENT one.
     */
    private static boolean isLocked = false;


    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);


        // With no action or no keyguard service, nothing is recorded or started.
        if (action != null && myKM != null) {

            // Если зажёгся экран.
            if (action.equals(Intent.ACTION_SCREEN_ON)) {

                // Если экран залочен.
                if (myKM.isKeyguardLocked()) {

                    isLocked = true;
                    new Statistics(context).add(Statistics.AWAKENING);

                } else {
                    isLocked = false;
                }
            }
            // Если разлочили экран
            else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                if (isLocked) {
                    new Statistics(context).add(Statistics.UNLOCK);
                }

                context.startService(new Intent(context, BackService.class).putExtra("type", "unlock"));

            }

        }

    }

}
