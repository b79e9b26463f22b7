/*
 * Collects the authorization password for a caller through an OnPasswordBack. show picks the
 * route: on Android 11 and later, when a strong biometric is usable, it opens the system
 * BiometricPrompt; otherwise it opens a custom dialog with a password field. The prompt's negative
 * button falls back to the same dialog. Only a fingerprint success or a non-empty typed password
 * reaches the callback, and cancelling either route reports nothing.
 */
package com.dranorex.finwork.function;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;

/**
 * Asks for the authorization password, offering the enrolled fingerprint first where there is
 * one, and reports the outcome to an OnPasswordBack.
 */
public class PasswordManageHelper {
    private final Activity mActivity;
    /**
     * Must be set with setOnPasswordBack before show, because both success paths call it with no
     * null check.
     */
    private OnPasswordBack mBack;

    public PasswordManageHelper(Activity activity) {
        mActivity = activity;
    }

    public void setOnPasswordBack(OnPasswordBack back) {
        mBack = back;
    }

    public void show() {
        // BiometricManager.Authenticators and setAllowedAuthenticators need API 30, so older
        // devices go straight to the password dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            BiometricManager manager = mActivity.getSystemService(BiometricManager.class);
            if (manager != null && manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                    == BiometricManager.BIOMETRIC_SUCCESS) {
                showFingerprint();
                return;
            }
        }
        showPasswordDialog();
    }

    private void showFingerprint() {
        BiometricPrompt prompt = new BiometricPrompt.Builder(mActivity)
                .setTitle("验证指纹")
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .setNegativeButton("使用密码", mActivity.getMainExecutor(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPasswordDialog();
                    }
                })
                .build();
        // Only onAuthenticationSucceeded is overridden, so failed attempts and errors stay inside
        // the system prompt and never reach mBack.
        prompt.authenticate(new CancellationSignal(), mActivity.getMainExecutor(),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        mBack.onFingerprintSuccess();
                    }
                });
    }

    private void showPasswordDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_password);
        final EditText password = dialog.findViewById(R.id.et_password);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = password.getText().toString();
                // An empty entry keeps the dialog open and shows a toast; any other text, spaces
                // included, is passed on untrimmed.
                if (pwd.isEmpty()) {
                    App.showToast("请输入授权密码");
                    return;
                }
                dialog.dismiss();
                mBack.inputPassword(pwd);
            }
        });
        dialog.show();
    }

    /** Receives the entered password or the fingerprint success. */
    public static abstract class OnPasswordBack {
        /**
         * A caller subclasses this and must implement both methods, even if its device can only
         * take one of the two routes.
         */
        protected abstract void inputPassword(String pwd);

        protected abstract void onFingerprintSuccess();
    }
}
