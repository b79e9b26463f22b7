/*
 * Sends the typed account and password as a LoginReq through BaseActivity.request, which shows
 * progress and routes failures to showFailure. On success the reply's user id, auth type and name
 * go into App's session before HomeActivity opens.
 */
package com.dranorex.finwork.activity.newac;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.LoginReq;
import com.dranorex.finwork.model.net.LoginRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;

/**
 * The launcher: logs the user in with account and password, fills the session and opens home.
 */
public class LoginActivity extends BaseActivity {
    private EditText mAccount;
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAccount = findViewById(R.id.et_account);
        mPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        LoginReq req = new LoginReq();
        // Only the account is trimmed; the password is sent exactly as typed, spaces included.
        req.account = mAccount.getText().toString().trim();
        req.password = mPassword.getText().toString();
        request(req, new ServerListener<LoginRes>() {
            @Override
            public void onCompleted(BaseResponse response) {
                LoginRes res = (LoginRes) response;
                // The session is written before home starts, so the next screen finds it already
                // filled.
                App.Session session = App.getInstance().mSession;
                session.userId = res.userId;
                session.userPO.authtype = res.authtype;
                session.userPO.name = res.name;
                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                // finish removes this screen, so Back from home does not return to login.
                finish();
            }
        });
    }
}
