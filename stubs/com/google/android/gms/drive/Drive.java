// Stand-in for Google Drive. There is no Google server: an account's Drive is a folder on the
// device, GoogleDrive/<account> in external storage.
package com.google.android.gms.drive;

import android.os.Environment;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class Drive {
    public static final Api API = new Api();
    public static final Scope SCOPE_FILE = new Scope();

    /** Stores a copy of file in the account's Drive. */
    public static void createFile(String accountName, File file) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "GoogleDrive/" + accountName);
        folder.mkdirs();
        Files.copy(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
