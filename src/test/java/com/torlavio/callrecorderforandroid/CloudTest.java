/*
 * Reaches the cloud sync screens through the inbox drawer. It checks Dropbox and Google Drive
 * login and logout, the rows CloudSettings lists, the upload checks, where uploaded files land
 * under external storage, and auto sync after recorded calls. Rows are compared as their
 * SettingsItems type codes joined by spaces. Each test starts on Wi-Fi. AppTest makes AsyncTask
 * work run on the calling thread, and idle then delivers the result to the toast.
 */
package com.torlavio.callrecorderforandroid;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dropbox.client2.android.AuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CloudTest extends AppTest {
    /**
     * cloudPrefs holds the login data. uploadPrefs is the file that getCloudItems reads the
     * switches and the sync choice from.
     */
    private SharedPreferences cloudPrefs;
    private SharedPreferences uploadPrefs;

    @Before
    public void setUp() {
        cloudPrefs = context.getSharedPreferences(context.getString(R.string.CloudPref), 0);
        uploadPrefs = context.getSharedPreferences(context.getString(R.string.CloudUploadSetting), 0);
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /** CloudSettings for row 0 (Dropbox) or 1 (Google Drive) of the sync screen. */
    private ActivityController<CloudSettings> cloudSettings(int row) {
        MainActivity main = startApp();
        drawer(main, R.id.nav_sync);
        CloudActivity sync = follow(main, CloudActivity.class);
        clickRow(sync.findViewById(R.id.listViewItems), row);
        Intent intent = shadowOf(sync).getNextStartedActivity();
        // The id extra is the row plus one, so row 0 sends 1 and row 1 sends 2.
        assertEquals(row + 1, intent.getIntExtra(context.getString(R.string.id), 0));
        // Built straight from the started intent, keeping the controller so that callers can pause
        // and resume it.
        return Robolectric.buildActivity(CloudSettings.class, intent).setup();
    }

    private static ListView list(CloudSettings settings) {
        return settings.findViewById(R.id.listViewCloudSettings);
    }

    /** The item types that the screen lists. */
    private static String items(CloudSettings settings) {
        StringBuilder types = new StringBuilder();
        ListView list = list(settings);
        // For example, a logged-in Dropbox screen gives 32 35 36 37.
        for (int i = 0; i < list.getCount(); i++) types.append(((SettingsItem) list.getItemAtPosition(i)).getItemType()).append(' ');
        return types.toString().trim();
    }

    /** Logs in to Dropbox; the stand-in's sign-in screen closes at once, and the settings resume. */
    private ActivityController<CloudSettings> dropboxLoggedIn() {
        ActivityController<CloudSettings> controller = cloudSettings(0);
        // Row 0 is the login row, type 31, which starts the sign-in activity.
        clickRow(list(controller.get()), 0);
        assertEquals(AuthActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming plays the return from sign-in. The tests below then find the
        // logged-in rows.
        controller.pause().resume();
        idle();
        return controller;
    }

    private static void addRecording(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file's content is its own name, so the file is not empty.
            out.write(name.getBytes());
        }
        // addRecord drops the id 0, the empty remarks and the false flags, but the column defaults
        // match them. The row lands in the inbox and in the upload list.
        new RecordingStore(org.robolectric.RuntimeEnvironment.getApplication()).addRecord(
                new CallRecord(0, name, "555", "2026-12-16", "10:00:00", "", 0, file.getPath(), false, false, false));
    }

    @Test
    public void dropboxLoginStaysAndLogoutClears() {
        CloudSettings settings = dropboxLoggedIn().get();
        // The logged-in rows are logout, mobile warning, when to sync and auto sync.
        assertEquals("32 35 36 37", items(settings));
        assertEquals("oauth2:", cloudPrefs.getString(context.getString(R.string.ACCESS_KEY), null));
        assertFalse(cloudPrefs.getString(context.getString(R.string.ACCESS_SECRET), "").isEmpty());

        // A fresh screen still shows the login, so the login is read back from storage.
        settings = cloudSettings(0).get();
        assertEquals("32 35 36 37", items(settings));
        clickRow(list(settings), 0);
        // Logout (row 0, type 32) leaves only the login row and empties the whole CloudPref file.
        assertEquals("31", items(settings));
        assertTrue(cloudPrefs.getAll().isEmpty());
    }

    @Test
    public void googleDriveLoginWithTheDeviceAccount() {
        // An account of type com.google on the device lets the Google Drive login pick it up.
        shadowOf(AccountManager.get(context)).addAccount(new Account("me@example.com", "com.google"));
        CloudSettings settings = cloudSettings(1).get();
        assertEquals("33", items(settings));
        clickRow(list(settings), 0);
        assertEquals("34 35 36 37", items(settings));
        assertEquals("me@example.com", cloudPrefs.getString(context.getString(R.string.AccountName), null));
        // Reopened, the screen stays logged in through the stored account name.
        settings = cloudSettings(1).get();
        idle();
        assertEquals("34 35 36 37", items(settings));

        clickRow(list(settings), 0);
        assertEquals("33", items(settings));
        assertEquals("", cloudPrefs.getString(context.getString(R.string.AccountName), ""));
    }

    @Test
    public void googleDriveWithoutAnAccountShowsTheError() {
        CloudSettings settings = cloudSettings(1).get();
        clickRow(list(settings), 0);
        // Without a device account, the login shows an error dialog and changes nothing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("33", items(settings));
        assertFalse(cloudPrefs.getBoolean(context.getString(R.string.isCloudLoggedIn), false));
    }

    @Test
    public void uploadChecksLoginAndNetwork() throws IOException {
        addRecording("a.3gp");
        // Before login, the upload menu item only shows the notLoggedIn toast.
        CloudSettings settings = cloudSettings(0).get();
        shadowOf(settings).clickMenuItem(R.id.CloudUpload);
        assertEquals(context.getString(R.string.notLoggedIn), toast());

        settings = dropboxLoggedIn().get();
        // -1 makes setNetwork clear the active network, so the upload stops at NoInternet.
        setNetwork(-1);
        shadowOf(settings).clickMenuItem(R.id.CloudUpload);
        assertEquals(context.getString(R.string.NoInternet), toast());

        // On mobile data, the warning (on by default) asks first. Confirming uploads the file into
        // the Dropbox folder.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        shadowOf(settings).clickMenuItem(R.id.CloudUpload);
        assertEquals(context.getString(R.string.MobileWarningMSG), shadowOf(dialog()).getMessage());
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Dropbox/a.3gp").exists());
    }

    @Test
    public void uploadOnWifiSendsEachRecordingOnce() throws IOException {
        addRecording("a.3gp");
        addRecording("b.3gp");
        CloudSettings settings = dropboxLoggedIn().get();
        shadowOf(settings).clickMenuItem(R.id.CloudUpload);
        idle();
        assertEquals(context.getString(R.string.Uploaded) + ": 2", toast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Dropbox/b.3gp").exists());
        // Each recording was marked uploaded, so the second run finds nothing to send and counts
        // 0.
        shadowOf(settings).clickMenuItem(R.id.CloudUpload);
        idle();
        assertEquals(context.getString(R.string.Uploaded) + ": 0", toast());
    }

    @Test
    public void googleDriveUploadGoesToTheAccountsFolder() throws IOException {
        shadowOf(AccountManager.get(context)).addAccount(new Account("me@example.com", "com.google"));
        addRecording("a.3gp");
        CloudSettings settings = cloudSettings(1).get();
        // Logs in with the device account before uploading. The file lands in a folder named after
        // the account.
        clickRow(list(settings), 0);
        shadowOf(settings).clickMenuItem(R.id.CloudUpload);
        idle();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "GoogleDrive/me@example.com/a.3gp").exists());
    }

    @Test
    public void syncSettingsAreStoredAndShown() {
        CloudSettings settings = dropboxLoggedIn().get();
        ListView list = list(settings);
        // Rows 1 and 3 are the switches, types 35 and 37. A tap flips each from its default: the
        // warning from on to off, and auto sync from off to on.
        clickRow(list, 1);
        assertFalse(uploadPrefs.getBoolean(context.getString(R.string.enableMobileDataWarn), true));
        clickRow(list, 3);
        assertTrue(uploadPrefs.getBoolean(context.getString(R.string.enableAutoSync), false));

        // Row 2 (type 36) opens the sync dialog. Checking the mobile-only button stores index 1 at
        // once, with no OK tap.
        clickRow(list, 2);
        ((RadioButton) shadowOf(dialog()).getView().findViewById(R.id.radioButtonMobileOnly)).setChecked(true);
        assertEquals(1, uploadPrefs.getInt(context.getString(R.string.WhenToSync), 0));
        // Fresh row views reread the preferences, so they show the new summary and switch states.
        assertEquals(context.getString(R.string.MobileOnly), text(row(list, 2), R.id.textViewSettingsSummary));
        assertFalse(((SwitchCompat) row(list, 1).findViewById(R.id.checkBoxSettings)).isChecked());
        assertTrue(((SwitchCompat) row(list, 3).findViewById(R.id.checkBoxSettings)).isChecked());
    }

    @Test
    public void uploadSavedOrUnsavedShowsTheUpgradeAlert() {
        CloudSettings settings = cloudSettings(0).get();
        shadowOf(settings).clickMenuItem(R.id.CloudUploadSaveRec);
        assertEquals(context.getString(R.string.upgradeAlert), shadowOf(dialog()).getMessage());
    }

    @Test
    public void autoSyncUploadsARecordedCallOnTheChosenConnection() {
        // Turns auto sync on after logging in to Dropbox. WhenToSync stays at its default 0, Wi-Fi
        // only.
        clickRow(list(dropboxLoggedIn().get()), 3);
        // startAppGranted opens the inbox. recorder then runs the service it asked for and returns
        // the phone used to drive calls.
        ShadowTelephonyManager phone = recorder(startAppGranted());
        File dropbox = new File(Environment.getExternalStorageDirectory(), "Dropbox");

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        call(phone, "5551234", 1);
        // On mobile data the recording is not sent, and the Dropbox folder is not even created.
        assertFalse(dropbox.exists());
        setNetwork(ConnectivityManager.TYPE_WIFI);
        call(phone, "5559876", 1);
        idle();
        // Two files: the upload after the Wi-Fi call also sends the earlier recording, which was
        // still marked not uploaded.
        assertEquals(2, dropbox.list().length);
    }
}
