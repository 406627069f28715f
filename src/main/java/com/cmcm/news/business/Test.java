/*
 * Declares an empty Activity subclass whose only method, init, does nothing.
 */
package com.cmcm.news.business;

import android.app.Activity;

public class Test extends Activity {

    void init() {
    }

}
