/*
 * Shows every recording through loadCallList and narrows the list with filterList each time the
 * search text changes.
 */
package com.torlavio.callrecorderforandroid;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Searches all recordings, saved or not, by name or number as the user types.
 */
public class SearchActivity extends RecordingListActivity {

    private EditText searchField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchField = findViewById(R.id.editTextSearch);
        searchField.setVisibility(View.VISIBLE);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Only afterTextChanged acts, so the filter runs once per edit with the whole current
            // text.
            @Override
            public void afterTextChanged(Editable s) {
                AppUtils.filterList(listView, SearchActivity.this, s.toString());
            }
        });
    }

    @Override
    protected void loadList() {
        AppUtils.loadCallList(this, listView, false);
        // Reapplies the text already typed after each reload, so a refreshed list keeps the
        // current search instead of showing every row.
        AppUtils.filterList(listView, this, searchField.getText().toString());
    }
}
