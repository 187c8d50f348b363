/*
 * Shows one category of couple avatar images in a four-column grid, fetched by GET from
 * couplesPic/getByType using the category passed to newInstance. The adapter is built over
 * avatarBeanList, so the request callback fills that list and then notifies the adapter to redraw.
 * Long-pressing an image asks whether to save it and downloads the URL held in the view's tag.
 * Tapping an image opens ShowGroupInfoActivity with that item's image URL and text.
 */
package com.solridex.mint.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IError;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solridex.mint.R;
import com.solridex.mint.activity.ShowGroupInfoActivity;
import com.solridex.mint.adapter.CoupleAvatarContentAdapter;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.model.AvatarBean;
import com.solridex.mint.utils.CommonUtils;
import com.solridex.mint.utils.DensityUtil;
import com.solridex.mint.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class LoveAvatarContentFragment extends RainBowDelagate {

    private static final String ARG_MENU = "arg_menu";
    /**
     * Read from the arguments in onCreate and sent as the type parameter; it stays null if the
     * fragment has no arguments.
     */
    private String mMenu;

    private CoupleAvatarContentAdapter coupleAvatarContentAdapter;
    private RecyclerView recyclerview;
    /**
     * Shared with the adapter by reference, so whatever is added here appears in the grid once the
     * adapter is notified.
     */
    private List<AvatarBean> avatarBeanList = new ArrayList<>();

    public static LoveAvatarContentFragment newInstance(String menu) {
        Bundle args = new Bundle();
        args.putString(ARG_MENU, menu);
        LoveAvatarContentFragment fragment = new LoveAvatarContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mMenu = args.getString(ARG_MENU);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Turns off the transition animation for this page.
        return new DefaultNoAnimator();
    }


    @Override
    public Object setLayout() {
        return R.layout.fragment_content;
    }


    private void saveImage(final String url) {

        new ConfirmDialog(_mActivity, "是否保存图片", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String msg) {
                // An empty or null URL from the tag is skipped, so confirming then does nothing.
                if (!TextUtils.isEmpty(url)) {
                    CommonUtils.downLoadImg(url);
                }
            }

            @Override
            public void onCancel() {
            }
        }, "");

    }


    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        initView(rootView);
        // Has to follow initView, because the success callback notifies the adapter that initView
        // creates.
        getCoupleAvatars();
        coupleAvatarContentAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Expects the adapter to have set the image URL as a String tag on the child view;
                // a tag of any other type makes this cast throw.
                String url = (String) view.getTag();
                saveImage(url);
                return false;
            }
        });
        coupleAvatarContentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(LoveAvatarContentFragment.this.getContext(), ShowGroupInfoActivity.class);
                // CLEAR_TOP finishes any activities above an existing ShowGroupInfoActivity in the
                // task before this intent is delivered.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("picPath", avatarBeanList.get(position).imageUrl);
                intent.putExtra("content", avatarBeanList.get(position).content);
                startActivity(intent);
            }
        });

    }


    private void initView(View view) {
        recyclerview = view.findViewById(R.id.recycler_view);
        // Four columns per row; the screen width is handed to the adapter along with the list.
        GridLayoutManager layoutManager = new GridLayoutManager(_mActivity, 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        int screenWidth = DensityUtil.getScreenWidth(_mActivity);
        coupleAvatarContentAdapter = new CoupleAvatarContentAdapter(avatarBeanList, screenWidth);
        recyclerview.setAdapter(coupleAvatarContentAdapter);
    }


    public void getCoupleAvatars() {
        RestClient.builder().setUrl("couplesPic/getByType")
                .setParams("type", mMenu)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("response", response);
                        AvatarBean avatarBean = new GSONUtil<AvatarBean>().JsonStrToObject(response, AvatarBean.class);
                        // addAll appends, so each successful response adds to what is already
                        // listed instead of replacing it.
                        avatarBeanList.addAll(avatarBean.data);
                        coupleAvatarContentAdapter.notifyDataSetChanged();
                    }
                }).error(new IError() {
            @Override
            public void onError(int code, String msg) {

            }
        }).build().get();
    }


}
