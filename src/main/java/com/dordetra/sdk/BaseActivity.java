/*
 * An activity base whose hooks do nothing by default. Of them, this class calls only
 * releaseResources, from onDestroy; when the others run is up to subclasses.
 */
package com.dordetra.sdk;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * A screen of the reader; its resources are released when it is destroyed.
 */
public abstract class BaseActivity<P extends BasePresenter2> extends AppCompatActivity {

    public void initData() {
    }

    public void initViews() {
    }

    public void showEmptyLayout() {
    }

    public void releaseResources() {
    }

    @Override
    protected void onDestroy() {
        // Resources are released before super.onDestroy, while the activity is still fully alive.
        releaseResources();
        super.onDestroy();
    }

    public void showToast(String message) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
