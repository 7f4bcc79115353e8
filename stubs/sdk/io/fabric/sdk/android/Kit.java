// Stand-in for Fabric's kit type (the crash-report service's SDK is not served here).
package io.fabric.sdk.android;

public abstract class Kit {
}
