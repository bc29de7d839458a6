/*
 * Checks the app's first moments under Robolectric: consent is asked on a first start, agreeing
 * saves it and declining finishes MainActivity, the dialog's two links open the agreement and
 * privacy screens, and with consent given the tabs load their first data. The bottom bar moves the
 * ViewPager among five tabs, while the messages and mine buttons start LoginActivity for a guest
 * and leave the current page in place. After a login those two tabs open and show the user's own
 * data.
 */
package com.example.lessonbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.lessonbike.Actviity.MainActivity;
import com.example.lessonbike.Actviity.UserAgreementActivity;
import com.example.lessonbike.ZKActyivity.AgreementActivity;
import com.example.lessonbike.ZKActyivity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The start: splash, consent, the five tabs and their first data, the bottom bar. */
public class StartTest extends AppTest {
    @Test
    public void splashOpensMainAndTheTabsLoadTheirFirstData() {
        agreeToConsent();
        MainActivity main = startApp();
        RecyclerView guides = tabView(main, 0, R.id.page_RecyclerView);
        waitUntil("the home requests", () -> count(guides) > 0);
        RecyclerView types = tabView(main, 0, R.id.RecyclerView_homepage_new);
        // The type strip has one row per guide type plus a leading 全部 row.
        assertEquals(store().guideTypes.size() + 1, count(types));
        assertEquals("全部", text(row(types, 0), R.id.text_top));
        waitUntil("the posts", () -> count(tabView(main, 1, R.id.page_RecyclerView2)) > 0);
        waitUntil("the member list", () -> count(tabView(main, 2, R.id.page_RecyclerView)) > 0);
        // The sign-in strip shows one week, so exactly 7 rows.
        waitUntil("the sign-in week", () -> count(tabView(main, 2, R.id.rv_qiandao)) == 7);
        // With consent already given, a guest sees neither a dialog nor a started login screen.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull("a guest is not sent to log in at the start", nextStarted(main));
    }

    @Test
    public void firstStartAsksConsentAndAgreeingIsRemembered() {
        MainActivity main = startApp();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.del_tongyi).performClick();
        assertFalse(consent.isShowing());
        assertFalse(main.isFinishing());
        // Agreeing writes "1" under type in the yinsi preferences; the declining test shows
        // nothing is written otherwise.
        assertEquals("1", prefs("yinsi", "type"));
    }

    @Test
    public void decliningConsentClosesTheApp() {
        MainActivity main = startApp();
        ShadowDialog.getLatestDialog().findViewById(R.id.del_notongyi).performClick();
        assertTrue(main.isFinishing());
        assertEquals("", prefs("yinsi", "type"));
    }

    @Test
    public void consentLinksOpenTheAgreementAndThePrivacyPolicy() {
        MainActivity main = startApp();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_yinsi);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The first span opens the user agreement and the second the privacy policy.
        links[0].onClick(text);
        follow(main, UserAgreementActivity.class);
        links[1].onClick(text);
        follow(main, AgreementActivity.class);
    }

    @Test
    public void bottomBarSwitchesTabsAndGuardsMessagesAndMineWithoutLogin() {
        agreeToConsent();
        MainActivity main = startApp();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        click(main, R.id.ll_main_fx);
        assertEquals(1, pager.getCurrentItem());
        click(main, R.id.ll_main_huiyuan);
        assertEquals(2, pager.getCurrentItem());
        click(main, R.id.ll_main_xiaoxi);
        // For a guest the messages and mine buttons start LoginActivity, and the pager stays on
        // the member page, index 2.
        started(main, LoginActivity.class);
        click(main, R.id.ll_main_wd);
        started(main, LoginActivity.class);
        assertEquals(2, pager.getCurrentItem());
        click(main, R.id.ll_main_sy);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void afterLoginMessagesAndMineOpenWithTheUsersData() {
        agreeToConsent();
        String id = login("13800000001");
        MainActivity main = startApp();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        click(main, R.id.ll_main_xiaoxi);
        assertEquals(3, pager.getCurrentItem());
        assertNull(nextStarted(main));
        waitUntil("the messages", () -> count(tabView(main, 3, R.id.page_RecyclerView)) > 0);
        click(main, R.id.ll_main_wd);
        assertEquals(4, pager.getCurrentItem());
        TextView nick = tabView(main, 4, R.id.tv_username);
        // The wait covers the request that fills the nickname, which must match the record of the
        // logged-in user.
        waitUntil("the profile", () -> nick.getText().toString().equals(store().user(id).nickName));
    }
}
