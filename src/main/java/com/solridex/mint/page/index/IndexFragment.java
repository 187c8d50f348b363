/*
 * Hosts the main screen: a four-tab bottom bar over five child fragments that share one container,
 * and tab changes only switch which child is visible. The children are created on a fresh start or
 * found again after a restore, so mTabFragments is filled before any tab callback runs. The 我的 tab
 * uses one of two slots depending on the stored login token: slot 3 when a token exists, slot 4
 * (the login view) when it does not. LoginSuccess and LogoutSuccess are public entry points that
 * move that tab between the two slots. Back presses must come twice within two seconds to end the
 * process.
 */
package com.solridex.mint.page.index;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solvorio.rainbow.ui.bottombar.BottomBar;
import com.solvorio.rainbow.ui.bottombar.BottomBarTab;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.R;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.fragment.MainPageFragment;
import com.solridex.mint.page.caseView.CaseCatgFragment;
import com.solridex.mint.page.home.LoveTalkHomeFragment;
import com.solridex.mint.page.school.KechengFragment;
import com.solridex.mint.page.school.SchoolHomeFragment;
import com.solridex.mint.page.user.LoginViewFragment;
import com.solridex.mint.page.user.UserFragment;
import com.solridex.mint.utils.SPUtils;

import kr.co.namee.permissiongen.PermissionGen;

import me.yokeyword.fragmentation.SupportFragment;

public class IndexFragment extends RainBowDelagate {

    private BottomBar      bottomBar;

    /**
     * Five slots for four tabs: slots 0 to 3 follow the tab positions, and slot 4 holds the login
     * view that tab 3 shows when no token is stored.
     */
    private SupportFragment[] mTabFragments    = new SupportFragment[5];

    @Override
    public Object setLayout() {
        return  R.layout.fragment_main;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        init(rootView,savedInstanceState);
    }


    /**
     * 初始化 tab
     * @param rootView
     * @param savedInstanceState
     */
    private void init(View rootView,Bundle savedInstanceState) {
        bottomBar    = rootView.findViewById(R.id.bottom_bar);
        // With no saved state, all five children are created and loaded together, with index 0
        // shown first.
        if (savedInstanceState == null) {
            mTabFragments[0] = LoveTalkHomeFragment.newInstance();
            mTabFragments[1] = CaseCatgFragment.newInstance();
            mTabFragments[2] = KechengFragment.newInstance();
            mTabFragments[3] = UserFragment.newInstance();
            mTabFragments[4] = LoginViewFragment.newInstance();

            //这里加载嵌套Fragment
            getSupportDelegate().loadMultipleRootFragment(R.id.fl_tab_container, 0,
                            mTabFragments[0],
                            mTabFragments[1],
                            mTabFragments[2],
                            mTabFragments[3],
                            mTabFragments[4]);
        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了, 不会出现重叠问题

            // 这里我们需要拿到mFragments的引用
            mTabFragments[0] = findChildFragment(LoveTalkHomeFragment.class);
            mTabFragments[1] = findChildFragment(CaseCatgFragment.class);
            mTabFragments[2] = findChildFragment(KechengFragment.class);
            mTabFragments[3] = findChildFragment(UserFragment.class);
            mTabFragments[4] = findChildFragment(LoginViewFragment.class);
        }

        bottomBar.setOnTabSelectedListener(new  BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Tab 3 checks the token on every selection. An empty token shows
                // mTabFragments[4], the login view; any other token shows mTabFragments[3], the
                // user page. For example, after LogoutSuccess removes the token, selecting 我的
                // gives position 3 and a token of "", so index 4 is shown.
                if (position == 3){
                    String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN,"");
                    if(TextUtils.isEmpty(token)){
                        getSupportDelegate().showHideFragment(mTabFragments[position+1]);
                    }else{
                        getSupportDelegate().showHideFragment(mTabFragments[position]);
                    }

                }else {
                    getSupportDelegate().showHideFragment(mTabFragments[position]);
                }
            }

            @Override
            public void onTabUnselected(int position) {
                Log.e("position1-->", position + "");
            }

            @Override
            public void onTabReselected(int position) {
                Log.e("position2-->", position + "");
                // Tapping 首页 or 课堂 again opens that tab's other page (the old home, the school page).
                if (position == 0) _mActivity.start(MainPageFragment.newInstance());
                if (position == 2) _mActivity.start(SchoolHomeFragment.newInstance());
            }
        });

        // The order of these calls sets tab positions 0 to 3, which must line up with the first
        // four slots of mTabFragments and with the position checks in the listener.
        bottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.icon_bottom_home,"首页",17));
        bottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.icon_bottom_practices,"案例",17));
        bottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.icon_bottom_courses,"课堂",17));
        bottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.icon_bottom_my,"我的",17));

        getPermission();
    }

    //获取APN权限
    private void getPermission() {
        // The request is made only while the flag is unset, and the flag is stored before asking,
        // so a denial does not bring the prompt back on a later bind.
        boolean permissionRead = (boolean)SPUtils.get(_mActivity, CONFIG_COW.IS_SHOW_PERMISSION,false);
        if (!permissionRead){
            SPUtils.put(_mActivity, CONFIG_COW.IS_SHOW_PERMISSION,true);
            PermissionGen.with(this)
                    .addRequestCode(100)
                    .permissions(
                            "android.permission.ACCESS_NETWORK_STATE",
                            "android.permission.ACCESS_WIFI_STATE",
                            "android.permission.WRITE_SETTINGS",
                            "android.permission.WRITE_APN_SETTINGS"
                    )
                    .request();
        }
    }

    /**
     * Clears the stored login data, pops any pages above this one while keeping IndexFragment,
     * then selects 我的 and shows the login view in slot 4. The token is removed first, so later
     * selections of tab 3 also resolve to the login view.
     */
    public void LogoutSuccess() {
        SPUtils.remove(_mActivity, CONFIG_COW.TOKEN);
        SPUtils.remove(_mActivity,CONFIG_COW.USER_HEAD_IMG);
        SPUtils.remove(_mActivity,CONFIG_COW.USER_NAME);
        SPUtils.remove(_mActivity,CONFIG_COW.ISVIP);
        getSupportDelegate().popTo(IndexFragment.class,false);
        bottomBar.setCurrentItem(3);
        getSupportDelegate().showHideFragment(mTabFragments[4]);
    }

    /**
     * Holds the time of the last back press that showed the exit hint. Because it starts at 0, the
     * first press always shows the hint.
     */
    private long exitTime = 0;
    @Override
    public boolean onBackPressedSupport() {
        // While IS_GUIDE_FIRST is true, which is also its default when unset, back presses are
        // consumed and nothing else happens.
        if(!(boolean)SPUtils.get(getActivity(), CONFIG_COW.IS_GUIDE_FIRST,true)){
            // A press at 10 000 ms shows the hint and stores 10 000. A press at 11 500 gives a gap
            // of 1 500, which is not above 2000, so the fragment pops and the process exits.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showShort(_mActivity, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                pop();
                System.exit(0);
            }
        }

        // Returning true in every case stops the back press from being handled elsewhere.
        return true;

    }

    /**
     * 登录成功
     */
    public void LoginSuccess() {
        // Shows slot 3 directly, without going through the token check in the tab listener.
        bottomBar.setCurrentItem(3);
        getSupportDelegate().showHideFragment(mTabFragments[3]);
        IndexFragment indexFragment = findChildFragment(IndexFragment.class);
    }


}
