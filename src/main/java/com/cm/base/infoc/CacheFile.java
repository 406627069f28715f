/*
 * Pairs a File with a separate name and reads the whole file into memory on demand.
 */
package com.cm.base.infoc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CacheFile {
    private File file;
    private String name;

    public File getFile() {
        return file;
    }

    public void setFile(File pFile) {
        file = pFile;
    }

    public String getName() {
        return name;
    }

    public void setName(String pName) {
        name = pName;
    }

    /**
     * Returns the underlying file's own name, not the name field; throws NullPointerException if
     * no file was set.
     */
    public String getFileName() {
        return file.getName();
    }

    /**
     * Copies the file in 1024-byte chunks into a growing buffer; an open or read failure is
     * printed and yields null instead of an exception, and the finally block closes the stream
     * whenever it was opened.
     */
    public byte[] readBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileInputStream fis = null;
        int count;
        byte[] bytes = new byte[1024];
        try {
            fis = new FileInputStream(file);
            while (-1 != (count = fis.read(bytes, 0, 1024))) {
                baos.write(bytes, 0, count);
            }
            bytes = baos.toByteArray();
            return bytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
