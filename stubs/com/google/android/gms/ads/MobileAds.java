/* Stand-in for the mobile ads SDK, which no registry here serves: see the README. */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * No network: every load answers at once through its callback, with a placeholder ad, or with a
 * LoadAdError while a test has called setTestLoadsFail(true).
 */
public class MobileAds {
    static boolean loadsFail;

    public static void initialize(Context context) {
    }

    /** For tests: make the following loads fail. */
    public static void setTestLoadsFail(boolean fail) {
        loadsFail = fail;
    }

    /** The error that the next load answers, or null when it succeeds. */
    public static LoadAdError testLoadError() {
        return loadsFail ? new LoadAdError(3, "No fill", "stand-in") : null;
    }
}
