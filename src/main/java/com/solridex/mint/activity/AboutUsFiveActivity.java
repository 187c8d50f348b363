/*
 * Shows the about screen: the top bar titled "关于我们", the app name from string resources and the
 * installed version name read through DeviceUtils, with a back area that closes the activity.
 */
package com.solridex.mint.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvorio.rainbow.utils.device.DeviceUtils;
import com.solridex.mint.R;

/**
 * About page: app icon, name and the installed version.
 */
public class AboutUsFiveActivity extends AppCompatActivity {

    /**
     * Takes no extras; everything the page shows is read in onCreate.
     */
    public static void Launch(Context context) {
        context.startActivity(new Intent(context, AboutUsFiveActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_five);
        LinearLayout lt_back = findViewById(R.id.lt_back);
        TextView tv_topbar_title = findViewById(R.id.tv_topbar_title);
        TextView tv_app_name = findViewById(R.id.tv_about_app_name);
        TextView tv_version = findViewById(R.id.tv_about_version);
        tv_topbar_title.setText("关于我们");
        tv_app_name.setText(getString(R.string.app_name));
        // The version name gets a "V" prefix, so a version name 1.2.0 shows as 版本号：V1.2.0.
        tv_version.setText("版本号：V" + DeviceUtils.getAppVersionName(this));
        lt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the activity and returns to the screen that started it.
                finish();
            }
        });
    }
}
