/*
 * Turns the system's close-dialogs broadcast into Home-key callbacks. startWatch registers the
 * inner receiver on the context, and stopWatch unregisters it. The receiver reads the broadcast's
 * "reason" extra and calls the listener. Calls must pair, with start before stop, because Android
 * refuses to unregister a receiver that was never registered. The listener may be set before or
 * after starting.
 */
package com.brarara.hidden.files.manager.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the Home key. Android reports it as the close-system-dialogs broadcast, whose "reason"
 * is "homekey" for a press and "recentapps" for a long press.
 */
public class HomeWatcher {

    private final Context mContext;
    private final IntentFilter mFilter;
    private final InnerReceiver mReceiver = new InnerReceiver();
    private OnHomePressedListener mListener;

    public HomeWatcher(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        mContext.registerReceiver(mReceiver, mFilter);
    }

    public void stopWatch() {
        mContext.unregisterReceiver(mReceiver);
    }

    class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Broadcasts that carry no reason are dropped, and so are broadcasts that arrive
            // before a listener is set. Any reason other than the two shown is ignored.
            if (reason != null && mListener != null) {
                if (reason.equals("homekey")) {
                    mListener.onHomePressed();
                } else if (reason.equals("recentapps")) {
                    mListener.onHomeLongPressed();
                }
            }
        }
    }
}
