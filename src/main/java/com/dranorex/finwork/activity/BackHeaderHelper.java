package com.dranorex.finwork.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dranorex.finwork.R;

/**
 * The header every screen includes (layout_back_header): back closes the screen, a title and an
 * optional right button.
 */
public class BackHeaderHelper {
    private final TextView mTitle;
    private final Button mRight;

    private BackHeaderHelper(final Activity activity) {
        mTitle = activity.findViewById(R.id.header_title);
        mRight = activity.findViewById(R.id.header_right);
        activity.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public static BackHeaderHelper init(Activity activity) {
        return new BackHeaderHelper(activity);
    }

    public BackHeaderHelper setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    /** Shows the right button enabled, calling l when tapped. */
    public BackHeaderHelper setRightButton(String text, View.OnClickListener l) {
        mRight.setText(text);
        mRight.setVisibility(View.VISIBLE);
        mRight.setEnabled(true);
        mRight.setOnClickListener(l);
        return this;
    }

    /** Shows the right button disabled. */
    public BackHeaderHelper setRightButtonEnable(String text) {
        mRight.setText(text);
        mRight.setVisibility(View.VISIBLE);
        mRight.setEnabled(false);
        return this;
    }
}
