package com.dranorex.finwork.base;

import android.app.Activity;
import android.app.ProgressDialog;

import com.dranorex.finwork.net.NetworkTool;

/**
 * Base of every screen: the progress dialog and the handles the network layer takes.
 */
public class BaseActivity extends Activity {
    /** Handed to the network layer with each request: the screen that sent it. */
    protected Object mModel = this;
    private ProgressDialog mProgress;

    public BaseActivity getSelf() {
        return this;
    }

    public NetworkTool getHttpClient() {
        return NetworkTool.getInstance();
    }

    public void showProgress(int resId) {
        dismissProgress();
        mProgress = new ProgressDialog(this);
        mProgress.setMessage(getString(resId));
        mProgress.setCancelable(false);
        mProgress.show();
    }

    public void showProgress2(int resId) {
        showProgress(resId);
    }

    public void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
        mProgress = null;
    }

    public void dismissLoad() {
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }
}
