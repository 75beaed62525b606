/*
 * Creating an instance starts CallRecorderService as a foreground service.
 */
package com.torlavio.callrecorderforandroid;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

/**
 * Starts the call recorder with the app.
 */
public class StartupHelper {

    public StartupHelper(Context context) {
        // ContextCompat picks startForegroundService or startService by platform level.
        ContextCompat.startForegroundService(context, new Intent(context, CallRecorderService.class));
    }
}
