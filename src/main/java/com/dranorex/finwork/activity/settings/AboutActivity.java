/*
 * Shows the About screen. onCreate sets the layout and then calls initView, which fills in the
 * version text, picks the logo and product title from a brand string, and wires three links. Each
 * link opens ExplainActivity with a page title and an address. initData runs last and has an empty
 * body.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.ExplainActivity;
import com.dranorex.finwork.base.BaseActivity;

/**
 * <p>描述：关于界面</p>
 */

public class AboutActivity extends BaseActivity {

    /**
     * Callers get the launch intent here instead of naming the class themselves; it carries no
     * extras.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById call there reads from
        // it.
        setContentView(R.layout.activity_about);

        initView();

        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("关于");

        ((TextView) findViewById(R.id.tv_version)).setText(App.getInstance().mVersionName);
        // The brand literal lowercases to "jiedianamb", which equals none of the three names
        // tested below. So only the final else branch runs: it sets the default system title and
        // leaves the layout's own image in place.
        ImageView photo = findViewById(R.id.iv_user_header);
        //判断品牌
        if ("Jiedianamb".toLowerCase().equals("zijinbao")) {
            photo.setImageResource(R.mipmap.about_logo2);
        } else if ("Jiedianamb".toLowerCase().equals("cloudcashier")) {//云出纳系统
            TextView title = findViewById(R.id.title_name);
            title.setText("云出纳系统");
            photo.setImageResource(R.mipmap.about_logo3);
        } else if ("Jiedianamb".toLowerCase().equals("dataassets")) {//数据资产
            TextView title = findViewById(R.id.title_name);
            title.setText("数据资产系统");
            photo.setImageResource(R.mipmap.about_logo4);
        } else {
            TextView title = findViewById(R.id.title_name);
            title.setText("节点阿米巴系统");
        }

        // Each of the three listeners passes ExplainActivity a Chinese page title and the address
        // of the page to load.
        findViewById(R.id.use_agree).setOnClickListener(new View.OnClickListener() {// 用户服务协议
            @Override
            public void onClick(View v) {
                startActivity(ExplainActivity.getLaunchIntent(AboutActivity.this, "用户服务协议", "https://service.example/m/customerService.html"));
            }
        });

        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {// 隐私权政策
            @Override
            public void onClick(View v) {
                startActivity(ExplainActivity.getLaunchIntent(AboutActivity.this, "隐私权政策", "https://service.example/m/privacyPolicyamb.html"));
            }
        });

        findViewById(R.id.knowledge).setOnClickListener(new View.OnClickListener() {// 知识产权声明
            @Override
            public void onClick(View v) {
                startActivity(ExplainActivity.getLaunchIntent(AboutActivity.this, "知识产权声明", "https://service.example/m/intellectualPropertyDeclaration.html"));
            }
        });
    }

    /**
     * Runs after initView in onCreate, so any work added here can rely on the views already being
     * bound.
     */
    private void initData() {

    }
}
