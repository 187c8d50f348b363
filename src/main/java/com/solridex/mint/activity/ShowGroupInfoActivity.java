/*
 * A viewer that reads its two intent extras in onCreate. There is no launch helper, so a caller
 * builds the Intent itself with the exact keys picPath and content. The back area closes the page.
 */
package com.solridex.mint.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solridex.mint.R;

/**
 * One picture shown large with its text; extras "picPath" (image url) and "content".
 */
public class ShowGroupInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_group_info);
        // A missing extra comes back null; a null content counts as empty below, and the text area
        // is hidden.
        String picPath = getIntent().getStringExtra("picPath");
        String content = getIntent().getStringExtra("content");
        LinearLayout lt_back = findViewById(R.id.lt_back);
        ImageView img_show_pic = findViewById(R.id.img_show_pic);
        TextView tv_show_content = findViewById(R.id.tv_show_content);
        lt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // fitCenter scales the picture to fit inside the view while keeping its aspect ratio, so a
        // tall or wide picture is shown whole rather than cropped.
        Glide.with(this).load(picPath).apply(new RequestOptions().fitCenter()).into(img_show_pic);
        // Pictures without text hide the text area.
        if (TextUtils.isEmpty(content)) {
            tv_show_content.setVisibility(View.GONE);
        } else {
            tv_show_content.setText(content);
        }
    }
}
