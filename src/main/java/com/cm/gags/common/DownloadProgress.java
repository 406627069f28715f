/*
 * Mutable record of one download's name, total size in bytes and bytes received so far.
 */
package com.cm.gags.common;

public class DownloadProgress {
    private String name;
    private long totalBytes;
    /**
     * Starts at 0 because the constructor sets only the name and the total.
     */
    private long soFarBytes;

    public DownloadProgress(String name, long totalBytes) {
        this.name = name;
        this.totalBytes = totalBytes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getSoFarBytes() {
        return soFarBytes;
    }

    public void setSoFarBytes(long soFarBytes) {
        this.soFarBytes = soFarBytes;
    }
}
