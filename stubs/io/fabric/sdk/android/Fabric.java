/*
 * Stand-in for the Fabric crash-reporting service, which can't be had here. It records and sends
 * nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
