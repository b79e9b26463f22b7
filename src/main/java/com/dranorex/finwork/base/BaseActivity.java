package com.dranorex.finwork.base;

import android.app.Activity;
import android.app.ProgressDialog;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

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

    /** Shows a failed reply's message; a user the server doesn't know goes back to login. */
    public void showFailure(BaseResponse response) {
        App.showToast(response.getErrMsg());
        if ("该用户无此权限".equals(response.getErrMsg())) {
            CommonUtils.doLogin();
        }
    }

    /** Sends req with the progress dialog up: a failed reply goes to showFailure, a good one to done. */
    public void request(Object req, final ServerListener done) {
        showProgress(R.string.waiting);
        getHttpClient().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                if (response.isSuccess()) {
                    done.onCompleted(response);
                } else {
                    showFailure(response);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }
}
