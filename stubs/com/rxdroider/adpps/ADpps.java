/*
 * Stand-in for the ADpps ad service, which can't be had here. It shows no ads and sends nothing;
 * it only lets the app's own code run.
 */
package com.rxdroider.adpps;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.rxdroider.adpps.event.Register;
import com.rxdroider.adpps.util.LogUtils;

public final class ADpps {

    private ADpps() {
    }

    public static void init(Application application) {
        try {
            // Creates the keys class that the application's @Register names; nothing reads the keys.
            Register register = application.getClass().getAnnotation(Register.class);
            register.clazz().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            LogUtils.getInstance().log(e);
        }
    }

    /** Leaves from for to, handing on the extras when there are any. */
    public static void onBackActivity(Activity from, Class<?> to, Bundle extras) {
        Intent intent = new Intent(from, to);
        if (extras != null) {
            intent.putExtras(extras);
        }
        from.startActivity(intent);
        from.finish();
    }

    public static void exitApp(Activity activity) {
        activity.finish();
    }
}
