/*
 * Calls MyApplication.restartService for every broadcast it receives, without checking the
 * intent's action.
 */
package abix.rahmet.receiver;

import abix.rahmet.activity.MyApplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RebootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        MyApplication.restartService();
    }
}
