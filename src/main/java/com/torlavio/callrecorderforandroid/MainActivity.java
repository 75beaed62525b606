/*
 * Shows the inbox of recorded calls in a list and acts as the hub that opens the app's other
 * screens from a navigation drawer, the options menu and a dial button. onCreate sets up
 * preferences, permissions, the ad banner, the toolbar, and the drawer with a header switch that
 * stores whether call recording is on, then fills the list. onResume refreshes the list, and
 * onCreateOptionsMenu adds a search box that filters it as the text changes. From API 23 on, the
 * list is loaded only after onRequestPermissionsResult sees every permission granted. Below that,
 * onCreate loads it directly.
 */
package com.torlavio.callrecorderforandroid;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import java.util.Locale;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private SwitchCompat recordingSwitch = null;
    /**
     * Static and assigned at the start of onCreate. The recording switch listener and the
     * permission result handler read it later.
     */
    private static SharedPreferences prefs;
    /**
     * Fetched again in onResume. The search filter and the permission result handler also read it.
     */
    private ListView callListView;
    /**
     * Created in onCreate. onPause, onResume and onDestroy call it without a null check, so it
     * must be set before they run.
     */
    private AdHelper adManager;

    /**
     * Requests runtime permissions from API 23 on. Below that it returns at once and no result
     * callback arrives, so onCreate loads the call list itself instead.
     */
    private void requestAppPermissions(final String[] requestedPermissions, final int requestCode) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // onRequestPermissionsResult only acts on request code 1.
        requestPermissions(requestedPermissions, requestCode);
    }

    /**
     * Opens the app whose package name is in VoiceRecPackage if it is installed. Otherwise it
     * tries that app's store page through a market URI, and if starting that throws, it opens the
     * web link in VoiceRecLink.
     */
    private void openVoiceRecorder() {

        PackageManager manager = this.getPackageManager();
        Intent intent = manager.getLaunchIntentForPackage(getString(R.string.VoiceRecPackage));

        if (intent != null) {
            // NEW_TASK starts the other app in its own task rather than on top of this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        } else {
            Uri uri = Uri.parse("market://details?id=" + getString(R.string.VoiceRecPackage));
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (Exception e) {
                uri = Uri.parse(this.getString(R.string.VoiceRecLink));
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

    /**
     * Keeps a launch count in the default preferences and offers the rate dialog every tenth time.
     * The value written is the value read plus one. The first launch reads 0 and writes 1, and the
     * eleventh reads 10, shows the dialog and writes 1. After that the dialog returns every ten
     * launches, whenever the value read reaches 10 again.
     */
    private void countLaunch() {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        int counter = pref.getInt(getString(R.string.count), 0);
        if (counter >= 10) {
            //Reset counter
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(getString(R.string.count), 0);
            editor.apply();

            String title = getString(R.string.like);
            String msg = getString(R.string.likemsg);
            showRateDialog(this, title, msg, false);
            // Resetting the local copy makes the write below store 1, which replaces the 0 written
            // just above.
            counter = 0;
        }
        // Increment the counter
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(getString(R.string.count), counter + 1);
        editor.apply();

    }

    private void openStarred() {

        Intent intent = new Intent(this, StarredActivity.class);
        startActivity(intent);
    }

    private void openStorage() {

        Intent storageIntent = new Intent(this, StorageActivity.class);
        this.startActivity(storageIntent);
    }

    private void openCloud() {

        Intent intent = new Intent(this, CloudActivity.class);
        this.startActivity(intent);
    }

    private void openSaved() {

        Intent savedIntent = new Intent(this, SaveActivity.class);
        this.startActivity(savedIntent);
    }

    private void openRemarks() {

        Intent remarks = new Intent(this, RemarksActivity.class);
        this.startActivity(remarks);
    }

    private void openSearch() {

        Intent search = new Intent(this, SearchActivity.class);
        this.startActivity(search);
    }

    private void openSettings() {

        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        this.startActivity(settingsIntent);
    }

    private void openTodo() {

        Intent todoIntent = new Intent(this, TODOActivity.class);
        this.startActivity(todoIntent);
    }

    private void shareApp() {

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType(this.getString(R.string.text_plain));
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, MainActivity.this.getResources().getString(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, MainActivity.this.getResources().getString(R.string.link));
        MainActivity.this.startActivity(Intent.createChooser(sharingIntent, MainActivity.this.getResources().getString(R.string.via)));
    }

    /**
     * Builds the rate prompt. Tapping outside does not close it. Rate opens this app's store page
     * and shows any thrown message as a short toast, and Later only lets the dialog close.
     */
    public void showRateDialog(Context context, String title, String message, Boolean cancelable) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        AlertDialog ad = alertDialog.create();
        ad.setTitle(title);
        ad.setMessage(message);
        ad.setCanceledOnTouchOutside(false);
        ad.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.rate), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                try {
                    openMarketPage();
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        ad.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.Later), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        ad.show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Each known id opens its screen or action, while the inbox id and any other id do
        // nothing. In every case the drawer is closed and true is returned, so the tapped item is
        // shown as selected.
        int id = item.getItemId();
        if (id == R.id.nav_inbox) {
            // Already on the inbox
        } else if (id == R.id.nav_saved) {

            openSaved();
        } else if (id == R.id.nav_remarks) {
            openRemarks();
        } else if (id == R.id.nav_todo) {
            openTodo();
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_rate) {
            openMarketPage();
        } else if (id == R.id.nav_search) {
            openSearch();
        } else if (id == R.id.nav_settings) {
            openSettings();
        } else if (id == R.id.nav_sync) {
            openCloud();
        } else if (id == R.id.nav_storage) {
            openStorage();
        } else if (id == R.id.nav_pro) {
            openProPage();
        } else if (id == R.id.nav_star) {
            openStarred();
        } else if (id == R.id.nav_voice) {
            openVoiceRecorder();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Tries the store app with this package's id. If no app handles the market URI, startActivity
     * throws and the web link from the link string is opened instead.
     */
    public void openMarketPage() {

        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (Exception e) {
            uri = Uri.parse(this.getString(R.string.link));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public void openProPage() {

        Uri uri = Uri.parse(getString(R.string.linkpro));
        Intent goToLink = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToLink);
        } catch (Exception e) {
            // No app opens the link: the message is shown as a toast, as the rate dialog does.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer, and only leaves the screen when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();

            // After leaving, the chosen app language is compared with the process default
            // language, and a stored SysDefault value is first replaced by the system language.
            // When the two differ and the login option is off, the whole process ends with
            // System.exit. For example, a preference of fr against a default locale of en ends the
            // process.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            String Language = sharedPref.getString(getString(R.string.AppLangPref), getString(R.string.SysDefault));

            // matches treats the argument as a regular expression that must match the whole
            // string.
            if (Language.matches(getString(R.string.SysDefault))) {
                Language = Resources.getSystem().getConfiguration().locale.getLanguage();
            }

            String defaultLang = Locale.getDefault().getLanguage();

            if (!Language.matches(defaultLang)) {
                boolean isLoginEnabled = sharedPref.getBoolean(getString(R.string.isLoginEnabled), false);
                if (!isLoginEnabled) {

                    System.exit(0);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("TAG", "onCreate: 1");
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        setContentView(R.layout.activity_main);

        Log.d("TAG", "onCreate: 2");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            // From API 28 on, an outgoing recording delay of 0 is replaced by 5. That 0 is also
            // what is read when nothing is stored. Any other stored value is kept.
            int delay = prefs.getInt(getString(R.string.outRecDelay), 0);
            if (delay == 0) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(getString(R.string.outRecDelay), 5);
                editor.apply();
            }

            // Also from API 28 on, a dialog asking to enable notifications appears each time they
            // are off.
            boolean enabled = AppUtils.isNotificationEnabled(this);
            if (!enabled) {
                AppUtils.showNotificationDialog(this, getString(R.string.Notification_Settings), getString(R.string.Enable_Notifications));
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            // All of these go in one request. The result handler treats a single denial as a
            // failure of the whole set.
            String[] permissionsRequired = new String[]{
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS
            };

            Log.d("TAG", "onCreate: 3");
            requestAppPermissions(permissionsRequired, 1);
            Log.d("TAG", "onCreate: 4");
        }

        Log.d("TAG", "onCreate: 5");

        // The banner goes into the view with id content_main_ID.
        adManager = new AdHelper(this);
        adManager.loadBottomBanner(this, R.id.content_main_ID, R.string.ad_unit_id_Inbox);

        Log.d("TAG", "onCreate: 5a");
        AppUtils.initialize(this);
        Log.d("TAG", "onCreate: 5b");

        Toolbar toolbar = findViewById(R.id.toolbar);

        this.setSupportActionBar(toolbar);

        Log.d("TAG", "onCreate: 6");
        FloatingActionButton fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Opens the dialer with no number filled in. Any failure to start it is only
                    // printed.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.tel) + ":"));
                    startActivity(dialIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Log.d("TAG", "onCreate: 7");

        // The toggle links the toolbar's navigation button to the drawer. syncState then sets the
        // icon to match whether the drawer is open or closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        //noinspection deprecation
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Inbox is marked checked here and again in onResume, because this screen is the inbox.
        navigationView.setCheckedItem(R.id.nav_inbox);
        View header = navigationView.getHeaderView(0);

        Log.d("TAG", "onCreate: 8");
        try {
            // The switch starts from the stored flag, which defaults to on, and is set before its
            // listener is added, so this first setChecked does not write back. Each later change
            // stores the new value. Any exception here is shown as a long toast instead of
            // stopping onCreate.
            this.recordingSwitch = header.findViewById(R.id.switch1);
            boolean isCallRecordrOn = prefs.getBoolean(this.getString(R.string.iscallRecordingOn), true);
            this.recordingSwitch.setChecked(isCallRecordrOn);

            this.recordingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(MainActivity.this.getString(R.string.iscallRecordingOn), isChecked);
                    editor.apply();
                }
            });

        } catch (Exception e) {

            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        Log.d("TAG", "onCreate: 9");
        callListView = findViewById(R.id.listView3);
        // Multiple choice lets several rows be checked at once.
        callListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        AppUtils.refreshList(callListView, this);

        this.countLaunch();

        Log.d("TAG", "onCreate: 10");
        new StartupHelper(this);

        // Below API 23 there is no permission callback, so the list is loaded here. From 23 on,
        // the callback loads it once every result is granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AppUtils.loadCallList(this, callListView, true);
        }

        // When the stored flag is off, a long toast near the top, 75 pixels down, says that
        // recording is disabled.
        boolean recordCallEnabled = prefs.getBoolean(this.getString(R.string.iscallRecordingOn), true);
        if (!recordCallEnabled) {

            Toast toast = Toast.makeText(this, getString(R.string.callRecordDisabled), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 75);
            toast.show();
        }

        Log.d("TAG", "onCreate: 11");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Associate searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search view takes its settings from this activity's searchable configuration. Each
        // text change filters the inbox again. Returning false from both callbacks keeps the
        // view's default handling, so a submitted query still goes to the configured search.
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.searchinbox));
        searchView.setIconifiedByDefault(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                AppUtils.filterList(callListView, MainActivity.this, newText);
                return false;
            }
        });

        return true;
    }

    @Override
    protected void onDestroy() {

        adManager.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Settings and search return true. For upgrade, the pro page opens and then the default
        // branch also runs, so the result comes from the superclass, as it does for every other
        // id.
        boolean retVal = true;

        switch (item.getItemId()) {

            case R.id.action_settings:
                this.openSettings();
                break;

            case R.id.action_search:
                onSearchRequested();
                break;

            case R.id.action_upgrade:
                this.openProPage();
                // falls through

            default:
                retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }

    @Override
    protected void onPause() {

        adManager.pause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only on request code 1, and only when results arrived. An empty result array, which
        // a cancelled request gives, changes nothing.
        switch (requestCode) {

            case 1:

                if (grantResults.length > 0) {

                    // Becomes true at the first denied entry, where the loop stops, so one denial
                    // marks the whole request as denied.
                    boolean permissionDenied = false;
                    for (int i = 0; i < grantResults.length; i++) {

                        permissionDenied = (grantResults[i] == PackageManager.PERMISSION_DENIED);
                        if (permissionDenied) {

                            break;
                        }
                    }

                    // For each permission still denied, a missing rationale sets the stored
                    // never-ask flag to true and stops the scan. A denied permission that still
                    // allows a rationale sets the flag to false. The flag therefore ends with the
                    // value of the last denied permission checked. For example, A denied with a
                    // rationale and then B denied without one gives false and then true.
                    for (int i = 0; i < permissions.length; i++) {

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                            int result = ContextCompat.checkSelfPermission(this, permissions[i]);
                            boolean showRationale = shouldShowRequestPermissionRationale(permissions[i]);

                            if (result == PackageManager.PERMISSION_DENIED) {

                                // user denied flagging NEVER ASK AGAIN

                                if (!showRationale) {

                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putBoolean(getString(R.string.NeverAskAgainPermission), true);
                                    editor.apply();
                                    break;
                                } else {

                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putBoolean(getString(R.string.NeverAskAgainPermission), false);
                                    editor.apply();
                                }
                            }
                        }
                    }

                    // Any denial shows the permission dialog. With every result granted, the call
                    // list is loaded.
                    if (permissionDenied) {

                        AppUtils.showPermissionDialog(this, getString(R.string.PermissionRequiredTitle), getString(R.string.PermissionRequiredMSG));
                    } else {

                        AppUtils.loadCallList(this, callListView, true);
                    }
                }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Marks the inbox entry as checked again when coming back from another screen.
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.nav_inbox);

        callListView = findViewById(R.id.listView3);
        // Keeps the first visible row across the refresh so the list does not jump to the top. If
        // row 12 was first on screen before the refresh, it is first again afterwards.
        int startIndex = callListView.getFirstVisiblePosition();
        AppUtils.refreshList(callListView, this);
        callListView.setSelection(startIndex);

        adManager.resume();
    }

    @Override
    public boolean onSearchRequested() {

        // Opens the search UI with no preset query, nothing selected, an empty extra data bundle,
        // and a local rather than global search.
        this.startSearch(null, false, new Bundle(), false);
        return true;
    }
}
