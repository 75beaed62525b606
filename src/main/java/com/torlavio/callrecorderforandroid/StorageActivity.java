/*
 * Shows the recording folder's statistics and lets the user choose a new folder through a
 * folder-browser dialog. The browser keeps the folder it is viewing in currentPath, and its up,
 * item-click and new-folder actions each rewrite currentPath and rebuild the list from
 * FileLister.listFolders. Only the select button saves currentPath to preferences; it then
 * relaunches the activity so onCreate recomputes the figures for the new folder. The delete, share
 * and save buttons all show the same upgrade alert.
 */
package com.torlavio.callrecorderforandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the recording folder's path, file count, total size and free space, and lets the user
 * browse for another folder. prefs and currentPath are static so the static dialog methods can
 * reach them; prefs is assigned in onCreate and must be set before showFolderDialog runs.
 */
public class StorageActivity extends AppCompatActivity {
    private TextView freeSpaceView;
    private TextView fileCountView;
    private TextView pathView;
    private TextView totalSizeView;
    private static SharedPreferences prefs;
    /**
     * Paths this class builds end with "/", and the new-folder action relies on that when it
     * appends a name.
     */
    private static String currentPath;
    private AdHelper adHelper;

    /**
     * Reloads currentPath from preferences each time the dialog opens, so browsing from an earlier
     * dialog that was never saved is dropped. context must be an Activity, because it is cast to
     * reach its layout inflater.
     */
    public static void showFolderDialog(final Context context, final String title) {
        currentPath = prefs.getString(context.getString(R.string.storePath), Environment.getExternalStorageDirectory().toString() + "/" + context.getString(R.string.app_name) + "/");
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(title);
        View rowView = ((Activity) context).getLayoutInflater().inflate(R.layout.folder_layout, null);
        dialog.setView(rowView);
        final TextView pathTextView = rowView.findViewById(R.id.textViewCurentDir);
        pathTextView.setText(currentPath);
        final ListView listView = rowView.findViewById(R.id.listViewFolder);
        ImageButton buttonUp = rowView.findViewById(R.id.imageButtonUp);
        buttonUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the parent by joining every element except the first, which is the empty
                // string before the leading slash, and the last. For example,
                // "/storage/emulated/0/App/" splits into "", "storage", "emulated", "0", "App"
                // (split drops trailing empties), giving "/storage/emulated/0/". For "/" the array
                // is empty and the result stays "/".
                String[] pathElement = currentPath.split("/");
                String up = "";
                for (int i = 1; i < pathElement.length - 1; i++) up += "/" + pathElement[i];
                up += "/";
                Log.d("dir", up);
                currentPath = up;
                // Each navigation step replaces the adapter with a new listing rather than
                // changing the old one.
                ArrayList<FolderEntry> folder = (ArrayList<FolderEntry>) FileLister.listFolders(currentPath);
                FolderAdapter adapter = new FolderAdapter(context, R.layout.folder_content_layout, folder);
                listView.setAdapter(adapter);
                pathTextView.setText(currentPath);
            }
        });
        ImageButton buttonSelect = rowView.findViewById(R.id.imageButtonSelect);
        buttonSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the browsed path, then finishes the activity and starts it again with the
                // same intent, so the path, count and size labels are rebuilt for the chosen
                // folder.
                prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(context.getString(R.string.storePath), currentPath);
                editor.apply();
                Intent intent = ((Activity) context).getIntent();
                ((Activity) context).finish();
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        ImageButton buttonAdd = rowView.findViewById(R.id.imageButtonAdd);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the list and the path label so the child dialog can refresh them after it
                // creates a folder.
                showNewFolderDialog(context, context.getString(R.string.New_Folder), listView, pathTextView);
            }
        });
        ArrayList<FolderEntry> folder = (ArrayList<FolderEntry>) FileLister.listFolders(currentPath);
        FolderAdapter adapter = new FolderAdapter(context, R.layout.folder_content_layout, folder);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a folder moves into it and lists that folder's subfolders.
                FolderEntry folderEntry = (FolderEntry) parent.getItemAtPosition(position);
                currentPath = folderEntry.getPath();
                ArrayList<FolderEntry> folder = (ArrayList<FolderEntry>) FileLister.listFolders(currentPath);
                FolderAdapter adapter = new FolderAdapter(context, R.layout.folder_content_layout, folder);
                listView.setAdapter(adapter);
                Log.d("path", "onItemClick: " + currentPath);
                pathTextView.setText(currentPath);
            }
        });
        dialog.show();
    }

    /**
     * Asks for a name and creates that folder under currentPath, then moves the browser into it.
     * Tapping outside does not close the dialog, so only Save with a valid name or Cancel closes
     * it.
     */
    private static void showNewFolderDialog(final Context context, final String title, final ListView listView, final TextView pathTextView) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(title);
        dialog.setCanceledOnTouchOutside(false);
        View rowView = ((Activity) context).getLayoutInflater().inflate(R.layout.new_folder_layout, null);
        dialog.setView(rowView);
        final EditText folderNameEdit = rowView.findViewById(R.id.editTextNewFolder);
        rowView.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset errors.
                folderNameEdit.setError(null);
                String folderName;
                // A null text counts as an empty name, and surrounding spaces are trimmed before
                // the empty check.
                folderName = folderNameEdit.getText() == null ? "" : folderNameEdit.getText().toString().trim(); //Trim spaces

                boolean cancel = false;
                View focusView = null;

                // Check for a non-empty folder name.
                if (TextUtils.isEmpty(folderName)) {
                    folderNameEdit.setError(context.getString(R.string.FolderError));
                    focusView = folderNameEdit;
                    cancel = true;
                }

                if (cancel) {
                    // There was an error; don't attempt save and focus the first
                    // form field with an error.
                    focusView.requestFocus();
                } else {
                    // Appends the trimmed name to currentPath. For example,
                    // "/storage/emulated/0/App/" plus "Calls" gives
                    // "/storage/emulated/0/App/Calls/".
                    String newDir = folderNameEdit.getText().toString().trim();
                    currentPath = currentPath + newDir + "/";
                    // mkdir creates only the last level, which already has a parent because
                    // currentPath was browsed to. If the folder exists, a toast says so, and the
                    // browser still moves into it.
                    File folder = new File(currentPath);
                    if (!folder.exists()) {
                        folder.mkdir();
                    } else {
                        Toast.makeText(context, context.getString(R.string.FolderExists), Toast.LENGTH_SHORT).show();
                    }
                    // Refreshes the parent dialog's list and label, which now show the new
                    // folder's own subfolders.
                    ArrayList<FolderEntry> folder2 = (ArrayList<FolderEntry>) FileLister.listFolders(currentPath);
                    FolderAdapter adapter = new FolderAdapter(context, R.layout.folder_content_layout, folder2);
                    listView.setAdapter(adapter);
                    pathTextView.setText(currentPath);
                    dialog.dismiss();
                }
            }
        });
        // Cancel leaves currentPath and the parent dialog unchanged.
        rowView.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);
        adHelper = new AdHelper(this);
        // The banner goes at the bottom of the storageLayoutAct RelativeLayout.
        adHelper.loadBottomBanner(this, R.id.storageLayoutAct, R.string.ad_unit_id_Storage);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The default folder is "<external storage>/<app name>/". The same expression appears in
        // showFolderDialog and in the reset button, so change all three together.
        currentPath = prefs.getString(getString(R.string.storePath), Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/");

        pathView = findViewById(R.id.textViewStoragePath);
        pathView.setText(currentPath);
        fileCountView = findViewById(R.id.textViewNoOfFile);
        // A missing folder is created before counting, so the free-space query has an existing
        // path. mkdir makes only the last level.
        File file = new File(currentPath);
        if (!file.exists()) {
            file.mkdir();
        }
        long size = 0;
        // listFiles returns null when the path is not a readable directory, and the count then
        // shows 0. The count includes subfolders as well as files.
        if (file.listFiles() == null) {
            fileCountView.setText(getString(R.string.No_of_Files) + ": 0");
        } else {
            fileCountView.setText(getString(R.string.No_of_Files) + ": " + file.listFiles().length);
            // Sums only the direct entries' File.length values; the contents of subfolders are not
            // added.
            for (File f : file.listFiles()) {
                size = size + f.length();
            }
        }

        //Size
        totalSizeView = findViewById(R.id.textViewTotalSize);
        // Integer division, scaled by 1024 while the value is above 1024, overwriting the label
        // each step. For example, 5,000,000 bytes gives 4882 KB, then 4 MB. A value of exactly
        // 1024 KB stays "1024 KB" because the test is strict.
        size = size / 1024;
        totalSizeView.setText(getString(R.string.Total_File_size) + ": " + String.valueOf(size) + " " + getString(R.string.KB));
        if (size > 1024) {
            size = size / 1024;
            totalSizeView.setText(getString(R.string.Total_File_size) + ": " + String.valueOf(size) + " " + getString(R.string.MB));
        }
        if (size > 1024) {
            size = size / 1024;
            totalSizeView.setText(getString(R.string.Total_File_size) + ": " + String.valueOf(size) + " " + getString(R.string.GB));
        }

        //Storage
        freeSpaceView = findViewById(R.id.textViewFreeSpace);
        // Free space on the partition holding the folder, shown in the same KB, MB or GB steps as
        // the total size.
        size = file.getFreeSpace() / 1024;
        freeSpaceView.setText(getString(R.string.Available_Space) + ": " + String.valueOf(size) + " " + getString(R.string.KB));
        if (size > 1024) {
            size = size / 1024;
            freeSpaceView.setText(getString(R.string.Available_Space) + ": " + String.valueOf(size) + " " + getString(R.string.MB));
        }
        if (size > 1024) {
            size = size / 1024;
            freeSpaceView.setText(getString(R.string.Available_Space) + ": " + String.valueOf(size) + " " + getString(R.string.GB));
        }
        // Reset saves the default path and updates the label only. currentPath and the count and
        // size labels keep their old values until the activity is created again.
        ImageButton buttonReset = findViewById(R.id.imageButtonReset);
        buttonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/";
                pathView.setText(path);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(getString(R.string.storePath), path);
                editor.apply();
            }
        });
        ImageButton buttonSelectFolder = findViewById(R.id.imageButtonBrowse);
        buttonSelectFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the browser with an empty title.
                showFolderDialog(StorageActivity.this, "");
            }
        });
        // This button and every following delete, share and save button only show the upgrade
        // alert; none of them touches recordings here.
        Button bDeleteAllRec = findViewById(R.id.buttonDeleteAll);
        bDeleteAllRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppUtils.showAlertDialog(StorageActivity.this, StorageActivity.this.getString(R.string.upgrade), StorageActivity.this.getString(R.string.upgradeAlert));
            }
        });
        Button bDeleteRec = findViewById(R.id.buttonDeleteRec);
        bDeleteRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppUtils.showAlertDialog(StorageActivity.this, StorageActivity.this.getString(R.string.upgrade), StorageActivity.this.getString(R.string.upgradeAlert));
            }
        });
        Button bDeleteRecSaved = findViewById(R.id.buttonDeleteRecSaved);
        bDeleteRecSaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppUtils.showAlertDialog(StorageActivity.this, StorageActivity.this.getString(R.string.upgrade), StorageActivity.this.getString(R.string.upgradeAlert));
            }
        });
        Button bShareAllRec = findViewById(R.id.buttonShareAllRec);
        bShareAllRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppUtils.showAlertDialog(StorageActivity.this, StorageActivity.this.getString(R.string.upgrade), StorageActivity.this.getString(R.string.upgradeAlert));
            }
        });
        Button bShareAllIncRec = findViewById(R.id.buttonShareAllIncRec);
        bShareAllIncRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppUtils.showAlertDialog(StorageActivity.this, StorageActivity.this.getString(R.string.upgrade), StorageActivity.this.getString(R.string.upgradeAlert));
            }
        });
        Button bShareAllOutRec = findViewById(R.id.buttonShareAllOutRec);
        bShareAllOutRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppUtils.showAlertDialog(StorageActivity.this, StorageActivity.this.getString(R.string.upgrade), StorageActivity.this.getString(R.string.upgradeAlert));
            }
        });
        Button bSaveAllRec = findViewById(R.id.buttonSaveAllRec);
        bSaveAllRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppUtils.showAlertDialog(StorageActivity.this, StorageActivity.this.getString(R.string.upgrade), StorageActivity.this.getString(R.string.upgradeAlert));
            }
        });
        Button bSaveAllOutRec = findViewById(R.id.buttonSaveAllOutRec);
        bSaveAllOutRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppUtils.showAlertDialog(StorageActivity.this, StorageActivity.this.getString(R.string.upgrade), StorageActivity.this.getString(R.string.upgradeAlert));
            }
        });
        Button bSaveAllIncRec = findViewById(R.id.buttonSaveAllIncRec);
        bSaveAllIncRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppUtils.showAlertDialog(StorageActivity.this, StorageActivity.this.getString(R.string.upgrade), StorageActivity.this.getString(R.string.upgradeAlert));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the activity's own teardown.
        adHelper.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses the ad before super.onPause, while onResume resumes it after super.onResume, so
        // the ad runs only while the activity is active.
        adHelper.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adHelper.resume();
    }

}
