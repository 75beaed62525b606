/*
 * Lists the app's settings rows from SettingsItems.getAppItems and acts on taps. The language row
 * opens a single-choice dialog. The login row switches off directly, or asks for a PIN before
 * switching on. Choices are written to the default SharedPreferences, the same file the rows read,
 * and the adapter is then redrawn so that summaries and switches show the stored values.
 */
package com.torlavio.callrecorderforandroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The app's settings: its language (applied at the next start) and login with a PIN.
 */
public class SettingsActivity extends AppCompatActivity {

    private SharedPreferences prefs;
    private SettingsAdapter settingsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ListView listView = findViewById(R.id.listViewItems);
        // The cast holds because getAppItems builds its list as an ArrayList.
        settingsAdapter = new SettingsAdapter(this, R.layout.settings_layout,
                (ArrayList<SettingsItem>) SettingsItems.getAppItems(this));
        listView.setAdapter(settingsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettingsItem item = (SettingsItem) parent.getItemAtPosition(position);
                // getAppItems gives only types 1 and 2, so every other tap here is the login row.
                if (item.getItemType() == 1) {
                    showLanguageDialog(position);
                } else if (item.isChecked()) {
                    // Turning login off clears only the flag; the stored PIN stays.
                    prefs.edit().putBoolean(getString(R.string.isLoginEnabled), false).apply();
                    // The switch reads its preference on each bind, so a redraw is enough to show
                    // the new state.
                    settingsAdapter.notifyDataSetChanged();
                } else {
                    showPinDialog();
                }
            }
        });
    }

    private void showLanguageDialog(final int position) {
        final String[] codes = getResources().getStringArray(R.array.LanguageCodes);
        final String[] names = new String[codes.length];
        int checked = 0;
        String current = prefs.getString(getString(R.string.AppLangPref), getString(R.string.SysDefault));
        for (int i = 0; i < codes.length; i++) {
            names[i] = SettingsItems.languageName(this, codes[i]);
            // checked stays 0 when the stored code matches none in the array.
            if (codes[i].equals(current)) checked = i;
        }
        new AlertDialog.Builder(this).setTitle(R.string.Language)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The preference keeps the code, while the row's summary shows the
                        // language's name.
                        prefs.edit().putString(getString(R.string.AppLangPref), codes[which]).apply();
                        settingsAdapter.updateSummary(names[which], position);
                        // A single-choice list has no OK button here, so the pick is final and the
                        // dialog closes at once.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.Cancel, null).show();
    }

    /**
     * Login turns on only with a PIN; an empty one is refused.
     */
    private void showPinDialog() {
        final EditText pinEdit = new EditText(this);
        // Number input with the password variation: digits only, shown masked.
        pinEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(this).setTitle(R.string.LoginPin).setView(pinEdit)
                .setPositiveButton(R.string.Save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pin = pinEdit.getText().toString();
                        // By this point the dialog has already closed, since an AlertDialog button
                        // dismisses it. An empty PIN therefore leaves login off, and the user must
                        // open the dialog again.
                        if (pin.isEmpty()) {
                            AppUtils.showMessage(getString(R.string.error_invalid_password), SettingsActivity.this);
                            return;
                        }
                        // PIN and flag go in one edit, so they are stored together.
                        prefs.edit().putString(getString(R.string.key), pin)
                                .putBoolean(getString(R.string.isLoginEnabled), true).apply();
                        settingsAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.Cancel, null).show();
    }
}
