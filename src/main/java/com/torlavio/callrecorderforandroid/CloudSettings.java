/*
 * Lets the user link or unlink one cloud account, choose when and how recordings sync, and start a
 * manual upload of pending recordings. onCreate reads the cloud type from the intent and the login
 * flag from the CloudPref file, fills the list from SettingsItems, and routes taps by item type to
 * Dropbox login and logout, Google Drive connect and disconnect, two switches or the sync-time
 * dialog. Login results arrive later, through onResume for Dropbox and the Google client callbacks
 * for Drive, and each lands in updateLoginState. That method rebuilds the list and records or
 * clears the stored login. Tokens, the login flag and the account name live in CloudPref, while
 * upload choices live in CloudUploadSetting.
 */
package com.torlavio.callrecorderforandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.plus.Plus;

import java.util.ArrayList;

/**
 * Settings screen for one cloud target chosen by the launching intent. cloudType 1 takes the
 * Dropbox paths and 2 the Google Drive client paths. onConnected, onConnectionFailed and
 * onConnectionSuspended implement the Google client's callbacks.
 */
public class CloudSettings extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Null until item 31, startUpload or logoutDropbox creates it; onResume checks it to finish a
     * pending Dropbox login.
     */
    DropboxAPI<AndroidAuthSession> dropboxSession;

    /**
     * Static, so it is shared by all instances of the screen; onCreate assigns it and each
     * updateLoginState call replaces its adapter.
     */
    static ListView cloudListView;
    private SettingsAdapter settingsAdapter;
    /**
     * Taken from the launching intent, 1 for Dropbox and 2 for Drive; a missing extra gives 0, and
     * then startUpload does nothing. updateLoginState(true) also stores it in CloudPref.
     */
    private static int cloudType;
    /**
     * Mirrors the stored isCloudLoggedIn flag; the upload menu item checks it before any network
     * test.
     */
    private static boolean loggedIn;
    /**
     * Several methods point this shared handle at either CloudPref or CloudUploadSetting, so which
     * file it holds depends on the last writer; code here reassigns it before reading.
     */
    private static SharedPreferences prefs;

    /**
     * Ties the result of the Google resolution activity back to onActivityResult.
     */
    private static final int REQUEST_CODE_RESOLUTION = 3;
    /**
     * Built in onCreate when an account name is stored and again by item 33, then connected in
     * onResume and disconnected in onPause.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Set once the user cancels a resolution, so onConnectionFailed stops relaunching it each time
     * onResume reconnects; items 33 and 34 reset it.
     */
    private static boolean resolutionCanceled = false;
    /**
     * Read from CloudPref in onCreate; an empty value means no client is built there.
     */
    private String accountName;


    /**
     * Loaded in onCreate and passed the pause, resume and destroy events of this activity.
     */
    private AdHelper adManager;

    /**
     * Stored WhenToSync values are 0 for Wi-Fi, 1 for mobile only and 2 for Wi-Fi and mobile; a
     * missing value reads as 0. listViewPos is the row whose summary is rewritten after a choice,
     * and listView must hold a SettingsAdapter.
     */
    public static void showWhenToSyncDialog(final Context context, String title, final ListView listView, final int listViewPos) {
        // The dialog is created before the listener so the listener can dismiss it after a choice.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(title);
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.whensync,
                null);
        dialog.setView(dialogView);

        prefs = context.getSharedPreferences(context.getString(R.string.CloudUploadSetting), Context.MODE_PRIVATE);

        // Preselects the button for the stored value; a value outside 0 to 2 leaves every button
        // unchecked.
        switch (prefs.getInt(context.getString(R.string.WhenToSync), 0)) {
            case 0:
                RadioButton wifi = dialogView.findViewById(R.id.radioButtonWifi);
                wifi.setChecked(true);
                break;
            case 1:
                RadioButton mobileOnly = dialogView.findViewById(R.id.radioButtonMobileOnly);
                mobileOnly.setChecked(true);
                break;
            case 2:
                RadioButton wifiAndMobile = dialogView.findViewById(R.id.radioButtonWifiMobile);
                wifiAndMobile.setChecked(true);
                break;
        }

        // The listener fires only on a change, so tapping the button that is already checked saves
        // nothing and leaves the dialog open.
        RadioGroup rg = dialogView.findViewById(R.id.RadioGroupSync);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                prefs = context.getSharedPreferences(context.getString(R.string.CloudUploadSetting), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // An id other than the three buttons writes nothing, though apply still runs.
                switch (id) {
                    case R.id.radioButtonWifi:
                        editor.putInt(context.getString(R.string.WhenToSync), 0);
                        break;
                    case R.id.radioButtonMobileOnly:
                        editor.putInt(context.getString(R.string.WhenToSync), 1);
                        break;
                    case R.id.radioButtonWifiMobile:
                        editor.putInt(context.getString(R.string.WhenToSync), 2);
                        break;
                }
                editor.apply();
                dialog.dismiss();

                SettingsAdapter adapter = (SettingsAdapter) listView.getAdapter();

                // Reads back the stored value rather than the button id, so the summary shows what
                // was saved; for example the mobile-only button stores 1 and the row shows the
                // MobileOnly string.
                switch (prefs.getInt(context.getString(R.string.WhenToSync), 0)) {
                    case 0:
                        adapter.updateSummary(context.getString(R.string.Wifi), listViewPos);
                        break;
                    case 1:
                        adapter.updateSummary(context.getString(R.string.MobileOnly), listViewPos);
                        break;
                    case 2:
                        adapter.updateSummary(context.getString(R.string.WifiMobile), listViewPos);
                        break;
                }
            }
        });

        // The handler is empty; the dialog closes and the stored value stays as it was.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        dialog.show();
    }

    /**
     * Asks before uploading over mobile data. Only Yes starts the upload, and an outside tap does
     * not close the dialog.
     */
    private void showConfirmDialog(Context context, String title, String content) {

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.Yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startUpload();
                    }
                });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.No),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        dialog.show();
    }

    /**
     * Loads the saved token into a fresh session. The key slot holds either the oauth2: marker, in
     * which case the secret slot is the OAuth 2 token, or an OAuth 1 key that pairs with the
     * secret. A missing or empty value in either slot adds no token.
     */
    private static void restoreDropboxSession(Context context, AndroidAuthSession session) {

        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.CloudPref), Context.MODE_PRIVATE);
        String key = prefs.getString(context.getString(R.string.ACCESS_KEY), null);
        String secret = prefs.getString(context.getString(R.string.ACCESS_SECRET), null);

        if (key == null || secret == null || key.length() == 0 || secret.length() == 0) return;

        if (key.equals("oauth2:")) {
            session.setOAuth2AccessToken(secret);
        } else {
            session.setAccessTokenPair(new AccessTokenPair(key, secret));
        }
    }

    /**
     * Long toast on this activity, used for status and error text.
     */
    private void showToast(String msg) {
        Toast error = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        error.show();
    }

    /**
     * Stores the Dropbox access token in the preferences.
     */
    private void saveDropboxSession(AndroidAuthSession session) {
        // The OAuth 2 token wins. The OAuth 1 pair is stored only when there is no OAuth 2 token,
        // and if both are null nothing is written and older values stay.
        String oauth2AccessToken = session.getOAuth2AccessToken();
        if (oauth2AccessToken != null) {
            SharedPreferences prefs = getSharedPreferences(getString(R.string.CloudPref), MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(getString(R.string.ACCESS_KEY), "oauth2:");
            editor.putString(getString(R.string.ACCESS_SECRET), oauth2AccessToken);
            editor.apply();
            return;
        }
        AccessTokenPair oauth1AccessToken = session.getAccessTokenPair();
        if (oauth1AccessToken != null) {
            SharedPreferences prefs = getSharedPreferences(getString(R.string.CloudPref), MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(getString(R.string.ACCESS_KEY), oauth1AccessToken.key);
            editor.putString(getString(R.string.ACCESS_SECRET), oauth1AccessToken.secret);
            editor.apply();
        }
    }


    /**
     * Rebuilds the list from SettingsItems for the given state, so the rows offered change, and
     * then syncs CloudPref. True stores the flag and the cloud type, and false empties the whole
     * file, including tokens and account name.
     */
    private void updateLoginState(boolean state) {
        loggedIn = state;

        if (state) {
            settingsAdapter = new SettingsAdapter(this, R.layout.settings_layout,
                    (ArrayList) SettingsItems.getCloudItems(this, cloudType, true));
            cloudListView.setAdapter(settingsAdapter);

            prefs = getSharedPreferences(getString(R.string.CloudPref), MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(getString(R.string.isCloudLoggedIn), loggedIn);
            editor.putInt(getString(R.string.CloudType), cloudType);
            editor.apply();
        } else {
            settingsAdapter = new SettingsAdapter(this, R.layout.settings_layout,
                    (ArrayList) SettingsItems.getCloudItems(this, cloudType, false));
            cloudListView.setAdapter(settingsAdapter);

            SharedPreferences prefs = getSharedPreferences(getString(R.string.CloudPref), MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // With the file cleared, the next onCreate reads loggedIn as false.
            editor.clear();
            editor.apply();
        }
    }

    /**
     * Dropbox reuses the session of this screen or builds one from the stored tokens. Drive goes
     * through LocalUploadTask and is skipped when the store returns null.
     */
    private void startUpload() {
        if (cloudType == 1) {
            RecordingStore store = new RecordingStore(this);
            if (dropboxSession == null) {
                AndroidAuthSession session = createDropboxSession(this);
                dropboxSession = new DropboxAPI<>(session);
            }
            new DropboxUploadTask(this, dropboxSession, true, (ArrayList) store.getRecordingsToUpload()).execute();
        } else if (cloudType == 2) {
            AppUtils.showMessage("Uploading...", this);
            RecordingStore store = new RecordingStore(this);

            // getRecordingsToUpload runs twice, once as the null check and once for the list
            // handed to the task.
            if (store.getRecordingsToUpload() != null) {
                LocalUploadTask uploadTask = new LocalUploadTask(this, (ArrayList) store.getRecordingsToUpload(), false);
                uploadTask.execute();
            }
        }
    }

    /**
     * Closes the screen with a toast when either the key or the secret resource starts with
     * CHANGE. It does the same when no activity answers a test URL in the db- plus app key scheme.
     */
    private void checkDropboxAppKey() {
        // Check to make sure that we have a valid app key
        if (getString(R.string.APP_KEY).startsWith("CHANGE") ||
                getString(R.string.APP_SECRET).startsWith("CHANGE")) {
            showToast(
                    "You must apply for an app key and secret from developers.dropbox.com, and add " +
                            "them to the  ap before trying it.");
            finish();
            return;
        }

        // Check if the app has set up its manifest properly.
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        String scheme = "db-" + getString(R.string.APP_KEY);
        String uri = scheme + "://1/test";
        testIntent.setData(Uri.parse(uri));
        PackageManager pm = getPackageManager();
        // An empty result means no installed activity handles the test URL.
        if (0 == pm.queryIntentActivities(testIntent, 0).size()) {
            showToast("URL scheme in your app's " +
                    "manifest is not set up correctly. You should have a " +
                    "com.dropbox.client2.android.AuthActivity with the " +
                    "scheme: " + scheme);
            finish();
        }
    }

    /**
     * Empties CloudPref, the same file that updateLoginState(false) clears; logoutDropbox calls
     * both.
     */
    private void clearCloudPrefs() {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.CloudPref), MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Creates a session first when none exists, so the unlink call always has one. Then the stored
     * prefs and the list go to the logged-out state.
     */
    private void logoutDropbox() {
        if (dropboxSession == null) {
            AndroidAuthSession session = createDropboxSession(this);
            dropboxSession = new DropboxAPI<>(session);
        }
        dropboxSession.getSession().unlink();
        clearCloudPrefs();
        updateLoginState(false);
    }

    /**
     * Every new session starts from the stored tokens, so one made after login still carries them.
     * The recorder's auto sync takes its session from here too.
     */
    static AndroidAuthSession createDropboxSession(Context context) {
        // The key and secret come from string resources; restoreDropboxSession then adds the
        // stored user token, if there is one.
        AppKeyPair appKeys = new AppKeyPair(context.getString(R.string.APP_KEY), context.getString(R.string.APP_SECRET));
        AndroidAuthSession session = new AndroidAuthSession(appKeys);
        restoreDropboxSession(context, session);
        return session;
    }

    /**
     * Stores the account name of the connected client in CloudPref and switches the list to logged
     * in. A failure while reading the name is only printed, and the login state is set anyway.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i("Call", "API client connected.");
        String Account;
        try {
            SharedPreferences prefs = getSharedPreferences(getString(R.string.CloudPref), MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            Account = Plus.AccountApi.getAccountName(googleApiClient);
            editor.putString(getString(R.string.AccountName), Account);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateLoginState(true);
    }

    /**
     * Sets the logged-out state first, which also clears CloudPref. When the result has no
     * resolution, an error dialog is shown and nothing else happens. Otherwise the resolution is
     * started unless one was cancelled before.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        updateLoginState(false);
        Log.i("Call", "GoogleApiClient connection failed: " + result.toString());
        if (!result.hasResolution()) {
            // Uses request code 0, so this dialog's result never reaches the resolution branch of
            // onActivityResult.
            GoogleApiAvailability.getInstance().getErrorDialog(this, result.getErrorCode(), 0).show();
            return;
        }
        try {
            if (!resolutionCanceled) result.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
        } catch (IntentSender.SendIntentException e) {
            Log.e("Call", "Exception while starting resolution activity", e);
        }
    }


    /**
     * Only logs the suspension; no field or stored value changes.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Log.i("Call", "GoogleApiClient connection suspended");
    }

    /**
     * Only the resolution request is handled, and only a cancel changes anything: it sets
     * resolutionCanceled so onConnectionFailed stops relaunching the resolution. After a success
     * no step is needed here, because onResume connects the client again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_RESOLUTION:
                if (resultCode == RESULT_CANCELED) {
                    resolutionCanceled = true;
                }
                break;
        }
    }

    /**
     * Sets up the ad, reads the cloud type and the stored login flag, reconnects Drive when an
     * account name was saved, and wires list taps by item type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences(getString(R.string.CloudPref), MODE_PRIVATE);

        setContentView(R.layout.activity_cloud_settings);

        adManager = new AdHelper(this);
        adManager.loadBottomBanner(this, R.id.cloudset_act_id,
                R.string.ad_unit_id_Cloud_Settings);

        Intent intent = getIntent();
        // R.string.id names the extra; when it is absent the value is 0.
        cloudType = intent.getIntExtra(getString(R.string.id), 0);

        if (cloudType == 2) {
            accountName = prefs.getString(getString(R.string.AccountName), "");
            // matches("") is true only for an empty string, so the client is built only when a
            // saved name exists.
            if (!accountName.matches("")) {
                googleApiClient = new GoogleApiClient.Builder(this).
                        addApi(Drive.API).addApi(Plus.API).addScope(Drive.SCOPE_FILE)
                        .setAccountName(accountName).addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).build();
                googleApiClient.connect();
            }
        }

        cloudListView = findViewById(R.id.listViewCloudSettings);

        // The list first shows the stored state, before any connection result arrives.
        loggedIn = prefs.getBoolean(getString(R.string.isCloudLoggedIn), false);

        settingsAdapter = new SettingsAdapter(this, R.layout.settings_layout,
                (ArrayList) SettingsItems.getCloudItems(this, cloudType, loggedIn));
        cloudListView.setAdapter(settingsAdapter);

        // ListView Item Click Listener
        cloudListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                // Getting the selected item
                SettingsItem item = (SettingsItem) parent.getItemAtPosition(position);
                // Item types 31 to 37 choose the action; any other type does nothing.
                if (item.getItemType() == 31) {
                    showToast(getString(R.string.Connecting));
                    AndroidAuthSession session = createDropboxSession(CloudSettings.this);
                    dropboxSession = new DropboxAPI<>(session);
                    // Runs the app key and URL scheme checks before the OAuth 2 flow starts.
                    checkDropboxAppKey();
                    dropboxSession.getSession().startOAuth2Authentication(CloudSettings.this);
                    // The list follows isLinked() right away; onResume may later set it to logged in.
                    updateLoginState(dropboxSession.getSession().isLinked());
                } else if (item.getItemType() == 32) {
                    logoutDropbox();
                } else if (item.getItemType() == 33) {
                    showToast(getString(R.string.Connecting));
                    resolutionCanceled = false;
                    // Built without an account name, unlike the client in onCreate; onConnected
                    // later stores whichever account it connects with.
                    googleApiClient = new GoogleApiClient.Builder(CloudSettings.this).
                            addApi(Drive.API).addApi(Plus.API).addScope(Drive.SCOPE_FILE)
                            .addConnectionCallbacks(CloudSettings.this)
                            .addOnConnectionFailedListener(CloudSettings.this).build();
                    googleApiClient.connect();
                } else if (item.getItemType() == 34) {
                    // Nothing happens unless a client exists and is connected. The list then takes
                    // isConnected() as read after disconnect(), not a fixed false.
                    if (googleApiClient != null) {
                        if (googleApiClient.isConnected()) {
                            resolutionCanceled = false;
                            Plus.AccountApi.clearDefaultAccount(googleApiClient);
                            googleApiClient.disconnect();
                            prefs = getSharedPreferences(getString(R.string.CloudPref), MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString(getString(R.string.AccountName), "");
                            editor.apply();
                            updateLoginState(googleApiClient.isConnected());
                        }
                    }
                } else if (item.getItemType() == 35) {
                    // Stores the inverse of the switch state before the tap, then flips the switch
                    // to match; for example a checked switch stores false and turns off.
                    SwitchCompat sw = view.findViewById(R.id.checkBoxSettings);
                    prefs = getSharedPreferences(getString(R.string.CloudUploadSetting), MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(getString(R.string.enableMobileDataWarn), !sw.isChecked());
                    editor.apply();
                    sw.setChecked(sw.isChecked() ? false : true);
                } else if (item.getItemType() == 37) {
                    // Same store-then-flip steps as item 35, applied to the auto sync flag.
                    SwitchCompat sw = view.findViewById(R.id.checkBoxSettings);
                    prefs = getSharedPreferences(getString(R.string.CloudUploadSetting), MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(getString(R.string.enableAutoSync), !sw.isChecked());
                    editor.apply();
                    sw.setChecked(sw.isChecked() ? false : true);
                } else if (item.getItemType() == 36) {
                    // Passes the tapped position so the dialog rewrites the summary of this row.
                    showWhenToSyncDialog
                            (CloudSettings.this,
                                    getString(R.string.Choose_When_Sync),
                                    cloudListView, position);
                }
            }

        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cloudsetting, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the ad banner before the superclass tears down the activity.
        adManager.destroy();
        super.onDestroy();
    }

    /**
     * The upload item runs only when logged in and online. On a mobile connection it asks first
     * unless the warning has been turned off. The two save-record items only show an upgrade alert
     * and then fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.CloudUpload) {
            if (loggedIn) {
                NetworkStatus netStatus = new NetworkStatus(CloudSettings.this);
                if (netStatus.isConnected()) {
                    if (netStatus.isMobileConnection()) {
                        SharedPreferences prefs;
                        prefs = this.
                                getSharedPreferences(getString(R.string.CloudUploadSetting), MODE_PRIVATE);
                        // Defaults to true, so the warning shows until item 35 turns it off; both
                        // use the CloudUploadSetting file.
                        if (prefs.getBoolean(getString(R.string.enableMobileDataWarn), true)) {
                            showConfirmDialog(this, getString(R.string.Warning),
                                    getString(R.string.MobileWarningMSG));
                        } else {
                            startUpload();
                        }
                    } else {
                        startUpload();
                    }
                } else {
                    showToast(getString(R.string.NoInternet));
                }
            } else showToast(getString(R.string.notLoggedIn));
            // Returning true marks the upload item as handled here.
            return true;
        } else if (id == R.id.CloudUploadSaveRec || id == R.id.CloudUploadUnSaveRec) {
            AppUtils.showAlertDialog
                    (CloudSettings.this,
                            getString(R.string.upgrade), getString(R.string.upgradeAlert));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        // Paired with onResume: each pause disconnects and each resume connects again the same
        // client.
        if (googleApiClient != null) googleApiClient.disconnect();

        adManager.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        adManager.resume();

        if (dropboxSession != null) {
            AndroidAuthSession session = dropboxSession.getSession();
            // Reached only when a session was made in this instance, by item 31, startUpload or
            // logout. When authentication succeeded, it is finished and the tokens are saved before
            // the list switches to logged in. An IllegalStateException is shown as a toast instead.
            if (session.authenticationSuccessful()) {
                try {
                    session.finishAuthentication();
                    saveDropboxSession(session);
                    updateLoginState(true);
                } catch (IllegalStateException e) {
                    showToast("Couldn't authenticate with Dropbox:" +
                            e.getLocalizedMessage());
                    Log.i("Call", "Error authenticating", e);
                }
            }
        }

        // Reconnects the Drive client on every resume, including the return from the resolution
        // activity.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }
}
