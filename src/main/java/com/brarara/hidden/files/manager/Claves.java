/*
 * Supplies the fixed string settings for the ad library, which Aplicacion's Register annotation
 * points at through its clazz value. Each method takes no arguments and returns a constant, and
 * the class holds no state, so it behaves the same no matter how often or in what order its
 * methods are called.
 */
package com.brarara.hidden.files.manager;

import com.rxdroider.adpps.b.a.a;
import com.rxdroider.adpps.b.a.b;
import com.rxdroider.adpps.b.a.c;
import com.rxdroider.adpps.b.a.d;
import com.rxdroider.adpps.b.a.e;
import com.rxdroider.adpps.b.a.f;
import com.rxdroider.adpps.b.a.h;

public class Claves implements a, e, d, b, c, f, h {

    @Override
    public String applicationKey() {
        return "YOUR_APPLICATION_KEY";
    }

    @Override
    public String clientKey() {
        return "YOUR_CLIENT_KEY";
    }

    @Override
    public String classQuery() {
        return "v3_7_9Apps";
    }

    @Override
    public String bannerKey() {
        return "YOUR_BANNER_AD_UNIT_ID";
    }

    @Override
    public String interstitialKey() {
        return "YOUR_INTERSTITIAL_AD_UNIT_ID";
    }

    @Override
    public String tapjoy_sdk_key() {
        return "YOUR_TAPJOY_SDK_KEY";
    }

    @Override
    public String appID() {
        return "YOUR_APP_ID";
    }

    @Override
    public String developerID() {
        return "YOUR_DEVELOPER_ID";
    }

    @Override
    public String fb_placement_id_banner() {
        return "YOUR_FB_BANNER_PLACEMENT_ID";
    }

    @Override
    public String fb_placement_id_interstitial() {
        return "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    }

    /**
     * Returns null rather than a string, so any caller reading this setting must handle a missing
     * value and not assume text.
     */
    @Override
    public String fb_test_device() {
        return null;
    }

    @Override
    public String placement_id() {
        return "YOUR_PLACEMENT_ID";
    }

    @Override
    public String key_tappx() {
        return "YOUR_TAPPX_KEY";
    }

}
