/*
 * A serializable user, also used as a book's author, with public JSON fields.
 */
package com.dordetra.sdk.bean;

import java.io.Serializable;

public class User implements Serializable {
    public String id;
    public String name;
    public String avatar;
    public int is_sign;
}
