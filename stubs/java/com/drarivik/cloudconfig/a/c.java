/*
 * Stand-in for the cloud-config SDK (not served by any registry): the app and device descriptor
 * that the app hands to the SDK at init. Only the members that the app implements.
 */
package com.drarivik.cloudconfig.a;

public interface c {
    String a();

    String b();

    String c();

    String d();

    String e();

    String f();

    String g();

    String h();

    String i();

    String j();

    String k();

    String l();

    String m();
}
