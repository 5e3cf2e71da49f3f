package com.manga;

import android.content.Context;

/** Stand-in for the ad SDK, which is not rebuilt: it shows no ads. */
public class ZAndroidSDK {

    public static void init(Context context) {
    }
}
