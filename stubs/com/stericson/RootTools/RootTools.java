// Stand-in for RootTools, the root-check library, which is not served here. It looks for the su and
// busybox binaries in the directories of this host's PATH.
package com.stericson.RootTools;

import java.io.File;

public class RootTools {

    /**
     * The PATH directories, one a line.
     */
    public static String getPath() {
        String path = System.getenv("PATH");
        return path == null ? "" : path.replace(File.pathSeparator, "\n");
    }

    /**
     * True when a busybox binary is in a PATH directory.
     */
    public static boolean isBusyboxAvailable() {
        return inPath("busybox");
    }

    /**
     * True when an su binary is in a PATH directory.
     */
    public static boolean isRootAvailable() {
        return inPath("su");
    }

    private static boolean inPath(String binary) {
        for (String directory : getPath().split("\n")) {
            if (directory.length() > 0 && new File(directory, binary).exists()) return true;
        }
        return false;
    }
}
