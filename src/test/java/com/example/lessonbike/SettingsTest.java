/*
 * Drives the settings area through Robolectric: the cache size and clearing, the member, about and
 * help entries, feedback submission, the consent dialog's agreement and privacy links, the About
 * page's information screens and the two notification toggles. Each test sets up a user or data,
 * opens a screen with the AppTest helpers, acts on views by id and then checks the visible text,
 * toasts, started activities or what the backend store recorded. The private helpers wrap a
 * click-then-expect-start check, read a WebView's last loaded address and fetch that address over
 * HTTP to confirm the page really served there.
 */
package com.example.lessonbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.lessonbike.Actviity.MainActivity;
import com.example.lessonbike.Actviity.Test1115Activity;
import com.example.lessonbike.Actviity.UserAgreementActivity;
import com.example.lessonbike.ZKActyivity.AboutActivity;
import com.example.lessonbike.ZKActyivity.AgreementActivity;
import com.example.lessonbike.ZKActyivity.BeianActivity;
import com.example.lessonbike.ZKActyivity.CallMeActivity;
import com.example.lessonbike.ZKActyivity.GerenxinxiActivity;
import com.example.lessonbike.ZKActyivity.HelpFeedbackActivity;
import com.example.lessonbike.ZKActyivity.ImportantClauseActivity;
import com.example.lessonbike.ZKActyivity.MemberManagementActivity;
import com.example.lessonbike.ZKActyivity.MushroomCoinBillActivity;
import com.example.lessonbike.ZKActyivity.MyAttentionActivity;
import com.example.lessonbike.ZKActyivity.MyAudienceActivity;
import com.example.lessonbike.ZKActyivity.MyBillActivity;
import com.example.lessonbike.ZKActyivity.MyFanListActivity;
import com.example.lessonbike.ZKActyivity.MyHelpActivity;
import com.example.lessonbike.ZKActyivity.MyParticipationActivity;
import com.example.lessonbike.ZKActyivity.MyReleaseActivity;
import com.example.lessonbike.ZKActyivity.SanfangxinxiActivity;
import com.example.lessonbike.ZKActyivity.SetUpActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.Store;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Settings, feedback, the agreements, About and its information pages, the notification toggles. */
public class SettingsTest extends AppTest {
    /**
     * Clicks the view, then checks through started that the click launched an activity of exactly
     * the given type.
     */
    private static void assertStarts(Activity from, int id, Class<?> type) {
        click(from, id);
        started(from, type);
    }

    private static String loadedUrl(Activity page) {
        // Reads the address Robolectric's WebView shadow recorded as last loaded for the page's
        // R.id.webview, so the page must contain that view.
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** The page as the stand-in serves it to the WebView's address. */
    private static String fetch(String url) throws IOException {
        // Runs the call synchronously and fails on any status but 200; the try-with-resources
        // closes the response once the body has been read as a string.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, r.code());
            return r.body().string();
        }
    }

    @Test
    public void settingsShowAndClearTheCacheAndOpenMemberAboutAndHelp() throws IOException {
        login("13800000001");
        // The file is 3 × 512 × 1024 = 1,572,864 bytes, exactly 1.5 MiB, which the settings screen
        // shows as "1.5M"; putting it in a subfolder makes the shown size and the clearing cover
        // nested files too.
        File cached = new File(context().getCacheDir(), "pictures/cached.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 512 * 1024]);
        }
        agreeToConsent();
        MainActivity main = startApp();
        click(main, R.id.ll_main_wd);
        // Tab index 4 is the My tab, and its setup row opens SetUpActivity.
        tabView(main, 4, R.id.rl_my_setup).performClick();
        SetUpActivity setUp = follow(main, SetUpActivity.class);
        assertEquals("1.5M", text(setUp, R.id.tv_cache));
        click(setUp, R.id.rl_setup_clearcache);
        assertEquals("0.0M", text(setUp, R.id.tv_cache));
        assertEquals("清理缓存成功", toast());
        // Clearing must empty the cache directory itself, the pictures subfolder included, not
        // only reset the label to 0.0M.
        assertEquals(0, context().getCacheDir().listFiles().length);
        assertStarts(setUp, R.id.rl_setup_member, MemberManagementActivity.class);
        assertStarts(setUp, R.id.rl_setup_about, AboutActivity.class);
        assertStarts(setUp, R.id.rl_setup_help, HelpFeedbackActivity.class);
    }

    @Test
    public void feedbackSendsPhoneAndTextAndTheStandInKeepsIt() {
        login("13800000003");
        SetUpActivity setUp = launch(SetUpActivity.class);
        click(setUp, R.id.rl_setup_help);
        HelpFeedbackActivity help = follow(setUp, HelpFeedbackActivity.class);
        type(help, R.id.et_help_phone, "13900001111");
        click(help, R.id.bt_help_submit);
        // Only the phone is filled, so the submit is refused with a prompt; settle lets pending
        // work run before checking that the store received nothing.
        assertEquals("请输入内容", toast());
        settle();
        assertTrue(store().feedbacks.isEmpty());
        type(help, R.id.et_help_neirong, "希望增加夜间模式");
        click(help, R.id.bt_help_submit);
        // A successful submit finishes the screen, so waiting for isFinishing waits for the
        // backend's answer.
        waitUntil("the feedback", help::isFinishing);
        assertEquals("提交成功", toast());
        Store.Note note = store().feedbacks.get(0);
        // login("13800000003") is user 1003: the note carries the logged-in user's id but the
        // typed phone, 13900001111, not the login phone.
        assertEquals("1003", note.userId);
        assertEquals("13900001111", note.tel);
        assertEquals("希望增加夜间模式", note.content);
    }

    @Test
    public void consentLinksLoadTheAgreementAndThePrivacyPolicyFromTheStandIn() throws IOException {
        MainActivity main = startApp();
        // No consent was given, so the consent dialog shows on this start; its text holds two
        // ClickableSpans, the agreement first and the privacy policy second.
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_yinsi);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        UserAgreementActivity agreement = follow(main, UserAgreementActivity.class);
        // Both pages load from the test server's base address, and fetching that same address
        // checks the server answers with the matching heading.
        assertEquals(server.base() + "statement.html", loadedUrl(agreement));
        assertTrue(fetch(loadedUrl(agreement)).contains("<h2>用户协议</h2>"));
        links[1].onClick(text);
        AgreementActivity privacy = follow(main, AgreementActivity.class);
        assertEquals("隐私政策", text(privacy, R.id.tv_title));
        assertEquals(server.base() + "privacy.html", loadedUrl(privacy));
        assertTrue(fetch(loadedUrl(privacy)).contains("<h2>隐私政策</h2>"));
    }

    @Test
    public void aboutOpensEachInformationPage() {
        login("13800000003");
        AboutActivity about = launch(AboutActivity.class);
        click(about, R.id.rl_about_callme);
        // CallMe, ImportantClause and Beian load fixed addresses rather than the test server's.
        assertEquals("http://www.company.example/contact.html", loadedUrl(follow(about, CallMeActivity.class)));
        click(about, R.id.rl_about_clause);
        assertEquals("http://www.appmaker.example/statement.html", loadedUrl(follow(about, ImportantClauseActivity.class)));
        click(about, R.id.rl_about_beian);
        assertEquals("https://beian.miit.gov.cn/#/Integrated/index", loadedUrl(follow(about, BeianActivity.class)));
        click(about, R.id.rl_about_sanfangxinxi);
        follow(about, SanfangxinxiActivity.class);
        click(about, R.id.rl_about_gerenxinxi);
        GerenxinxiActivity info = follow(about, GerenxinxiActivity.class);
        // The information screen fills its fields after a request, so the wait is on the nickname;
        // the phone is then masked keeping 3 leading and 4 trailing digits, 13800000003 →
        // 138****0003, and fields never collected read 未收集.
        waitUntil("the user's data", () -> text(info, R.id.nickname).equals("信息内容：王同学"));
        assertEquals("信息内容：138****0003", text(info, R.id.phone_num));
        assertEquals("信息内容：未收集", text(info, R.id.jianjie));
        assertEquals("信息内容：未收集", text(info, R.id.xuexiao));
        // Every entry on the information screen opens its own list screen; each is clicked from
        // the same screen in turn.
        assertStarts(info, R.id.xiaomogu, MushroomCoinBillActivity.class);
        assertStarts(info, R.id.guanzhu, MyAttentionActivity.class);
        assertStarts(info, R.id.fensi, MyFanListActivity.class);
        assertStarts(info, R.id.qiuzhu, MyHelpActivity.class);
        assertStarts(info, R.id.canyu, MyParticipationActivity.class);
        assertStarts(info, R.id.fabu, MyReleaseActivity.class);
        assertStarts(info, R.id.zhangdan, MyBillActivity.class);
        assertStarts(info, R.id.pangting, MyAudienceActivity.class);
    }

    @Test
    public void eachNotificationToggleSwitchesItsImage() {
        Test1115Activity toggles = launch(Test1115Activity.class);
        // Each toggle is checked on its own: one tap sets the open drawable as its background and
        // a second tap puts close back.
        for (int id : new int[]{R.id.iv_tongzhi1, R.id.iv_tongzhi2}) {
            View toggle = toggles.findViewById(id);
            toggle.performClick();
            assertEquals(R.drawable.open, shadowOf(toggle.getBackground()).getCreatedFromResId());
            toggle.performClick();
            assertEquals(R.drawable.close, shadowOf(toggle.getBackground()).getCreatedFromResId());
        }
    }
}
