/* Stand-in for the mobile ads SDK, which no registry here serves: see the README. */
package com.google.android.gms.ads;

public class AdError {
    public AdError(int code, String message, String domain) {
    }
}
