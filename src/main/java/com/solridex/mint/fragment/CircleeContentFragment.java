/*
 * Shows one exhibition entry, its image loaded with Glide and its text, from the serializable bean
 * passed in the arguments, and offers to save the image on long press. assignViews attaches the
 * long-press listener before onBindView reads the bean. This works because the listener reads
 * exhibitionBean only when the press happens.
 */
package com.solridex.mint.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solridex.mint.R;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.model.ExhibitionBean;
import com.solridex.mint.utils.CommonUtils;
import com.solridex.mint.widget.ConfirmDialog;

/**
 * 展览内容
 */
public class CircleeContentFragment extends RainBowDelagate {


    private ImageView imgLargePicture;
    private TextView tvContent;

    ExhibitionBean exhibitionBean;

    public static CircleeContentFragment newInstance(ExhibitionBean exhibitionBean) {
        Bundle args = new Bundle();
        args.putSerializable("exhibitionBean", exhibitionBean);
        CircleeContentFragment fragment = new CircleeContentFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Object setLayout() {
        return R.layout.fragment_exhibition_content;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        assignViews(rootView);

        // newInstance must have stored a bean under this key, since the image and text lines below
        // dereference it directly.
        exhibitionBean = (ExhibitionBean) getArguments().getSerializable("exhibitionBean");

        Glide.with(_mActivity).load(exhibitionBean.imgUrl).into(imgLargePicture);

        tvContent.setText(exhibitionBean.content);

    }

    private void assignViews(View rootView) {

        imgLargePicture = rootView.findViewById(R.id.img_large_picture);
        tvContent = rootView.findViewById(R.id.tv_content);

        imgLargePicture.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //  保存图片
                dialogSaveImg(exhibitionBean.imgUrl);
                // Returning false leaves the long press unconsumed, so other handling of the same
                // touch may still follow.
                return false;
            }
        });

    }

    private void dialogSaveImg(final String url) {
        new ConfirmDialog(_mActivity, "是否保存图片", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String msg) {
                // A null or empty url is ignored rather than passed to the download.
                if (!TextUtils.isEmpty(url)) {
                    CommonUtils.downLoadImg(url);
                }
            }

            @Override
            public void onCancel() {

            }
        }, "");
    }
}
