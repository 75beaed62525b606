/*
 * Tests StorageActivity, opened from the inbox drawer. It covers the folder figures the screen
 * shows, the folder browser dialog, resetting the path and the buttons that only raise the upgrade
 * alert. Files are written as zero bytes of set sizes under the external storage root. The chosen
 * folder is read back both from the storePath preference and from a restarted screen. defaultPath
 * is the folder expected when no storePath is stored, with the trailing slash the screen shows.
 */
package com.torlavio.callrecorderforandroid;

import android.app.AlertDialog;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StorageTest extends AppTest {
    private final String defaultPath = Environment.getExternalStorageDirectory() + "/Call Recorder/";

    private StorageActivity storage() {
        MainActivity main = startApp();
        drawer(main, R.id.nav_storage);
        return follow(main, StorageActivity.class);
    }

    private static String shown(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void write(File file, int bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void showsTheRecordingFoldersFigures() throws IOException {
        File folder = new File(defaultPath);
        folder.mkdirs();
        // 400 + 500 + 600 KB is 1500 KB, about 1.46 MB, shown below as 1 MB, so the total is
        // rounded down.
        write(new File(folder, "a.3gp"), 400 * 1024);
        write(new File(folder, "b.3gp"), 500 * 1024);
        write(new File(folder, "c.3gp"), 600 * 1024);

        StorageActivity storage = storage();
        assertEquals(defaultPath, shown(storage, R.id.textViewStoragePath));
        assertEquals("No of files: 3", shown(storage, R.id.textViewNoOfFile));
        assertEquals("Total size: 1 MB", shown(storage, R.id.textViewTotalSize));
        // Free space depends on the machine, so only the format is checked.
        assertTrue(shown(storage, R.id.textViewFreeSpace).matches("Free space: \\d+ (KB|MB|GB)"));
    }

    @Test
    public void browsesCreatesAndSelectsAFolder() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "b").mkdirs();
        new File(root, "a/inner").mkdirs();
        // A file at the root must not show among the folders.
        write(new File(root, "file.txt"), 1);
        StorageActivity storage = storage();
        storage.findViewById(R.id.imageButtonBrowse).performClick();
        AlertDialog browser = dialog();
        ListView folders = browser.findViewById(R.id.listViewFolder);
        TextView path = browser.findViewById(R.id.textViewCurentDir);
        // The browser opens at the current recording folder.
        assertEquals(defaultPath, path.getText().toString());

        // Up moves to the parent, the storage root.
        browser.findViewById(R.id.imageButtonUp).performClick();
        assertEquals(root + "/", path.getText().toString());
        assertEquals("[Call Recorder, a, b]", folderNames(folders));
        // Row 1 is a, which the browser enters.
        clickRow(folders, 1);
        assertEquals(root + "/a/", path.getText().toString());
        assertEquals("[inner]", folderNames(folders));

        browser.findViewById(R.id.imageButtonAdd).performClick();
        // An empty name puts an error on the field and keeps the dialog open.
        newFolder("");
        assertEquals(context.getString(R.string.FolderError), dialog().<EditText>findViewById(R.id.editTextNewFolder).getError().toString());
        // An existing name toasts FolderExists, yet the browser still moves into that folder, as
        // the path shows.
        newFolder("inner");
        assertEquals(context.getString(R.string.FolderExists), toast());
        assertEquals(root + "/a/inner/", path.getText().toString());
        browser.findViewById(R.id.imageButtonAdd).performClick();
        newFolder("new");
        assertTrue(new File(root, "a/inner/new").isDirectory());

        // Select stores the browsed path with its trailing slash, and a restarted screen shows it.
        browser.findViewById(R.id.imageButtonSelect).performClick();
        assertEquals(root + "/a/inner/new/", PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.storePath), null));
        assertEquals(root + "/a/inner/new/", shown(follow(storage, StorageActivity.class), R.id.textViewStoragePath));
    }

    /**
     * Fills and saves the new-folder dialog, then idles so the browser's update has run before the
     * caller checks it.
     */
    private static void newFolder(String name) {
        AlertDialog dialog = dialog();
        dialog.<EditText>findViewById(R.id.editTextNewFolder).setText(name);
        dialog.findViewById(R.id.buttonSave).performClick();
        idle();
    }

    private static String folderNames(ListView folders) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < folders.getCount(); i++) {
            FolderEntry entry = (FolderEntry) folders.getItemAtPosition(i);
            // Each entry's string form is its folder name, and its path ends with that name plus a
            // slash.
            assertTrue(entry.getPath().endsWith(entry + "/"));
            names.append(i == 0 ? "" : ", ").append(text(row(folders, i), R.id.textViewFolderName));
        }
        return "[" + names + "]";
    }

    @Test
    public void resetPutsBackTheDefaultPath() {
        // A path other than the default is stored first, so reset has something to undo.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.storePath), Environment.getExternalStorageDirectory() + "/").apply();
        StorageActivity storage = storage();
        storage.findViewById(R.id.imageButtonReset).performClick();
        assertEquals(defaultPath, shown(storage, R.id.textViewStoragePath));
        // getRecordingFolder gives the folder without the trailing slash, hence the one added
        // here.
        assertEquals(defaultPath, AppUtils.getRecordingFolder(context) + "/");
    }

    @Test
    public void otherButtonsShowTheUpgradeAlert() {
        StorageActivity storage = storage();
        int[] buttons = {R.id.buttonDeleteAll, R.id.buttonDeleteRec, R.id.buttonDeleteRecSaved, R.id.buttonShareAllRec,
                R.id.buttonShareAllIncRec, R.id.buttonShareAllOutRec, R.id.buttonSaveAllRec, R.id.buttonSaveAllOutRec,
                R.id.buttonSaveAllIncRec};
        // Each of the nine buttons must show the upgrade alert; its positive button is clicked
        // before the next button is tried.
        for (int button : buttons) {
            storage.findViewById(button).performClick();
            assertTrue(dialog().isShowing());
            assertEquals(context.getString(R.string.upgradeAlert), shadowOf(dialog()).getMessage());
            click(dialog(), AlertDialog.BUTTON_POSITIVE);
        }
    }
}
