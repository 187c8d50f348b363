/*
 * Drives the app under Robolectric through the membership plan page, a course purchase and the
 * agency screens, checking what each screen shows and how it reacts to payment results and server
 * refusals. Private helpers log in, open a screen and wait until the top fragment has the expected
 * class. They also force a RecyclerView to measure and lay out at 1080 pixels wide, so its view
 * holders exist and rows can be read or clicked. A payment outcome is queued with
 * PayTask.setNextResultForTest before the tap that starts paying. Accounts, orders and refusals
 * come from the inherited server field.
 */
package com.solridex.mint;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solridex.mint.activity.AddIncomeInfoActivity;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.fragment.AgencyCashApplyFragment;
import com.solridex.mint.fragment.AgencyIndexFragment;
import com.solridex.mint.fragment.AgencyTeamIndexFragment;
import com.solridex.mint.fragment.AgenyCashRecordFragment;
import com.solridex.mint.fragment.AgenyIncomeListFragment;
import com.solridex.mint.fragment.AgenyTeamListFragment;
import com.solridex.mint.fragment.BookMijiFragment;
import com.solridex.mint.fragment.PayMoneyFragment;
import com.solridex.mint.fragment.VideoCourseDetailFragment;
import com.solridex.mint.page.school.KechengFragment;
import com.solridex.mint.page.user.OpenVipFragment;
import com.solridex.mint.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Membership plans and paying, and the agency screens. */
public class PayAndAgencyJobsTest extends AppTest {

    /**
     * Alipay answer with status 9000. Tests that queue it expect the 支付成功 toast. With nothing
     * queued the tests expect 支付失败, and a queued 8000 status gives 支付结果确认中.
     */
    private static final String PAID = "resultStatus={9000};memo={};result={}";

    // ------------------------------------------------------------ helpers

    private void waitTop(final Class<?> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isInstance also accepts subclasses of the given type.
                return type.isInstance(top());
            }
        });
    }

    private void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The whole toast text must match, so a toast that merely contains the text keeps
                // waiting; a null toast is simply unequal.
                return text.equals(toast());
            }
        });
    }

    private String text(int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) view(id)).getText().toString();
    }

    /** The top screen's list, laid out once it has at least n rows. */
    private RecyclerView list(final int id, final int n) throws Exception {
        // The list is looked up once, before waiting, so it must already be in the top screen's
        // layout when this is called.
        final RecyclerView rv = top().getView().findViewById(id);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll re-measures and lays out at 1080 by 4000, so rows that arrived since
                // the last poll get view holders.
                rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 1080, 4000);
                // Both loaded data and bound children must reach n. With n = 4, four loaded plans
                // but only three laid-out rows keep the wait going.
                return ((BaseQuickAdapter) rv.getAdapter()).getData().size() >= n && rv.getChildCount() >= n;
            }
        });
        return rv;
    }

    private View row(RecyclerView rv, int i) {
        // Unlike the nullable row helper in the picture tests, a position with no bound view
        // holder throws NullPointerException here.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private String rowText(RecyclerView rv, int i, int id) {
        return ((TextView) row(rv, i).findViewById(id)).getText().toString();
    }

    private Dialog dialogClick(int id) throws Exception {
        // Acts on the most recently created dialog, so the dialog to click must be the latest one
        // shown; the assertion fails fast if it was already dismissed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(id).performClick();
        // Gives the click's effects time to run before the caller checks toasts or the top
        // fragment.
        settle(100);
        return d;
    }

    /** Logs in and opens 我的特权 with its plans loaded. */
    private RecyclerView openVip(String phone) throws Exception {
        launch();
        login(phone);
        click(R.id.lt_vip);
        waitTop(OpenVipFragment.class);
        // Four plan rows are awaited because plansGrid and choosePlan read rows up to position 2.
        return list(R.id.recyclerView, 4);
    }

    /** Logs in and opens the first course of 课堂, then its order page. */
    private void openCourseOrder(String phone) throws Exception {
        launch();
        login(phone);
        tab(2);
        Fragment school = null;
        // Keeps the last KechengFragment among the tab host's children; if none is found, school
        // stays null and the next line throws.
        for (Fragment f : top().getChildFragmentManager().getFragments()) {
            school = f instanceof KechengFragment ? f : school;
        }
        final View root = school.getView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The 8000-pixel height lets the course item be laid out; performClick returns
                // true only when a click listener ran, so the wait ends only once the tap was
                // handled.
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 8000);
                View course = root.findViewById(R.id.lt_course_item);
                return course != null && course.performClick();
            }
        });
        waitTop(VideoCourseDetailFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the page loads after 400 ms
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The buy bar being visible with a price filled in shows the course detail has
                // arrived.
                return view(R.id.rlt_buy).getVisibility() == View.VISIBLE && text(R.id.tv_price).length() > 0;
            }
        });
        // Opens the order page, which the next wait confirms as PayMoneyFragment.
        click(R.id.bt_buy);
        waitTop(PayMoneyFragment.class);
    }

    /** Logs in as the seeded agent and opens the agency home (我的 -> 如何代理) with its figures loaded. */
    private void openAgency() throws Exception {
        // Seeded agent account; the extra wait for tv_current_money ensures the figures loaded,
        // which withdrawalAndAmountCheck needs in order to read the available amount.
        openAgency("13800000001");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(R.id.tv_current_money).length() > 0;
            }
        });
    }

    /**
     * Waits for the invite code on the 我的 page before tapping lt_help_agency;
     * agencyHomeOnlyForAgents shows the same tap leads elsewhere for a non-agent.
     */
    private void openAgency(String phone) throws Exception {
        launch();
        login(phone);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(R.id.tv_agency_code).startsWith("邀请码：M");
            }
        });
        click(R.id.lt_help_agency);
        waitTop(AgencyIndexFragment.class);
    }

    // ------------------------------------------------------------ membership and paying

    @Test
    public void plansGrid() throws Exception {
        RecyclerView rv = openVip("13800000005");
        assertEquals("月度会员", rowText(rv, 0, R.id.tv_member_title));
        assertEquals("30.0", rowText(rv, 0, R.id.tv_price));
        assertEquals("推荐", rowText(rv, 1, R.id.tv_riband));
        // The first plan comes preselected and the second does not.
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.img_checked).getVisibility());
        assertFalse(row(rv, 1).findViewById(R.id.img_checked).getVisibility() == View.VISIBLE);
        assertTrue(text(R.id.tv_open_member_num).matches("已有\\d+人开通恋爱聊天话术会员，带你聊妹带你飞"));
    }

    @Test
    public void choosePlan() throws Exception {
        RecyclerView rv = openVip("13800000005");
        // After the tap, list is called again so the rows are laid out anew before the check marks
        // are read.
        row(rv, 2).performClick();
        rv = list(R.id.recyclerView, 4);
        assertEquals(View.VISIBLE, row(rv, 2).findViewById(R.id.img_checked).getVisibility());
        assertFalse(row(rv, 0).findViewById(R.id.img_checked).getVisibility() == View.VISIBLE);
    }

    @Test
    public void payPlanWithAlipay() throws Exception {
        openVip("13800000005");
        // Queued before the tap so the next PayTask call returns the success answer.
        PayTask.setNextResultForTest(PAID);
        // bt_activation_code opens the payment-method dialog; choosing Alipay in it starts paying.
        click(R.id.bt_activation_code);
        dialogClick(R.id.tv_pay_select_ali);
        waitToast("支付成功");
        // After success the latest dialog is the success dialog, not the method dialog clicked
        // above.
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("添加导师微信：mint_tutor01，免费为你情感答疑。",
                ((TextView) done.findViewById(R.id.tv_pay_success_content)).getText().toString());
        // Its OK button copies the shown text (toast 复制成功), closes the dialog and leaves
        // OpenVipFragment.
        dialogClick(R.id.tv_pay_success_ok);
        assertEquals("复制成功", toast());
        assertFalse(done.isShowing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !(top() instanceof OpenVipFragment);
            }
        });
    }

    @Test
    public void payBranches() throws Exception {
        openVip("13800000005");
        // WeChat: the real SDK finds no WeChat app here
        click(R.id.bt_activation_code);
        dialogClick(R.id.tv_pay_select_wx);
        waitToast("您还未安装微信客户端");
        // Alipay left unpaid (the default answer): failure, page stays
        click(R.id.bt_open);
        dialogClick(R.id.tv_pay_select_ali);
        waitToast("支付失败");
        // Only the failed payment keeps the plan page on top; 9000 and 8000 both close it.
        assertTrue(top() instanceof OpenVipFragment);
        // 8000: still being confirmed, page closes
        PayTask.setNextResultForTest("resultStatus={8000};memo={};result={}");
        click(R.id.bt_activation_code);
        dialogClick(R.id.tv_pay_select_ali);
        waitToast("支付结果确认中");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !(top() instanceof OpenVipFragment);
            }
        });
    }

    @Test
    public void payCourseOrder() throws Exception {
        // A new account, so the course is not already bought and the buy bar shows.
        String phone = server.newAccount();
        openCourseOrder(phone);
        assertEquals("课程名称", text(R.id.tv_pay_name));
        assertTrue(text(R.id.order_price).matches("￥\\d+(\\.\\d+)?"));
        // The first tap pays with the method selected by default, which the toast shows is WeChat;
        // payorder_alipay_rl then switches to Alipay.
        click(R.id.bt_buy);
        waitToast("您还未安装微信客户端");
        click(R.id.payorder_alipay_rl);
        PayTask.setNextResultForTest(PAID);
        click(R.id.bt_buy);
        waitToast("支付成功");
        // Marking the phone's last order paid on the server is what makes the reloaded course page
        // count the course as bought.
        assertTrue(server.markPaid(server.lastOrderId(phone)));
        dialogClick(R.id.tv_confirm_ok);
        // result 200 makes the course page reload: now bought, no buy bar
        waitTop(VideoCourseDetailFragment.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(R.id.rlt_buy).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void paidWithoutWechatIdStillReturns() throws Exception {
        openCourseOrder(server.newAccount());
        // The stored WECHAT value is removed before paying; the test then only waits for the
        // course page and clicks no confirm dialog.
        SPUtils.remove(activity, CONFIG_COW.WECHAT);
        click(R.id.payorder_alipay_rl);
        PayTask.setNextResultForTest(PAID);
        click(R.id.bt_buy);
        waitToast("支付成功");
        waitTop(VideoCourseDetailFragment.class);
    }

    // ------------------------------------------------------------ agency

    @Test
    public void agencyHome() throws Exception {
        openAgency();
        // The home shows the invite code exactly as stored under AGENCY_CODE.
        assertEquals(((String) SPUtils.get(activity, CONFIG_COW.AGENCY_CODE, "")), text(R.id.tv_agency_code));
        assertTrue(text(R.id.tv_total_num).matches("团队人数：\\d+人"));
        assertTrue(text(R.id.tv_total_money).matches("\\d+\\.\\d\\d"));
        assertTrue(text(R.id.tv_yesterday_reg_num).matches("\\d+"));
    }

    @Test
    public void refusedStatisticsShowNothing() throws Exception {
        // a refusal in the body (an expired token) leaves the figures empty and the cash button idle
        server.refuseNext("agency/statistics", 1001);
        openAgency("13800000001");
        // With the figures refused, the cash button must not leave the home; the same is then
        // checked on the team page after its all-statistics call is refused.
        settle(300);
        click(R.id.btn_cash);
        assertTrue(top() instanceof AgencyIndexFragment);
        server.refuseNext("agency/all/statistics", 1001);
        click(R.id.btn_team_info);
        waitTop(AgencyTeamIndexFragment.class);
        settle(300);
        click(R.id.btn_cash);
        assertTrue(top() instanceof AgencyTeamIndexFragment);
    }

    @Test
    public void copyInviteCode() throws Exception {
        openAgency();
        click(R.id.tv_copy);
        // The same copy toast is expected from the home and from the team page.
        assertEquals("邀请码复制成功", toast());
        click(R.id.btn_team_info);
        waitTop(AgencyTeamIndexFragment.class);
        click(R.id.tv_copy);
        assertEquals("邀请码复制成功", toast());
    }

    @Test
    public void teamStatistics() throws Exception {
        openAgency();
        click(R.id.btn_team_info);
        waitTop(AgencyTeamIndexFragment.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(R.id.tv_all_user).length() > 0;
            }
        });
        // the whole team includes the second level (小美 under 阿强)
        assertTrue(text(R.id.tv_total_num).matches("团队人数：\\d+人"));
        // NumberFormatException would fail the test if tv_all_user held anything but digits.
        assertTrue(Integer.parseInt(text(R.id.tv_all_user)) >= 4);
    }

    @Test
    public void withdrawalAndAmountCheck() throws Exception {
        openAgency();
        // The amount as displayed; the apply page must show this same string inside 可提现金额：…元.
        String cash = text(R.id.tv_current_money);
        click(R.id.btn_cash);
        waitTop(AgencyCashApplyFragment.class);
        assertEquals("可提现金额：" + cash + "元", text(R.id.tv_cash));
        click(R.id.btn_cash);
        assertEquals("请填写提现金额", toast());
        // One more than the available amount, e.g. 12.5 shown gives 13.5, which must trip the
        // over-limit check.
        type(R.id.et_cash, String.valueOf(Double.parseDouble(cash) + 1));
        click(R.id.btn_cash);
        assertEquals("提现的金额不能大于可提现金额", toast());
        // 0.5 passes both checks only while the available amount is at least 0.5.
        type(R.id.et_cash, "0.5");
        click(R.id.btn_cash);
        waitToast("提现申请已提交，请等待审核");
    }

    @Test
    public void withdrawalRecords() throws Exception {
        openAgency();
        click(R.id.tv_cash_record);
        waitTop(AgenyCashRecordFragment.class);
        RecyclerView rv = list(R.id.recycler_view, 1);
        // The seeded record is the last row, so its index is data size minus one; with a single
        // record that is 0.
        int last = ((BaseQuickAdapter) rv.getAdapter()).getData().size() - 1;
        // the seeded record: paid out, with its proof picture
        assertEquals("￥20.00", rowText(rv, last, R.id.tv_cash));
        assertEquals("已打款", rowText(rv, last, R.id.tv_status));
        assertEquals(View.VISIBLE, row(rv, last).findViewById(R.id.img_pay_info).getVisibility());
        // a refresh that fails stops the spinner
        refreshAndScroll(rv, ERRORS);
    }

    @Test
    public void incomeDetail() throws Exception {
        openAgency();
        click(R.id.btn_income);
        waitTop(AgenyIncomeListFragment.class);
        RecyclerView rv = list(R.id.recycler_view, 3);
        // Either share rate is accepted for the first row.
        assertTrue(rowText(rv, 0, R.id.tv_per).matches("分润比例：(30|10)%"));
        assertTrue(rowText(rv, 0, R.id.tv_money).matches("￥\\d+\\.\\d\\d"));
        // a refresh that cannot connect stops the spinner
        refreshAndScroll(rv, DOWN);
    }

    @Test
    public void teamMembersAndSubTeam() throws Exception {
        openAgency();
        click(R.id.btn_team_info);
        waitTop(AgencyTeamIndexFragment.class);
        click(R.id.btn_team_info);
        waitTop(AgenyTeamListFragment.class);
        assertEquals("团队成员", text(R.id.tv_topbar_title));
        RecyclerView rv = list(R.id.recycler_view, 3);
        // Every row is checked by name and 阿强's is tapped; a row without a view holder in the
        // 4000-pixel layout would throw here.
        for (int i = 0; i < ((BaseQuickAdapter) rv.getAdapter()).getData().size(); i++) {
            if ("阿强".equals(rowText(rv, i, R.id.tv_name))) {
                row(rv, i).performClick();
            }
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "阿强的团队".equals(text(R.id.tv_topbar_title));
            }
        });
        // The list is fetched again once the title has changed to 阿强的团队, so the rows belong to the
        // sub-team.
        rv = list(R.id.recycler_view, 1);
        assertEquals("小美", rowText(rv, 0, R.id.tv_name));
        // one level only: a sub-team's rows open nothing
        Fragment sub = top();
        row(rv, 0).performClick();
        settle(100);
        assertTrue(top() == sub);
    }

    @Test
    public void teamListRetriesFailedPageAndRefreshes() throws Exception {
        // The new agent's team is expected to fill a 10-row first page and bring an eleventh row
        // on page 2.
        openAgency(server.newAgent(11));
        click(R.id.btn_team_info);
        waitTop(AgencyTeamIndexFragment.class);
        click(R.id.btn_team_info);
        waitTop(AgenyTeamListFragment.class);
        RecyclerView rv = view(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        waitFor(() -> adapter.getData().size() == 10);
        // page 2 fails to load; tapping the failed footer asks for page 2 again
        apiHost(DOWN);
        // Row 10 is the load-more footer; its second child showing is taken as the failed state;
        // lay forces layout first so the footer is bound.
        waitFor(() -> lay(rv) && row(rv, 10) != null && ((ViewGroup) row(rv, 10)).getChildAt(1).getVisibility() == View.VISIBLE);
        apiHost(UP);
        // Tapping the failed footer with the host back up requests page 2 again, bringing the
        // count to 11.
        row(rv, 10).performClick();
        waitFor(() -> lay(rv) && adapter.getData().size() == 11);
        // a refresh empties the list at once: scrolling before page 1 comes is safe; a failed refresh stops the spinner
        refreshAndScroll(rv, ERRORS);
    }

    /**
     * Always returns true so it can lead an && chain inside a wait condition, forcing layout
     * before the row lookups that follow.
     */
    private static boolean lay(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return true;
    }

    @Test
    public void payoutAccount() throws Exception {
        openAgency();
        // The payout account row starts AddIncomeInfoActivity instead of a fragment, so the check
        // reads the next started activity from the shadow.
        click(R.id.tv_cash_info);
        assertEquals(AddIncomeInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agencyHomeOnlyForAgents() throws Exception {
        launch();
        // The non-agent account used for the plan tests; waiting for its name shows the 我的 page
        // loaded before the tap, which then leads to BookMijiFragment instead of the agency home.
        login("13800000005");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "大伟".equals(text(R.id.tv_name));
            }
        });
        click(R.id.lt_help_agency);
        waitTop(BookMijiFragment.class);
    }
}
