// Stand-in for Google Play services' connection result. The stand-in has no resolution screen, so
// a() is always false.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class a_2 {
    private final int errorCode;

    public a_2(int errorCode) {
        this.errorCode = errorCode;
    }

    /** Whether it has a resolution. */
    public boolean a() {
        return false;
    }

    /** The error code. */
    public int c() {
        return errorCode;
    }

    /** Starts the resolution, which the stand-in doesn't have. */
    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No resolution");
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
