package com.torlavio.callrecorderforandroid;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileLister {

    /**
     * The folders, not files, directly inside path, sorted by name. An unreadable path gives an
     * empty list.
     */
    public static List<FolderEntry> listFolders(String path) {
        ArrayList<FolderEntry> folders = new ArrayList<>();
        File[] dirs = new File(path).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        if (dirs == null) return folders;
        Arrays.sort(dirs);
        for (File dir : dirs) {
            folders.add(new FolderEntry(dir.getName(), dir.getAbsolutePath() + "/"));
        }
        return folders;
    }
}
