/*
 * Reads the stored payout code picture URL from SharedPreferences. If a URL is present, Glide
 * loads it into the image view. If not, the image is hidden and a hint asks the user to contact
 * support. Nothing is written back, so the page reflects whatever was last saved under
 * INCOME_CODE_URL.
 */
package com.solridex.mint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solridex.mint.R;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.utils.SPUtils;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * The agent's receiving account: the payout code picture that user/info hands out as moneyPicUrl
 * and UserFragment stores under INCOME_CODE_URL. The server has no call to change it, so the page
 * only shows what is stored.
 */
public class AddIncomeInfoActivity extends AppCompatActivity {

    /**
     * The SupportActivity is used only as the context that starts the page.
     */
    public static void Launcher(SupportActivity supportActivity) {
        supportActivity.startActivity(new Intent(supportActivity, AddIncomeInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_income_info);
        LinearLayout lt_back = findViewById(R.id.lt_back);
        TextView tv_topbar_title = findViewById(R.id.tv_topbar_title);
        ImageView img_income_code = findViewById(R.id.img_income_code);
        TextView tv_income_hint = findViewById(R.id.tv_income_hint);
        tv_topbar_title.setText("收款信息");
        lt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An absent key yields the default "", so a user who never had a code stored takes the
        // empty branch.
        String incomeCodeUrl = (String) SPUtils.get(this, CONFIG_COW.INCOME_CODE_URL, "");
        if (TextUtils.isEmpty(incomeCodeUrl)) {
            // With no URL there is nothing for Glide to load, so the image leaves the layout and
            // only the hint remains.
            img_income_code.setVisibility(View.GONE);
            tv_income_hint.setText("暂无收款信息，请联系客服添加收款码");
        } else {
            tv_income_hint.setText("提现金额将转入以下收款码");
            // Glide loads asynchronously and ties the request to this activity's lifecycle.
            Glide.with(this).load(incomeCodeUrl).into(img_income_code);
        }
    }
}
