/*
 * Calls LoginHelper.openLoginActivity with TYPE_THIRD and checks that the started intent resolves
 * to LoginActivity through the package manager. The activity is then built from that intent. Its
 * phone button must start disabled, and its agreement text must end with the user-terms string.
 */
package com.cmcm.cmnews.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.cmcm.cn.loginsdk.LoginActivity;
import com.cmcm.cn.loginsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * LoginHelper.openLoginActivity, as the news list's new-user tip calls it, opens the phone sign-in
 * screen through the manifest's login action.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    @Test
    public void openLoginActivityStartsThePhoneSignInScreen() {
        Application app = RuntimeEnvironment.getApplication();

        LoginHelper.openLoginActivity(app, LoginHelper.TYPE_THIRD);

        Intent started = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager, rather than reading the intent's component,
        // checks that the intent reaches LoginActivity as declared in the manifest.
        assertEquals(LoginActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        Button next = activity.findViewById(R.id.login_phone_btn);
        // Nothing has been entered yet, so the phone button must be disabled.
        assertFalse(next.isEnabled());
        TextView agreement = activity.findViewById(R.id.login_phone_user_agreement);
        // The whole agreement text is the failure message.
        assertTrue(agreement.getText().toString(),
                agreement.getText().toString().endsWith(app.getString(R.string.login_phone_user_terms)));
    }
}
