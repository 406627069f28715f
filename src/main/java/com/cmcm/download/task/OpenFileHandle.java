/*
 * Groups an open output stream with its file path and an int mode, all set by the one constructor;
 * nothing here closes the stream.
 */
package com.cmcm.download.task;

import java.io.FileOutputStream;

public class OpenFileHandle {
    public String path;
    public FileOutputStream stream;
    public int mode;

    public OpenFileHandle(String path, FileOutputStream stream, int mode) {
        this.path = path;
        this.stream = stream;
        this.mode = mode;
    }
}
