package abix.rahmet.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * An empty see-through screen that LockScreenService brings up over the lock screen; it closes at
 * once.
 */
public class TransparentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
