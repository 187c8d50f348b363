/*
 * Shows a feedback form with a title field and a content field, and posts both with the stored
 * token to feedback/save when the confirm button is tapped. The reply is parsed into BaseBean:
 * code 200 shows a success toast, any other parsed code shows the server's message, and a reply
 * that cannot be parsed shows nothing.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.BaseBean;
import com.solridex.mint.utils.SPUtils;

public class SuggestionsFragment extends RainBowDelagate {

    private EditText et_title;
    private EditText et_content;
    private Button btn_confirm;

    /**
     * Factory that gives the fragment an empty argument bundle, since the form needs no input from
     * the caller.
     */
    public static SuggestionsFragment newInstance() {
        Bundle args = new Bundle();
        SuggestionsFragment fragment = new SuggestionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_reply;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        setTopbar(rootView, "意见反馈", true);
        et_title = rootView.findViewById(R.id.et_title);
        et_content = rootView.findViewById(R.id.et_content);
        btn_confirm = rootView.findViewById(R.id.btn_confirm);

        // The click listener is attached only after the three views are looked up, so send always
        // finds both fields bound.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });


    }

    private void send() {
        // The token is read again on every send, with "" as the default when none is stored, so a
        // login made while this screen is open is picked up.
        String token = (String) SPUtils.get(getActivity(), CONFIG_COW.TOKEN, "");
        // Each field is sent as its text followed by one space, so an empty field arrives as " "
        // rather than as an empty string.
        RestClient.builder().setUrl("feedback/save")
                .setParams("title", et_title.getText() + " ")
                .setParams("content", et_content.getText() + " ")
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        // The null check comes first because the parser can return null, and that
                        // case falls through both branches with no toast.
                        if (baseBean != null && baseBean.code == 200) {
                            ToastUtil.showShort(_mActivity, "意见反馈成功");
                        } else if (baseBean != null) {
                            ToastUtil.showShort(_mActivity, baseBean.message);
                        }

                    }
                })
                .build()
                .post();
    }

}
