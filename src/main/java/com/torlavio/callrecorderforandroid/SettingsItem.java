/*
 * Holds one settings row's type, title and summary. A row with a switch also holds a
 * SharedPreferences file, a key and a default, and reads its state from them whenever asked.
 */
package com.torlavio.callrecorderforandroid;

import android.content.SharedPreferences;

/**
 * One row of a settings list. A switch row reads its stored value each time it is shown.
 */
public class SettingsItem {
    private final int itemType;
    private final String title;
    private String summary;
    private final SharedPreferences prefs;
    private final String switchKey;
    private final boolean switchDefault;

    public SettingsItem(int itemType, String title, String summary) {
        // No preferences or key are given, so hasSwitch is false for these rows.
        this(itemType, title, summary, null, null, false);
    }

    public SettingsItem(int itemType, String title, String summary, SharedPreferences prefs, String switchKey,
                        boolean switchDefault) {
        this.itemType = itemType;
        this.title = title;
        this.summary = summary;
        this.prefs = prefs;
        this.switchKey = switchKey;
        this.switchDefault = switchDefault;
    }

    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean hasSwitch() {
        // Only the key decides. Call isChecked only when this is true, since prefs is null
        // otherwise.
        return switchKey != null;
    }

    public boolean isChecked() {
        return prefs.getBoolean(switchKey, switchDefault);
    }
}
