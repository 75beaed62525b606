package com.torlavio.callrecorderforandroid;

/**
 * A folder in the folder browser. Its path ends with "/".
 */
public class FolderEntry {
    private final String name;
    private final String path;

    public FolderEntry(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * The name, which FolderAdapter shows.
     */
    @Override
    public String toString() {
        return name;
    }
}
