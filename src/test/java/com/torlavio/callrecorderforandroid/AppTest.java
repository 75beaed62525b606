package com.torlavio.callrecorderforandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: starting the app from its launcher and following the screens it opens,
 * dialogs, toasts, list rows and the network.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Context context;

    @Before
    public void setUpApp() {
        context = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** LoginActivity as the launcher starts it, then the screen it opens. */
    protected Activity start(Intent extras) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity login = Robolectric.buildActivity(LoginActivity.class, extras).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity screen = next == null ? login : open(next);
        idle();
        // The permission request shows as a started activity; the tests look past it.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return screen;
    }

    protected MainActivity startApp() {
        return (MainActivity) start(null);
    }

    /** The inbox with every permission granted. */
    protected MainActivity startAppGranted() {
        MainActivity main = startApp();
        String[] permissions = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[permissions.length];
        main.onRequestPermissionsResult(1, permissions, results);
        return main;
    }

    /** Picks a drawer item of the inbox. */
    protected static void drawer(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** The options menu, on the inbox's own toolbar or the theme's action bar. */
    protected static Menu menu(Activity activity) {
        Toolbar bar = activity.findViewById(R.id.toolbar);
        return (bar != null ? bar : activity.<Toolbar>findViewById(R.id.action_bar)).getMenu();
    }

    /** Starts the recorder the way MainActivity's StartupHelper asks for it. */
    protected ShadowTelephonyManager recorder(MainActivity main) {
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(CallRecorderService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(CallRecorderService.class, service).create().startCommand(0, 1);
        return shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    }

    /** An incoming call from number, or an outgoing one when number is null, lasting seconds. */
    protected static void call(ShadowTelephonyManager phone, String number, int seconds) {
        if (number != null) phone.setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
    }

    protected Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that from has just started, which must be of the given class. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return (T) open(next);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** For work on other threads, such as list filters. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    protected static void longClickRow(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        idle();
    }

    /** type: a ConnectivityManager network type, or -1 for none. */
    protected void setNetwork(int type) {
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }
}
