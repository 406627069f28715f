/*
 * A serializable chapter with public fields named like the server's JSON keys; sn and sequence are
 * separate integers.
 */
package com.dordetra.sdk.bean;

import java.io.Serializable;

public class Chapter implements Serializable {
    public String id;
    public int sn;
    public String name;
    public String status;
    public String content;
    public long word_count;
    public long create_time;
    public int sequence;
}
