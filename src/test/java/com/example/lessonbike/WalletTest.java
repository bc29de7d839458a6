/*
 * Robolectric tests of the coin (小蘑菇) and wallet screens under 我的: balances, recharge orders, the
 * web recharge page, paged bill lists, and withdrawal guarded by an SMS code. The helpers mine,
 * coins, wallet and withdrawal each log a phone number in, open their screen and wait for its
 * first data. After acting, the tests compare the store's orders, coinNum, money, bills and codes
 * as well as toasts and views. The recharge test configured with ShadowPayTask expects a paid
 * order and a higher balance, while the other recharge test expects the order to stay unpaid.
 */
package com.example.lessonbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.Actviity.MainActivity;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.example.lessonbike.ZKActyivity.MushroomCoinBillActivity;
import com.example.lessonbike.ZKActyivity.MyBillActivity;
import com.example.lessonbike.ZKActyivity.MyMushroomCoinActivity;
import com.example.lessonbike.ZKActyivity.MyWalletActivity;
import com.example.lessonbike.ZKActyivity.MyWithdrawalActivity;
import com.example.lessonbike.ZKActyivity.RechargeActivity;
import com.example.lessonbike.ZKActyivity.RechargeWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import backend.Store;

/** Coins: balance, recharge, coin bill. Wallet: balance, money records, withdrawal with an SMS code. */
public class WalletTest extends AppTest {
    /** Logged in, the app started and 我的 showing the user's profile. */
    private MainActivity mine(String tel) {
        agreeToConsent();
        String id = login(tel);
        MainActivity main = startApp();
        click(main, R.id.ll_main_wd);
        TextView nick = tabView(main, 4, R.id.tv_username);
        // The profile counts as loaded once the nickname shown equals the store's nickName for the
        // id that login returned.
        waitUntil("the profile", () -> nick.getText().toString().equals(store().user(id).nickName));
        return main;
    }

    /** 我的 › 小蘑菇, kept as a controller so that the screen can be returned to. */
    private ActivityController<MyMushroomCoinActivity> coins(String tel) {
        MainActivity main = mine(tel);
        tabView(main, 4, R.id.rl_my_mogubi).performClick();
        // The coin screen is built with Robolectric.buildActivity from the intent main fired. That
        // way the test holds its controller and can drive the same screen back through its
        // lifecycle after the recharge screen.
        ActivityController<MyMushroomCoinActivity> coins = Robolectric.buildActivity(MyMushroomCoinActivity.class, nextStarted(main)).setup();
        waitUntil("the coin balance", () -> text(coins.get(), R.id.tv_mogubi_yue).endsWith("小蘑菇"));
        return coins;
    }

    private MyWalletActivity wallet(String tel) {
        MainActivity main = mine(tel);
        tabView(main, 4, R.id.rl_my_qianbao).performClick();
        MyWalletActivity wallet = follow(main, MyWalletActivity.class);
        // The ￥ prefix appears only once the balance has arrived.
        waitUntil("the wallet balance", () -> text(wallet, R.id.tv_wallet_jinqian).startsWith("￥"));
        return wallet;
    }

    private MyWithdrawalActivity withdrawal(String tel) {
        login(tel);
        // Opened directly rather than through the wallet. The helper waits for the 0.01 fee rate
        // to load, then fills in payee name and account, so each test only has to supply the
        // amount and the code.
        MyWithdrawalActivity w = launch(MyWithdrawalActivity.class);
        waitUntil("the fee rate", () -> text(w, R.id.tv_tixian_shouxufei).equals("0.01"));
        type(w, R.id.et_tixian_name, "张老师");
        type(w, R.id.et_tixian_zfb, "zhang@example.com");
        return w;
    }

    private static String amount(RecyclerView list, int position) {
        // Reads the signed amount text of one bill row, such as -￥2 or +￥100.
        return text(row(list, position), R.id.item_tv_myzhangdan_jinbi);
    }

    @Test
    public void mineOpensTheCoinBalance() {
        assertEquals("500小蘑菇", text(coins("13800000001").get(), R.id.tv_mogubi_yue));
    }

    @Test
    public void rechargeAsksForAnAmountThenLeavesTheOrderUnpaid() {
        MyMushroomCoinActivity coins = coins("13800000002").get();
        click(coins, R.id.bt_mogubi_chongzhi);
        RechargeActivity recharge = follow(coins, RechargeActivity.class);
        int orders = store().orders.size();
        click(recharge, R.id.bt_recharge_cz);
        // An empty amount is refused on the device with an immediate toast.
        assertEquals("\u8bf7\u8f93\u5165\u5145\u503c\u91d1\u989d", toast());
        // settle lets pending work run first, so an order sent in the background would show in the
        // count.
        settle();
        assertEquals(orders, store().orders.size());
        type(recharge, R.id.et_recharge_je, "50");
        click(recharge, R.id.bt_recharge_cz);
        waitUntil("the payment result", () -> String.valueOf(toast()).startsWith("\u652f\u4ed8\u5931\u8d25"));
        assertEquals("coins", lastOrder().kind);
        assertEquals(50, lastOrder().amount, 0);
        assertFalse(lastOrder().paid);
        // The order is unpaid, so user 1002 keeps the 30 coins read before it.
        assertEquals(30, store().user("1002").coinNum);
        assertFalse(recharge.isFinishing());
    }

    @Test
    @Config(shadows = ShadowPayTask.class)
    public void aPaidRechargeShowsOnTheBalanceOnReturn() {
        ActivityController<MyMushroomCoinActivity> coins = coins("13800000002");
        click(coins.get(), R.id.bt_mogubi_chongzhi);
        RechargeActivity recharge = follow(coins.get(), RechargeActivity.class);
        type(recharge, R.id.et_recharge_je, "50");
        click(recharge, R.id.bt_recharge_cz);
        // Only a paid recharge closes the recharge screen.
        waitUntil("the payment", recharge::isFinishing);
        assertEquals("\u652f\u4ed8\u6210\u529f", toast());
        // Bringing the coin screen back reloads the balance: 30 plus the 50 recharged gives 80.
        comeBack(coins);
        waitUntil("the new balance", () -> text(coins.get(), R.id.tv_mogubi_yue).equals("80小蘑菇"));
    }

    @Test
    public void theWebRechargeLoadsTheOrderPageAndHandsPaymentLinksOut() {
        login("13800000001");
        // The amount reaches the page through the shu extra.
        RechargeWebActivity web = launch(RechargeWebActivity.class, new Intent(context(), RechargeWebActivity.class).putExtra("shu", "30"));
        WebView page = web.findViewById(R.id.webview);
        // The order page address is the server base plus the logged-in user id 1001 and the amount
        // 30.
        assertEquals(server.base() + "cmg/alipay/order?userId=1001&money=30", shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // An http link of the server stays inside the WebView: the client returns false and no
        // activity is started.
        assertFalse(client.shouldOverrideUrlLoading(page, server.base() + "cmg/alipay/order"));
        assertNull(nextStarted(web));
        // An alipays link is taken out of the WebView and started as an intent that keeps its
        // scheme.
        assertTrue(client.shouldOverrideUrlLoading(page, "alipays://platformapi/startapp?orderNo=1"));
        assertEquals("alipays", nextStarted(web).getData().getScheme());
    }

    @Test
    public void theCoinBillPagesByTen() {
        MyMushroomCoinActivity coins = coins("13800000001").get();
        click(coins, R.id.rl_mogubi_zhangdan);
        MushroomCoinBillActivity bill = follow(coins, MushroomCoinBillActivity.class);
        RecyclerView list = bill.findViewById(R.id.recycle_zhangdan);
        // Ten rows a page: the first page holds ten rows, and pulling up adds the remaining two of
        // this user's twelve coin bills.
        waitUntil("the first page", () -> count(list) == 10);
        // Newest first, so the -￥2 row leads the list and the +￥100 row is the oldest, at position
        // 11.
        assertEquals("-￥2", amount(list, 0));
        pullUp((View) list.getParent());
        waitUntil("the second page", () -> count(list) == 12);
        assertEquals("+￥100", amount(list, 11));
        pullDown(bill.findViewById(R.id.page_RefreshLayout));
        // Pulling down reloads only the first page, which drops the list back to ten rows.
        waitUntil("the refresh", () -> count(list) == 10);
    }

    @Test
    public void mineOpensTheWalletBalance() {
        // The balance is shown with two decimals.
        assertEquals("￥320.50", text(wallet("13800000001"), R.id.tv_wallet_jinqian));
    }

    @Test
    public void theMoneyRecordsPageByTen() {
        MyWalletActivity wallet = wallet("13800000001");
        click(wallet, R.id.rl_wallet_zhangdan);
        MyBillActivity bill = follow(wallet, MyBillActivity.class);
        RecyclerView list = bill.findViewById(R.id.recycle_zhangdan);
        waitUntil("the first page", () -> count(list) == 10);
        assertEquals("-￥20", amount(list, 0));
        pullUp((View) list.getParent());
        waitUntil("the second page", () -> count(list) == 12);
        assertEquals("+￥1", amount(list, 11));
    }

    @Test
    public void emptyRecordsShowTheEmptyView() {
        login("13800000005");
        MyBillActivity bill = launch(MyBillActivity.class);
        waitUntil("the records", () -> bill.findViewById(R.id.loading_rl).getVisibility() == View.GONE);
        // With no records, the gwc_null view replaces the list.
        assertEquals(View.VISIBLE, bill.findViewById(R.id.gwc_null).getVisibility());
        assertEquals(View.GONE, bill.findViewById(R.id.recycle_zhangdan).getVisibility());
    }

    @Test
    public void withdrawingFiftyWithTheSmsCodeTakesItAndTheFee() {
        MyWalletActivity wallet = wallet("13800000001");
        click(wallet, R.id.bt_wallet_tixian);
        MyWithdrawalActivity w = follow(wallet, MyWithdrawalActivity.class);
        waitUntil("the fee rate", () -> text(w, R.id.tv_tixian_shouxufei).equals("0.01"));
        click(w, R.id.bt_tixian_50);
        type(w, R.id.et_tixian_name, "张老师");
        type(w, R.id.et_tixian_zfb, "zhang@example.com");
        // The code typed is the one requestCode obtains for this phone through the code button.
        type(w, R.id.et_tixian_yanzhengma, requestCode(w, R.id.tv_tixian_huoquyanzhengma, "13800000001"));
        click(w, R.id.bt_tixian_sumbmit);
        waitUntil("the withdrawal", w::isFinishing);
        assertEquals("提现申请已提交", toast());
        // The 1% fee on 50 is 0.50, so 320.50 − 50.50 leaves 270.
        assertEquals(270.0, store().user("1001").money, 1e-9);
        Store.Bill last = store().bills.get(store().bills.size() - 1);
        // The bill records the amount plus the fee together, not the 50 alone.
        assertEquals("50.50", last.num);
        assertEquals(-1, last.status);
    }

    @Test
    public void theCodeNeedsNameAndAccountAndThenCountsDown() {
        MyWithdrawalActivity w = withdrawal("13800000001");
        // The name is cleared first to check that it is tested before the account.
        type(w, R.id.et_tixian_name, "");
        click(w, R.id.tv_tixian_huoquyanzhengma);
        assertEquals("请输入收款人姓名", toast());
        type(w, R.id.et_tixian_name, "张老师");
        type(w, R.id.et_tixian_zfb, "");
        click(w, R.id.tv_tixian_huoquyanzhengma);
        assertEquals("请输入账号", toast());
        settle();
        // Both refusals happen before any request, so the store holds no code for this phone.
        assertFalse(store().codes.containsKey("13800000001"));
        type(w, R.id.et_tixian_zfb, "zhang@example.com");
        click(w, R.id.tv_tixian_huoquyanzhengma);
        TextView label = w.findViewById(R.id.tv_tixian_huoquyanzhengma);
        // The countdown starts at once on tap, with the button disabled.
        assertEquals("60秒后重发", label.getText().toString());
        assertFalse(label.isEnabled());
        waitUntil("the SMS code", () -> store().codes.containsKey("13800000001"));
        // Advancing the main looper 61 seconds runs the whole 60-second countdown, which
        // re-enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", label.getText().toString());
        assertTrue(label.isEnabled());
    }

    @Test
    public void withdrawalRefusesAMissingOrWrongCodeAndMoreThanTheBalance() {
        MyWithdrawalActivity w = withdrawal("13800000004");
        // A missing code is refused on the device before anything is sent.
        click(w, R.id.bt_tixian_sumbmit);
        assertEquals("请输入验证码", toast());
        String code = requestCode(w, R.id.tv_tixian_huoquyanzhengma, "13800000004");
        // Appending a digit always gives a code that differs from the real one.
        type(w, R.id.et_tixian_yanzhengma, code + "0");
        click(w, R.id.bt_tixian_sumbmit);
        waitUntil("the wrong code", () -> "验证码错误".equals(toast()));
        type(w, R.id.et_tixian_yanzhengma, code);
        // 100 plus its 1.00 fee needs 101, more than user 1004's 88.0, so the server refuses it
        // and the balance is untouched.
        click(w, R.id.bt_tixian_100);
        click(w, R.id.bt_tixian_sumbmit);
        waitUntil("the balance check", () -> "余额不足（含手续费）".equals(toast()));
        assertFalse(w.isFinishing());
        assertEquals(88.0, store().user("1004").money, 0);
    }

    @Test
    public void anEndedSessionSendsTheWithdrawalToLogin() {
        MyWithdrawalActivity w = withdrawal("13800000001");
        // Clearing the token in the store makes the server reject the session on the next request.
        store().user("1001").token = null;
        type(w, R.id.et_tixian_yanzhengma, "123456");
        click(w, R.id.bt_tixian_sumbmit);
        waitForStart(w, LoginActivity.class);
        // The app empties the stored token in the logInfo prefs before opening login, and the
        // balance stays at 320.5.
        assertEquals("", prefs("logInfo", "token"));
        assertEquals(320.5, store().user("1001").money, 0);
    }
}
