/*
 * Contract for a stored record holding a key, string value, raw bytes, time and flag.
 */
package com.cm.base.infoc;

public interface DataRecord {

    void setKey(String key);

    String getKey();

    void setValue(String value);

    String getValue();

    void setData(byte[] data);

    byte[] getData();

    void setTime(long time);

    long getTime();

    void setFlagged(boolean flagged);

    boolean isFlagged();
}
