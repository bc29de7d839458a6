/*
 * Robolectric tests of the 会员 tab's weekly sign-in strip, the membership screen reached from
 * settings, VIP purchase or renewal, and the VIP terms page. Each test checks both the screen and
 * the backend store: sign-in days, coin balances, orders and vipUntil. memberTab and membership
 * log a phone number in and wait until the first data has loaded, so the assertions never run
 * against a half-filled screen. The renewal test configured with ShadowPayTask expects a paid
 * order, while the renewal test without it expects an unpaid one.
 */
package com.example.lessonbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.Actviity.MainActivity;
import com.example.lessonbike.Actviity.VipClauseActivity;
import com.example.lessonbike.ZKActyivity.MemberManagementActivity;
import com.example.lessonbike.ZKActyivity.MyMushroomCoinActivity;
import com.example.lessonbike.ZKActyivity.SetUpActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

/** The 会员 tab's sign-in strip and sign-in, the membership screen, buying or renewing VIP, the VIP terms. */
public class VipTest extends AppTest {
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * Today's index in the Monday-first strip: getDayOfWeek gives 1 for Monday through 7 for
     * Sunday, so a Wednesday gives cell 2.
     */
    private static final int TODAY_CELL = TODAY.getDayOfWeek().getValue() - 1;

    /** Logged in, the app started and its 会员 tab open with the week's strip loaded. */
    private MainActivity memberTab(String tel) {
        agreeToConsent();
        login(tel);
        MainActivity main = startApp();
        click(main, R.id.ll_main_huiyuan);
        // Row lookups by index 0..6 are only valid once all seven weekday cells are bound.
        waitUntil("the sign-in strip", () -> count(strip(main)) == 7);
        return main;
    }

    private static RecyclerView strip(MainActivity main) {
        return tabView(main, 2, R.id.rv_qiandao);
    }

    /** Logged in, 我的 › 设置 › 会员 with the membership loaded. */
    private MemberManagementActivity membership(String tel) {
        SetUpActivity setUp = fromMyTab(tel, R.id.rl_my_setup, SetUpActivity.class);
        click(setUp, R.id.rl_setup_member);
        MemberManagementActivity member = follow(setUp, MemberManagementActivity.class);
        // The membership counts as loaded once its loading overlay is GONE, and tv_member_tishi is
        // read only after that point.
        waitUntil("the membership", () -> member.findViewById(R.id.loading_rl).getVisibility() == View.GONE);
        return member;
    }

    private static Dialog shownDialog() {
        // Both conditions are needed because getLatestDialog can still return a dialog that was
        // created earlier and has since been dismissed.
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theStripShowsTheWeekWithTodayAndTheDaysSignedIn() {
        // Seeds a sign-in on this week's Monday, so only cell 0 should show the signed-in marker.
        // For example, on a Thursday TODAY_CELL is 3 and three days back is Monday. On a Monday
        // that seeded day is today itself.
        store().user("1001").signDays.add(TODAY.minusDays(TODAY_CELL).toString());
        RecyclerView strip = strip(memberTab("13800000001"));
        String[] names = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        for (int d = 0; d < 7; d++) {
            View cell = row(strip, d);
            // Today's cell shows 今日 in place of its weekday name.
            assertEquals(d == TODAY_CELL ? "今日" : names[d], text(cell, R.id.tv_tody));
            assertEquals(d == 0 ? View.VISIBLE : View.GONE, cell.findViewById(R.id.tv_lingqv).getVisibility());
        }
    }

    @Test
    public void signingInTodayIsRecordedAndRewardedOnce() {
        RecyclerView strip = strip(memberTab("13800000001"));
        row(strip, TODAY_CELL).performClick();
        waitUntil("the sign-in", () -> "签到成功".equals(toast()));
        // WalletTest reads 500 coins for this same user, so 501 means a reward of one coin.
        assertEquals(List.of(TODAY.toString()), store().user("1001").signDays);
        assertEquals(501, store().user("1001").coinNum);
        waitUntil("the strip to show it", () -> row(strip, TODAY_CELL).findViewById(R.id.tv_lingqv).getVisibility() == View.VISIBLE);
        // A second tap on the same day must be refused and must leave the balance at 501.
        row(strip, TODAY_CELL).performClick();
        waitUntil("the refusal", () -> "今天已经签到过了".equals(toast()));
        assertEquals(501, store().user("1001").coinNum);
    }

    @Test
    public void aNonMemberSigningInIsOfferedMembership() {
        MainActivity main = memberTab("13800000002");
        row(strip(main), TODAY_CELL).performClick();
        Dialog offer = shownDialog();
        // Confirming the membership offer closes the dialog and opens the membership screen. No
        // sign-in day is recorded for the non-member.
        offer.findViewById(R.id.del_confirm).performClick();
        assertFalse(offer.isShowing());
        MemberManagementActivity member = follow(main, MemberManagementActivity.class);
        waitUntil("the membership", () -> text(member, R.id.tv_member_tishi).equals("您还不是会员"));
        assertTrue(store().user("1002").signDays.isEmpty());
    }

    @Test
    public void settingsLeadToTheMembershipWithItsDaysLeft() {
        assertEquals("您的会员还有200天到期", text(membership("13800000001"), R.id.tv_member_tishi));
    }

    @Test
    public void renewingMakesAnOrderThatGrantsNothingWhileUnpaid() {
        MemberManagementActivity member = membership("13800000004");
        // vipUntil is kept so the test can show that an unpaid order changes nothing.
        String until = store().user("1004").vipUntil;
        click(member, R.id.bt_member_banli);
        // Without the shadow, payment ends in a failure toast. String.valueOf keeps a
        // not-yet-shown null toast from failing the check.
        waitUntil("the payment result", () -> String.valueOf(toast()).startsWith("支付失败"));
        assertEquals("vip", lastOrder().kind);
        assertFalse(lastOrder().paid);
        assertEquals(until, store().user("1004").vipUntil);
        assertEquals("您的会员还有30天到期", text(member, R.id.tv_member_tishi));
    }

    @Test
    @Config(shadows = ShadowPayTask.class)
    public void aPaidRenewalAddsAYear() {
        MemberManagementActivity member = membership("13800000004");
        click(member, R.id.bt_member_banli);
        // The 30 days left plus a year of 365 gives 395.
        waitUntil("the renewal", () -> text(member, R.id.tv_member_tishi).equals("您的会员还有395天到期"));
        assertEquals("支付成功", toast());
        assertTrue(lastOrder().paid);
    }

    @Test
    public void buyingWithTooFewCoinsOffersARecharge() {
        MemberManagementActivity member = membership("13800000003");
        int orders = store().orders.size();
        click(member, R.id.bt_member_banli);
        // User 1003 has too few coins, so a dialog appears instead of an order. Its confirm button
        // leads to the coin screen, and the unchanged order count shows that no order was made.
        shownDialog().findViewById(R.id.rl_dialog_queding).performClick();
        follow(member, MyMushroomCoinActivity.class);
        assertEquals(orders, store().orders.size());
    }

    @Test
    public void theTermsPageLoadsItsAddressAsGiven() {
        MemberManagementActivity member = membership("13800000001");
        click(member, R.id.tv_vip);
        VipClauseActivity terms = follow(member, VipClauseActivity.class);
        WebView page = terms.findViewById(R.id.webview);
        // The address is loaded exactly as configured, without the test server's base in front.
        assertEquals("http://www.bikeclub.example/vip.html", shadowOf(page).getLastLoadedUrl());
        click(terms, R.id.iv_fanhui);
        assertTrue(terms.isFinishing());
    }
}
