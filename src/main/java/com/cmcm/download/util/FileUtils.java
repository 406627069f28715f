/*
 * Deletes one file by its path.
 */
package com.cmcm.download.util;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the file at path; false when it could not be deleted or was not there.
     */
    public static boolean deleteFile(String path) {
        // A null path returns false without touching the file system.
        return path != null && new File(path).delete();
    }
}
