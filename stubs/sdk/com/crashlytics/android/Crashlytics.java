// Stand-in for the Crashlytics kit of the crash-report service (not served here): it reports
// nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
