/*
 * Abstract base for login views. It is a FrameLayout whose subclasses must accept a login
 * listener, a QQ login object and an origin code, and must build their content in initView. The
 * three constructors only pass through to FrameLayout, so subclasses can be created from code or
 * from XML.
 */
package com.cmcm.cn.loginsdk.commonlogin.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cmcm.cn.loginsdk.commonlogin.api.LoginSDKListener;
import com.cmcm.cn.loginsdk.commonlogin.api.QqLogin;

public abstract class IAccountLoginView extends FrameLayout {
    public abstract void setLoginSDKListener(LoginSDKListener listener);

    public abstract void setQQLogin(QqLogin login);

    public abstract void initView();

    public abstract void setFrom(int from);

    public IAccountLoginView(Context context) {
        super(context);
    }

    public IAccountLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IAccountLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
