// Stand-in for Dropbox's sign-in screen. The stand-in session signs in at once, so this screen
// has nothing to ask and closes.
package com.dropbox.client2.android;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
