/*
 * Robolectric tests of the wallet screen reached from the Mine page: for the user account they
 * check balance, chat time and a newest-first log, then recharge and discount codes; for staff
 * accounts, withdrawal and donation. Each test first calls openWallet, which logs in through
 * session, builds MainActivity, taps its wallet entry and waits until the log's first row is laid
 * out. Wallet actions start screens for a result: tap returns the started intent, the test opens
 * and drives that screen, and back hands the finished screen's result to the wallet and waits for
 * the reloaded balance. Server state is also read directly through ask, so a test can prove that
 * nothing changed there.
 */
package com.ds.scorpio;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.scorpio.activity.MainActivity;
import com.ds.scorpio.activity.UserRechargeSecondActivity;
import com.ds.scorpio.activity.WalletActivity;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.pulltorefresh.PtrRecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The wallets of a user (2, 王小明, 57元) and of staff (3, 张伟, 14元; 4, 陈晓燕, 0元), opened from the Mine page. */
public class WalletTest extends AppTest {
    /**
     * Both are set by openWallet, and most helpers read wallet, so openWallet must run first in
     * each test.
     */
    private MainActivity main;
    private WalletActivity wallet;

    /**
     * type is "0" for the user account and "1" for the staff accounts in these tests.
     */
    private void openWallet(String id, String type, String mobile) throws Exception {
        session(id, type, mobile);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_my_home_page_wallet).performClick();
        wallet = (WalletActivity) open(nextStarted());
        // The log loads asynchronously, so this waits until row 0 has texts; the opened account
        // must therefore have at least one log entry.
        waitFor(() -> row(0).size() > 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private RecyclerView list() {
        return ((PtrRecyclerView) wallet.findViewById(R.id.lv_customer_count)).getRefreshableView();
    }

    /** The texts of a row of the log, once laid out; none while not yet shown. */
    private List<String> row(int position) {
        RecyclerView list = list();
        // Runs posted main-looper work so newly bound adapter data is laid out before children are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Only laid-out children count, so a row past the visible area also yields an empty list;
        // totals are read from the adapter instead.
        return list.getChildCount() > position ? texts(list.getChildAt(position)) : asList();
    }

    /** Taps the wallet's button and opens the screen it starts for a result. */
    private ShadowActivity.IntentForResult tap(int button) {
        wallet.findViewById(button).performClick();
        // Consumes the recorded start, so each tap pairs with one call; null when the click
        // started nothing for a result.
        return shadowOf(wallet).getNextStartedActivityForResult();
    }

    /** Hands the closed screen's result back to the wallet, which reloads. */
    private void back(ShadowActivity.IntentForResult started, Activity screen, String balance) {
        // The screen sets its result before finishing, so once it is finishing the code and intent
        // read next are final.
        waitFor(screen::isFinishing);
        // Robolectric does not deliver results on its own; passing the started intent lets it find
        // the request code for the wallet's onActivityResult.
        shadowOf(wallet).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitFor(() -> text(wallet, R.id.my_count_money).equals(balance));
    }

    private JSONObject walletOf(String userId) throws Exception {
        // The JSON is built by concatenation, so userId must need no escaping; data carries
        // walletMoney and walletLog.
        return ask(ServerApi.Api.USER_COUNT, "{\"userId\":\"" + userId + "\"}", null).getJSONObject("data");
    }

    @Test
    public void theUserWalletShowsBalanceChatTimeAndLogNewestFirst() throws Exception {
        openWallet("2", "0", "13900000002");
        assertEquals("57.0", text(wallet, R.id.my_count_money));
        // One minute per yuan: 57.0 gives 57 minutes, and 77.0 below gives 1小时17分钟, since 77 = 60
        // + 17.
        assertEquals("还可以聊天 57分钟", text(wallet, R.id.my_count_chat));
        assertEquals(asList("充值", "优惠码兑换"), asList(text(wallet, R.id.my_count_left_button), text(wallet, R.id.my_count_right_button)));
        // A row's texts run type, date, amount, status label, status; the 2024-05-10 call comes
        // before the 2024-05-06 one.
        assertEquals(asList("通话", "2024-05-10 19:30", "消费6.0元", "状态：", "已完成"), row(0));
        assertEquals(asList("通话", "2024-05-06 20:40", "消费24.0元", "状态：", "已完成"), row(1));
        // Counted on the adapter, because row only sees laid-out children.
        assertEquals(5, list().getAdapter().getItemCount());
        // Redeemed on the server, not through the screen, so only the pull-down shows it: 57.0 +
        // 20 = 77.0 and a sixth entry.
        ask(ServerApi.Api.DISCOUNT_CODE_EXCHANGE, "{\"userId\":\"2\",\"code\":\"SPRING20\"}", null);
        pullDown((PtrRecyclerView) wallet.findViewById(R.id.lv_customer_count));
        waitFor(() -> text(wallet, R.id.my_count_money).equals("77.0"));
        assertEquals("还可以聊天 1小时17分钟", text(wallet, R.id.my_count_chat));
        assertEquals(6, list().getAdapter().getItemCount());
    }

    @Test
    public void eachAmountHandsItsSumsOnAndBothPaymentsFailWithoutChangingTheBalance() throws Exception {
        openWallet("2", "0", "13900000002");
        ShadowActivity.IntentForResult started = tap(R.id.my_count_left_button);
        // The right button's screen uses 200; the staff buttons use 203 and 202.
        assertEquals(201, started.requestCode);
        Activity recharge = open(started.intent);
        int[] buttons = {R.id.tv_recharge1, R.id.tv_recharge2, R.id.tv_recharge3, R.id.tv_recharge4, R.id.tv_recharge5, R.id.tv_recharge6};
        // Pay and receive amounts, read from extras "1" and "2": the first pays 0.01 for 10, the
        // last 168 for 256, the others get what they pay.
        String[][] sums = {{"0.01", "10"}, {"30", "30"}, {"100", "100"}, {"200", "200"}, {"500", "500"}, {"168", "256"}};
        Intent second = null;
        for (int i = 0; i < buttons.length; i++) {
            recharge.findViewById(buttons[i]).performClick();
            // Each click starts another payment screen from the same recharge screen, so after the
            // loop second holds the last, 168 for 256.
            second = shadowOf(recharge).getNextStartedActivityForResult().intent;
            assertEquals(UserRechargeSecondActivity.class.getName(), second.getComponent().getClassName());
            assertEquals(asList(sums[i]), asList(second.getStringExtra("1"), second.getStringExtra("2")));
        }
        Activity pay = open(second);
        pay.findViewById(R.id.tv_pay_zfb).performClick();
        // PayTask.pay always returns resultStatus 6001, so the app reports the payment as failed.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        pay.findViewById(R.id.tv_pay_weixin).performClick();
        waitFor(() -> "抱歉，您尚未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // Back finishes the recharge screen; back() then delivers its result and expects the
        // unchanged 57.0.
        recharge.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back(started, recharge, "57.0");
        assertEquals(57.0, walletOf("2").getDouble("walletMoney"), 0);
        // Neither payment reached the server: still 57.0 and five log entries.
        assertEquals(5, walletOf("2").getJSONArray("walletLog").length());
    }

    @Test
    public void aDiscountCodeAddsItsAmountToTheWalletAndTheMinePage() throws Exception {
        openWallet("2", "0", "13900000002");
        ShadowActivity.IntentForResult started = tap(R.id.my_count_right_button);
        assertEquals(200, started.requestCode);
        Activity exchange = open(started.intent);
        ((EditText) exchange.findViewById(R.id.edt_discout_code_exchange)).setText("WELCOME10");
        exchange.findViewById(R.id.btn_discount_code_exchange).performClick();
        // WELCOME10 adds 10: 57.0 + 10 = 67.0.
        back(started, exchange, "67.0");
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("优惠码兑换", "优惠码兑换10.0元"), asList(row(0).get(0), row(0).get(2)));
        waitFor(() -> text(main, R.id.tv_my_home_page_wallet).equals("人民币 67.0元"));
    }

    @Test
    public void anUnknownOrUsedCodeIsRefusedWithTheServersMessage() throws Exception {
        openWallet("2", "0", "13900000002");
        // Used up here so that VIP50 is refused below; it adds 50 to the balance.
        ask(ServerApi.Api.DISCOUNT_CODE_EXCHANGE, "{\"userId\":\"2\",\"code\":\"VIP50\"}", null);
        Activity exchange = open(tap(R.id.my_count_right_button).intent);
        EditText code = (EditText) exchange.findViewById(R.id.edt_discout_code_exchange);
        for (String[] refusal : new String[][]{{"VIP50", "优惠码已被使用"}, {"NOPE", "优惠码无效"}}) {
            code.setText(refusal[0]);
            exchange.findViewById(R.id.btn_discount_code_exchange).performClick();
            waitFor(() -> refusal[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(exchange.isFinishing());
        // Only the first VIP50 redemption counted: 57 + 50 = 107.
        assertEquals(107.0, walletOf("2").getDouble("walletMoney"), 0);
    }

    @Test
    public void theStaffWalletShowsBalanceAndLogAndAWithdrawalEmptiesIt() throws Exception {
        openWallet("3", "1", "13800000003");
        assertEquals("14.0", text(wallet, R.id.my_count_money));
        assertFalse(wallet.findViewById(R.id.my_count_chat).isShown());
        assertEquals(asList("提现", "2024-05-20 09:00", "提现10.0元", "状态：", "已到账"), row(0));
        // The call the user paid 24.0 for on 2024-05-06 shows here as earned.
        assertEquals(asList("通话", "2024-05-06 20:40", "赚取24.0元", "状态：", "已完成"), row(1));
        ShadowActivity.IntentForResult started = tap(R.id.my_count_left_button);
        assertEquals(203, started.requestCode);
        Activity withdraw = open(started.intent);
        ((EditText) withdraw.findViewById(R.id.edt_withdraw)).setText("zhangwei@example.com");
        withdraw.findViewById(R.id.btn_withdraw_save).performClick();
        // A withdrawal takes the whole balance, 14.0, leaving 0.0.
        back(started, withdraw, "0.0");
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("提现", "提现14.0元", "审核中"), asList(row(0).get(0), row(0).get(2), row(0).get(4)));
    }

    @Test
    public void aDonationIsSentOnlyWhileTheOptionIsSelected() throws Exception {
        openWallet("3", "1", "13800000003");
        ShadowActivity.IntentForResult started = tap(R.id.my_count_right_button);
        assertEquals(202, started.requestCode);
        Activity donation = open(started.intent);
        TextView option = (TextView) donation.findViewById(R.id.tv_donation1);
        option.performClick();
        option.performClick();
        donation.findViewById(R.id.btn_donation_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // donation_bt is the cleared option's background and donation_btnbg the selected one's, as
        // the next tap shows.
        assertEquals(R.drawable.donation_bt, shadowOf(option.getBackground()).getCreatedFromResId());
        option.performClick();
        assertEquals(R.drawable.donation_btnbg, shadowOf(option.getBackground()).getCreatedFromResId());
        donation.findViewById(R.id.btn_donation_save).performClick();
        back(started, donation, "0.0");
        assertEquals(1, ShadowToast.shownToastCount()); // the save while cleared was never sent
        assertEquals("捐赠成功", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("捐赠", "捐赠14.0元"), asList(row(0).get(0), row(0).get(2)));
    }

    @Test
    public void aWithdrawalNeedsANumberAndBothNeedABalance() throws Exception {
        // Account 4 has a zero balance but a non-empty log, as openWallet's wait for a first row
        // requires.
        openWallet("4", "1", "13800000004");
        Activity withdraw = open(tap(R.id.my_count_left_button).intent);
        withdraw.findViewById(R.id.btn_withdraw_save).performClick();
        assertEquals("您未输入号码", ShadowToast.getTextOfLatestToast());
        ((EditText) withdraw.findViewById(R.id.edt_withdraw)).setText("chenxiaoyan@example.com");
        withdraw.findViewById(R.id.btn_withdraw_save).performClick();
        waitFor(() -> "余额为零，无法提现".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, ShadowToast.shownToastCount()); // the empty number was never sent
        Activity donation = open(tap(R.id.my_count_right_button).intent);
        donation.findViewById(R.id.tv_donation1).performClick();
        donation.findViewById(R.id.btn_donation_save).performClick();
        waitFor(() -> "余额为零，无法捐赠".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.isFinishing() || donation.isFinishing());
    }
}
