/*
 * Builds the SettingsItem lists for the cloud screen and the app settings screen from stored
 * preferences, and names languages for their rows. Each row carries one of the item type codes
 * listed above, which SettingsActivity checks through getItemType to tell which row was tapped.
 */
package com.torlavio.callrecorderforandroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The rows of the settings lists. Cloud rows: 31 Dropbox login, 32 Dropbox logout, 33 Google Drive
 * login, 34 Google Drive logout, 35 mobile-data warning, 36 when to sync, 37 auto sync. App rows:
 * 1 language, 2 login with a PIN.
 */
public class SettingsItems {

    public static List<SettingsItem> getCloudItems(Context context, int cloudType, boolean loggedIn) {
        ArrayList<SettingsItem> items = new ArrayList<>();
        // cloudType 1 is Dropbox; any other value is Google Drive.
        String cloud = context.getString(cloudType == 1 ? R.string.Dropbox : R.string.GoogleDrive);
        // When logged out, only the login row is listed, as type 31 or 33.
        if (!loggedIn) {
            items.add(new SettingsItem(cloudType == 1 ? 31 : 33, context.getString(R.string.Login), cloud));
            return items;
        }
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.CloudUploadSetting), Context.MODE_PRIVATE);
        items.add(new SettingsItem(cloudType == 1 ? 32 : 34, context.getString(R.string.Logout), cloud));
        // The mobile-data warning defaults to on, and auto sync below defaults to off.
        items.add(new SettingsItem(35, context.getString(R.string.MobileDataWarning), "",
                prefs, context.getString(R.string.enableMobileDataWarn), true));
        // The stored index picks the summary: 0 gives Wifi (the default), 1 gives MobileOnly and 2
        // gives WifiMobile. A value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        int[] whenToSync = {R.string.Wifi, R.string.MobileOnly, R.string.WifiMobile};
        items.add(new SettingsItem(36, context.getString(R.string.Choose_When_Sync),
                context.getString(whenToSync[prefs.getInt(context.getString(R.string.WhenToSync), 0)])));
        items.add(new SettingsItem(37, context.getString(R.string.AutoSync), "",
                prefs, context.getString(R.string.enableAutoSync), false));
        return items;
    }

    public static List<SettingsItem> getAppItems(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<SettingsItem> items = new ArrayList<>();
        // When no language is stored, SysDefault is used, and languageName turns it into the
        // system-language text.
        items.add(new SettingsItem(1, context.getString(R.string.Language), languageName(context,
                prefs.getString(context.getString(R.string.AppLangPref), context.getString(R.string.SysDefault)))));
        items.add(new SettingsItem(2, context.getString(R.string.LoginPin), "",
                prefs, context.getString(R.string.isLoginEnabled), false));
        return items;
    }

    /**
     * A language code's name in that language; SysDefault reads "System language".
     */
    public static String languageName(Context context, String code) {
        // SysDefault is a marker, not a locale, so it is caught before a Locale is built. A null
        // code throws here.
        if (code.equals(context.getString(R.string.SysDefault))) {
            return context.getString(R.string.SystemLanguage);
        }
        Locale locale = new Locale(code);
        // Naming the language in its own locale gives, for example, français for fr.
        return locale.getDisplayLanguage(locale);
    }
}
