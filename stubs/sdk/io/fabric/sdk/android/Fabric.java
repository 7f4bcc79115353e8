// Stand-in for Fabric, the crash-report service's SDK (not served here): with() takes the kits it
// is given and reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
