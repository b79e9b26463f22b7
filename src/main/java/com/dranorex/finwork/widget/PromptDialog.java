/*
 * The constructor wires both buttons to onClick, and the caller sets the texts and a callback. A
 * click dismisses the dialog first and then calls the callback method for the button that was
 * clicked. With no callback set, a click only closes the dialog.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dranorex.finwork.R;

/** A confirmation dialog with a title, a message and two buttons; either button dismisses it and reports to the callback. */
public class PromptDialog extends Dialog implements View.OnClickListener {

    public interface Callback {
        void onRightButtonClick();

        void onLeftButtonClick();
    }

    private final TextView mTitleView;
    private final TextView mMessageView;
    private final TextView mLeftButton;
    private final TextView mRightButton;
    private Callback mCallback;

    public PromptDialog(Context context) {
        super(context);
        // Requested before setContentView, which the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_prompt);
        mTitleView = findViewById(R.id.tv_title);
        mMessageView = findViewById(R.id.tv_message);
        mLeftButton = findViewById(R.id.btn_left);
        mRightButton = findViewById(R.id.btn_right);
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
    }

    /**
     * Overridden to write into the layout's own title view, since the window title bar is removed.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
    }

    public void setLeftButton(String text) {
        mLeftButton.setText(text);
    }

    public void setRightButton(String text) {
        mRightButton.setText(text);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the callback can open another dialog without this one still showing.
        dismiss();
        if (mCallback == null) {
            return;
        }
        // Only the two buttons have this listener, so anything not the left button is the right
        // one.
        if (v == mLeftButton) {
            mCallback.onLeftButtonClick();
        } else {
            mCallback.onRightButtonClick();
        }
    }
}
