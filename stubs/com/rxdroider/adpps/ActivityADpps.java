/*
 * Stand-in for the ADpps ad service, which can't be had here. It shows no ads and sends nothing;
 * it only lets the app's own code run.
 */
package com.rxdroider.adpps;

import android.app.Activity;

public class ActivityADpps extends Activity {

    /** The banner slot stays empty: no ad is shown. */
    public void setBanner(int viewId) {
    }
}
