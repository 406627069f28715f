/*
 * Copies a stream into a file by writing a sibling ".tmp" file and renaming it over the target
 * only after the whole stream is written. It also deletes a directory's contents recursively. The
 * copy closes the output and the given input stream in its finally block. Whenever the rename did
 * not succeed, it deletes the temporary file.
 */
package com.cmcm.toupai.util;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

public class FileUtils {

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("\r\n\r\nyyyy-MM-dd HH:mm:ss.Z : ");


    public static boolean copyStreamToFile(InputStream in, File targetFile) {
        // The temporary file sits in the target's own directory, so the final renameTo stays
        // within one file system.
        File tmpFile = new File(targetFile.getParentFile(), targetFile.getName() + ".tmp");
        boolean res = false;
        FileOutputStream writer = null;
        try {
            writer = new FileOutputStream(tmpFile);
            final int BUFFER_SIZE = 8192;
            byte buffer[] = new byte[BUFFER_SIZE];
            // read returns -1 at the end of the stream; a zero-length read writes nothing and the
            // loop reads again.
            int len = in.read(buffer);
            while (len >= 0) {
                writer.write(buffer, 0, len);
                len = in.read(buffer);
            }
            // A false rename leaves res false, and the partial temporary file is then deleted
            // below.
            res = tmpFile.renameTo(targetFile);
        } catch (FileNotFoundException e) {
            // Closing here and again in finally does no harm, because a second close on a
            // FileOutputStream has no effect.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e2) {
                }
            }
        } catch (IOException e) {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e2) {
                }
            }
        } catch (Exception e) {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e2) {
                }
            }
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        // Every exception is caught above, so this cleanup runs after failures too.
        if (!res) {
            tmpFile.delete();
        }
        return res;
    }

    /**
     * Deletes the children of a directory recursively; the directory itself is kept.
     * Returns the result of the last delete, true for a missing path and false for a plain file.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        boolean res = true;
        if (!fileOrDirectory.exists()) {
            return true;
        }
        if (!fileOrDirectory.isDirectory()) {
            return false;
        }
        for (File child : fileOrDirectory.listFiles()) {
            // A subdirectory is emptied first because File.delete removes only empty directories.
            if (child.isDirectory()) {
                deleteRecursive(child);
            }
            res = child.delete();
        }
        return res;
    }
}
