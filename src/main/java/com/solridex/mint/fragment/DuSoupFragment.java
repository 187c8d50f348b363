/*
 * Shows today's weekday, date and day of month, plus one line of text fetched from an external
 * HTTP endpoint, with a button that fetches a new line. onBindView looks up the views and sets the
 * top bar. The date fields are filled locally from the current time, while getDu writes the first
 * newslist entry of its JSON reply into tv_du.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IFailure;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.timer.DateUtils;
import com.solridex.mint.R;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.model.BirthdayBean;

import java.util.Calendar;
import java.util.Date;

public class DuSoupFragment extends RainBowDelagate {

    private Button btn_confirm;

    private TextView tv_date;

    private TextView tv_day;

    private TextView tv_du;

    private TextView tv_xingqi;

    public static DuSoupFragment newInstance() {
        Bundle args = new Bundle();
        DuSoupFragment fragment = new DuSoupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_du_soup;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        findViews(rootView);
        setTopbar(rootView, "", true);
    }

    private void findViews(@NonNull View view) {

        // The request is sent before the views are looked up; tv_du is touched only inside the
        // success callback.
        getDu();

        tv_date = view.findViewById(R.id.tv_date);
        tv_xingqi = view.findViewById(R.id.tv_xingqi);
        tv_day = view.findViewById(R.id.tv_day);
        tv_du = view.findViewById(R.id.tv_du);
        btn_confirm = view.findViewById(R.id.btn_confirm);
        // Each click sends another request, and a later reply overwrites the text in tv_du.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDu();
            }
        });

        // calendar supplies only DAY_OF_MONTH; the weekday and full date text come from DateUtils,
        // which is given or reads the current time separately.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        String weekOfToday = DateUtils.getWeekOfDate(new Date());
        tv_xingqi.setText(weekOfToday);
        String dateNow = DateUtils.getCurDateRili();
        tv_date.setText(dateNow);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        tv_day.setText(day);
    }

    /**
     * This override and the three below it only call the superclass and add no behaviour of their
     * own.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

    }

    /**
     * Sends a GET with the app id and sign parameters to an absolute URL rather than a relative
     * path like the other fragments. Only the first entry's content field is used from the reply.
     */
    private void getDu() {
        RestClient.builder()
                .setUrl("https://route.showapi.com/2170-1")
                .setParams("showapi_appid", "YOUR_SHOWAPI_APPID")
                .setParams("showapi_sign", "YOUR_SHOWAPI_SIGN")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BirthdayBean bean = new GSONUtil<BirthdayBean>().JsonStrToObject(response, BirthdayBean.class);
                        // Only the first entry of newslist is shown; a reply that does not parse,
                        // or has no entry, leaves the text as it was.
                        if (bean != null && bean.showapi_res_body != null && bean.showapi_res_body.newslist != null
                                && !bean.showapi_res_body.newslist.isEmpty()) {
                            tv_du.setText(bean.showapi_res_body.newslist.get(0).content);
                        }
                    }
                }).failure(new IFailure() {
            // A lost connection shows no toast, and tv_du keeps its previous text.
            @Override
            public void onFailure() {

            }
        })
                .build().get();
    }

}
