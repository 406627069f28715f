/*
 * Checks that Robolectric builds the Application the manifest names. It also checks that
 * NewsApplication's static instance and AppContext both hold that same object, and that the
 * library's app_name resolves to the same text as the app's own.
 */
package com.cmcm.news_cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.cm.gags.common.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsApplicationTest {

    @Test
    public void applicationFromManifestIsCreatedAndResourcesResolve() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(NewsApplication.getInstance(), app);
        assertSame(app, AppContext.getContext());
        assertEquals(app.getString(com.cm.gags.common.R.string.app_name), app.getString(R.string.app_name));
    }
}
