/*
 * Stand-in for com.android.support:multidex, which no registry reachable here serves. The VM that
 * runs the app here loads every class itself, as Android 5 and later do, so there is nothing to
 * install.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
