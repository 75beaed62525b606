/*
 * Gates the app behind an optional PIN before opening either the main screen or the save screen.
 * onCreate applies the saved language. When PIN login is off, it forwards at once and finishes.
 * Otherwise the password field's editor action and the sign-in button both run attemptLogin.
 * attemptLogin compares the input with the PIN in the default shared preferences and, on a match,
 * opens the same target the bypass would pick from the saveActWidget extra.
 */
package com.torlavio.callrecorderforandroid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

public class LoginActivity extends AppCompatActivity {
    /**
     * Set in onCreate and read by attemptLogin and isPasswordCorrect.
     */
    private EditText passwordField;

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void openSaveActivity() {
        Intent intent = new Intent(this, SaveActivity.class);
        startActivity(intent);
    }

    /**
     * Empty input and a wrong PIN each set an error on the field and move focus back to it; only a
     * match opens the next screen. This activity is not finished on a match, so it stays in the
     * back stack beneath the opened screen.
     */
    private void attemptLogin() {
        View focusView = null;
        boolean cancel = false;

        passwordField.setError(null);

        if (TextUtils.isEmpty(passwordField.getText().toString())) {
            passwordField.setError(getString(R.string.error_invalid_password));
            focusView = passwordField;
            cancel = true;
        } else if (!isPasswordCorrect()) {
            passwordField.setError(getString(R.string.error_incorrect_password));
            focusView = passwordField;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            Intent intent = getIntent();
            // The saveActWidget extra picks the target: 0 or absent opens MainActivity, and any
            // other value opens SaveActivity.
            if (intent.getIntExtra(getString(R.string.saveActWidget), 0) == 0) {
                openMainActivity();
            } else {
                openSaveActivity();
            }
        }
    }

    /**
     * Exact string comparison between the field text and the PIN stored under the key resource.
     */
    private boolean isPasswordCorrect() {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(this);
        String pincode = sharedPref.getString(getString(R.string.key), "");

        return passwordField.getText().toString()
                .equals(pincode);
    }

    /**
     * After the normal back handling, compares the chosen language with the current default
     * locale's language; when SysDefault is chosen, the system language is used instead. If the
     * two differ, the whole process exits. matches treats its argument as a regular expression
     * over the whole string.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(this);

        String lang = sharedPref.getString(
                getString(R.string.AppLangPref),
                getString(R.string.SysDefault));
        if (lang.matches(getString(R.string.SysDefault))) {
            lang = Resources.getSystem().getConfiguration().locale.getLanguage();
        }
        if (!lang.matches(Locale.getDefault().getLanguage())) {
            System.exit(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(this);
        String languageToLoad = sharedPref.getString(getString(R.string.AppLangPref),
                getString(R.string.SysDefault));
        // Called before setContentView, ahead of any layout inflation.
        AppUtils.setAppLanguage(this, languageToLoad, new boolean[]{true});

        setContentView(R.layout.activity_login);

        sharedPref = PreferenceManager
                .getDefaultSharedPreferences(this);
        boolean isLoginEnabled = sharedPref.getBoolean(getString(R.string.isLoginEnabled), false);

        // With login off the user goes straight on and this screen finishes; onCreate still runs
        // to the end, so the views below are set up anyway.
        if (!isLoginEnabled) {
            Intent intent = getIntent();
            if (intent.getIntExtra(getString(R.string.saveActWidget), 0) == 0) {
                openMainActivity();
            } else {
                openSaveActivity();
            }
            finish();
        }

        TextView textViewAppName = findViewById(R.id.textViewAppName);
        textViewAppName.setText(R.string.app_name);

        TextView textViewAppVersion = findViewById(R.id.textViewAppVersion);
        textViewAppVersion.setText(getString(R.string.Version) + ": " + AppUtils.getAppVersion(this));

        passwordField = findViewById(R.id.password);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Either the keyboard's login action or IME_NULL, which a hardware Enter key
                // sends, submits just like the button.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        Button passwordButton = findViewById(R.id.email_sign_in_button);
        passwordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

    }

    /**
     * This override and onStop only call the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
