/*
 * A plain holder for one row during an upload pass: uploadAll builds one per kept file, post sends
 * its data, and the upload listener flags it and deletes the file named by value on success.
 */
package com.cm.base.infoc;

/**
 * One kept row on its way to the server: key is its table, value the name of the file that keeps
 * it, data the form body that is uploaded, time when it was kept. flagged is set once the server
 * has taken it.
 */
public class UploadRecord implements DataRecord {
    private String key;
    private String value;
    private byte[] data;
    private long time;
    /**
     * Lives only in memory; the record is dropped after its pass, so the deleted file is what
     * lasts.
     */
    private boolean flagged;

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    @Override
    public boolean isFlagged() {
        return flagged;
    }
}
