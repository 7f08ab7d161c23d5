package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK (not served): it keeps the request configuration and talks to
 * no network.
 */
public class MobileAds {
    private static RequestConfiguration requestConfiguration;

    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
