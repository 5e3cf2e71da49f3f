package com.manga;

import android.content.Context;

/** Stand-in for the ad SDK's launcher, which is not rebuilt: it shows no ads. */
public class SdkLauncher {

    public static void start(Context context) {
    }
}
