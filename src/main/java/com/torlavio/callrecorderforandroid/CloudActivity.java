/*
 * Screen listing the cloud targets; tapping a row opens CloudSettings with the target's number in
 * the id extra.
 */
package com.torlavio.callrecorderforandroid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the cloud targets; a tap opens CloudSettings for it, 1 Dropbox or 2 Google Drive.
 */
public class CloudActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        ListView listView = findViewById(R.id.listViewItems);
        // The array order fixes the numbers sent: reordering it changes which target each row
        // opens.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.Dropbox), getString(R.string.GoogleDrive)}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CloudActivity.this, CloudSettings.class);
                // Row 0 becomes 1 and row 1 becomes 2, the same values CallRecorderService reads
                // as CloudType.
                intent.putExtra(getString(R.string.id), position + 1);
                startActivity(intent);
            }
        });
    }
}
