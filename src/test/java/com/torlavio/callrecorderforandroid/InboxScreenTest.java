/*
 * Exercises the inbox screen under Robolectric. Each test boots MainActivity with startApp and
 * then drives the drawer, the recording switch, the buttons, the menus and the permission
 * callbacks. It then checks the intents the activity queued, the dialogs and toasts it raised, and
 * the values it wrote to the default SharedPreferences. The settings, clickSetting, enterPin and
 * login helpers chain into one path: from the inbox to the settings list, through its PIN and
 * language dialogs, and on to LoginActivity. prefs is the store the app writes, so assertions on
 * it see what a click saved.
 */
package com.torlavio.callrecorderforandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InboxScreenTest extends AppTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private Intent next(Activity activity) {
        // Takes the next queued intent from Robolectric, or null when none is pending; each call
        // consumes one, so a test reads it once per action.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startsOnTheInboxWhenLoginIsOff() {
        MainActivity main = startApp();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Thirteen matches the eight screen ids plus the inbox, share, rate, pro and voice ids
        // used in the next test.
        assertEquals(13, nav.getMenu().size());
        assertNotNull(nav.getHeaderView(0).findViewById(R.id.switch1));
        assertNotNull(main.getSupportActionBar());
        // No recording is added before startApp, so the list has no rows.
        assertEquals(0, main.<ListView>findViewById(R.id.listView3).getCount());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        MainActivity main = startApp();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The two arrays are parallel: screens[i] must open classes[i], so a new drawer item needs
        // an entry at the same index in both.
        int[] screens = {R.id.nav_saved, R.id.nav_remarks, R.id.nav_todo, R.id.nav_search, R.id.nav_settings,
                R.id.nav_sync, R.id.nav_storage, R.id.nav_star};
        Class<?>[] classes = {SaveActivity.class, RemarksActivity.class, TODOActivity.class, SearchActivity.class,
                SettingsActivity.class, CloudActivity.class, StorageActivity.class, StarredActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // The drawer is reopened without animation before each pick, because the previous pick
            // closed it.
            drawer.openDrawer(GravityCompat.START, false);
            drawer(main, screens[i]);
            assertEquals(classes[i].getName(), next(main).getComponent().getClassName());
            // Closing animates through the drawer's scroller, so the loop advances the main looper
            // 20 ms at a time and calls computeScroll to move it on. It gives up after 100 steps,
            // 2 seconds of fake time, and leaves the assertion to fail.
            for (int step = 0; step < 100 && drawer.isDrawerOpen(GravityCompat.START); step++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                drawer.computeScroll();
            }
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
        // Picking the inbox while already on it starts nothing.
        drawer(main, R.id.nav_inbox);
        assertNull(next(main));

        drawer(main, R.id.nav_share);
        // The started intent carries the shared one in EXTRA_INTENT, as a chooser does, so type
        // and text are read from that inner intent.
        Intent share = next(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(main.getString(R.string.link), share.getStringExtra(Intent.EXTRA_TEXT));
        drawer(main, R.id.nav_rate);
        assertEquals("market://details?id=" + main.getPackageName(), next(main).getDataString());
        drawer(main, R.id.nav_pro);
        assertEquals(main.getString(R.string.linkpro), next(main).getDataString());
        drawer(main, R.id.nav_voice);
        assertEquals("market://details?id=" + main.getString(R.string.VoiceRecPackage), next(main).getDataString());
    }

    @Test
    public void recordingSwitchIsStoredAndOffIsToldAtStart() {
        MainActivity main = startApp();
        // The read below defaults to true, so it only passes if the click really stored false.
        main.<SwitchCompat>findViewById(R.id.switch1).performClick();
        assertFalse(prefs.getBoolean(main.getString(R.string.iscallRecordingOn), true));
        // A second start reads the stored flag back, leaves the switch unchecked and toasts that
        // recording is disabled.
        main = startApp();
        assertFalse(main.<SwitchCompat>findViewById(R.id.switch1).isChecked());
        assertEquals(main.getString(R.string.callRecordDisabled), toast());
    }

    @Test
    public void plusButtonOpensTheDialer() {
        MainActivity main = startApp();
        main.findViewById(R.id.fab).performClick();
        assertEquals(Intent.ACTION_DIAL, next(main).getAction());
    }

    @Test
    public void eleventhStartAsksForARating() {
        // Ten starts raise no dialog and the eleventh raises the rating prompt; the stored count
        // is then 1, not 11, so it is expected to restart once the prompt is shown.
        for (int i = 0; i < 10; i++) startApp();
        assertNull(dialog());
        startApp();
        assertEquals(context.getString(R.string.like), shadowOf(dialog()).getTitle());
        assertEquals(1, prefs.getInt(context.getString(R.string.count), 0));
    }

    @Test
    public void permissionAnswers() {
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.listView3);
        // The permissions MainActivity asked for at start; until they are answered, the list gets
        // no adapter.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertNull(list.getAdapter());

        // New int arrays hold 0, which is PERMISSION_GRANTED, so only the first permission is
        // denied here.
        int[] results = new int[asked.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(1, asked, results);
        assertNull(list.getAdapter());
        // A denial stores the NeverAskAgainPermission flag, and the dialog it raises leads to the
        // app details settings from its positive button.
        assertTrue(prefs.getBoolean(main.getString(R.string.NeverAskAgainPermission), false));
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(main).getAction());

        // An all-zero array grants every permission, and only then is the adapter set.
        main.onRequestPermissionsResult(1, asked, new int[asked.length]);
        assertNotNull(list.getAdapter());
    }

    @Test
    public void permissionDialogOnlyClosesBeforeNeverAskAgain() {
        MainActivity main = startApp();
        // With no never-ask flag stored, the positive button only closes the dialog and no
        // settings intent is started.
        AppUtils.showPermissionDialog(main, "", "");
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertNull(next(main));
    }

    @Test
    public void notificationsOffShowTheNotificationDialog() {
        // Notifications are reported off before start, which is what makes MainActivity open the
        // notification settings dialog.
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity main = startApp();
        AlertDialog dialog = dialog();
        assertEquals(main.getString(R.string.Notification_Settings), shadowOf(dialog).getTitle());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next(main).getAction());
    }

    @Test
    public void optionsMenuOpensSettingsAndTheProPage() {
        MainActivity main = startApp();
        // onOptionsItemSelected is called directly with items from the inflated menu rather than
        // through a click.
        main.onOptionsItemSelected(menu(main).findItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), next(main).getComponent().getClassName());
        main.onOptionsItemSelected(menu(main).findItem(R.id.action_upgrade));
        assertEquals(main.getString(R.string.linkpro), next(main).getDataString());
    }

    /**
     * Opens SettingsActivity as a user would, from the inbox drawer, and returns the activity that
     * was started.
     */
    private SettingsActivity settings() {
        MainActivity main = startApp();
        drawer(main, R.id.nav_settings);
        return follow(main, SettingsActivity.class);
    }

    private static void clickSetting(SettingsActivity settings, int position) {
        // In the tests below, row 0 of the settings list is the language and row 1 is the PIN
        // login toggle.
        clickRow(settings.findViewById(R.id.listViewItems), position);
    }

    private static void enterPin(String pin) {
        ((EditText) shadowOf(dialog()).getView()).setText(pin);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
    }

    private static void login(Activity login, String pin) {
        login.<EditText>findViewById(R.id.password).setText(pin);
        login.findViewById(R.id.email_sign_in_button).performClick();
    }

    @Test
    public void pinLogin() {
        SettingsActivity settings = settings();
        clickSetting(settings, 1);
        // An empty PIN is refused with a toast and login stays off; the next try with 1234 turns
        // it on.
        enterPin("");
        assertEquals(context.getString(R.string.error_invalid_password), toast());
        assertFalse(prefs.getBoolean(context.getString(R.string.isLoginEnabled), false));
        clickSetting(settings, 1);
        enterPin("1234");

        // With login on, a launch with no intent brings up LoginActivity in place of the inbox.
        Activity login = start(null);
        assertTrue(login instanceof LoginActivity);
        EditText password = login.findViewById(R.id.password);
        // An empty entry and a wrong PIN put different messages on the field's error.
        login(login, "");
        assertEquals(context.getString(R.string.error_invalid_password), password.getError().toString());
        login(login, "9999");
        assertEquals(context.getString(R.string.error_incorrect_password), password.getError().toString());
        login(login, "1234");
        follow(login, MainActivity.class);

        // With the saveActWidget extra, the same correct PIN forwards to SaveActivity instead of
        // the inbox.
        login = start(new Intent(context, LoginActivity.class).putExtra(context.getString(R.string.saveActWidget), 1));
        login(login, "1234");
        follow(login, SaveActivity.class);

        // Clicking row 1 again turns login off, so the next launch goes straight to MainActivity.
        clickSetting(settings, 1);
        assertTrue(start(null) instanceof MainActivity);
    }

    @Test
    public void chosenLanguageIsAppliedAtTheNextStart() {
        SettingsActivity settings = settings();
        clickSetting(settings, 0);
        // Item 3 of the list stores the code fr, and the settings row's summary shows its name.
        shadowOf(dialog()).clickOnItem(3);
        assertEquals("fr", prefs.getString(context.getString(R.string.AppLangPref), ""));
        assertEquals("français", text(row(settings.findViewById(R.id.listViewItems), 0), R.id.textViewSettingsSummary));
        // The chosen locale is only seen once the app starts again.
        assertEquals("fr", startApp().getResources().getConfiguration().locale.getLanguage());
    }
}
