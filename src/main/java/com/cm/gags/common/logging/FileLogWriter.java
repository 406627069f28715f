/*
 * Appends UTF-8 text to one file through a FileOutputStream that open creates, making the file
 * first if missing and truncating or appending according to append. A failed open or a write
 * IOException leaves stream null, after which write silently drops all text until the writer is
 * opened again.
 */
package com.cm.gags.common.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class FileLogWriter implements Logger.LogWriter {

    private FileOutputStream stream;
    private String filePath;
    private boolean append;

    public FileLogWriter(String filePath, boolean append) {
        this.filePath = filePath;
        this.append = append;
    }

    private boolean openFile() {
        try {
            File logFile = new File(filePath);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            // With append false an existing log file is truncated here on every open.
            stream = new FileOutputStream(logFile, append);
        } catch (Exception e) {
            stream = null;
            return false;
        }
        return true;
    }

    @Override
    public boolean open() {
        return openFile();
    }

    @Override
    public void write(String text) {
        // Null or empty text is skipped, as is everything after the stream was lost.
        if (stream != null && text != null && text.length() > 0) {
            try {
                stream.write(text.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
            } catch (IOException e) {
                // An IOException closes and discards the stream, so one failed write turns off all
                // later output.
                try {
                    stream.close();
                } catch (Exception ex) {
                }
                stream = null;
            }

        }
    }

    /**
     * Safe to call repeatedly; it always returns true and leaves stream null.
     */
    @Override
    public boolean close() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Exception e) {
        }
        stream = null;
        return true;
    }
}
