package com.example.lessonbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.lessonbike.Actviity.MainActivity;
import com.example.lessonbike.Actviity.ReleaseRequirementsActivity;
import com.example.lessonbike.ZKActyivity.AboutActivity;
import com.example.lessonbike.ZKActyivity.GerenxinxiActivity;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.example.lessonbike.ZKActyivity.SetUpActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Log in, log out, delete the account, and the 403 reply that sends the user back to login. */
public class AccountTest extends AppTest {
    /**
     * prefs returns "" for a missing key, so this holds whether the app removed the keys or wrote
     * empty strings.
     */
    private static void assertLoggedOut() {
        assertEquals("", prefs("logInfo", "id"));
        assertEquals("", prefs("logInfo", "token"));
    }

    @Test
    public void publishWithoutLoginLeadsToLoginWhichStoresTheUserAndReturns() {
        agreeToConsent();
        ActivityController<MainActivity> app = startAppController();
        MainActivity main = app.get();
        tabView(main, 0, R.id.ll_fabu).performClick();
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.et_login_phone, "13800000002");
        // requestCode waits for the sent-code toast first, so the toast read after the login is
        // the login's own.
        type(login, R.id.et_login_code, requestCode(login, R.id.tv_login_huoquyanzhengma, "13800000002"));
        click(login, R.id.bt_login);
        waitUntil("the login", login::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals("1002", prefs("logInfo", "id"));
        assertEquals(store().user("1002").token, prefs("logInfo", "token"));
        // The user comes back to the same MainActivity, and the same tap must now open the publish
        // form instead of the login.
        comeBack(app);
        tabView(main, 0, R.id.ll_fabu).performClick();
        started(main, ReleaseRequirementsActivity.class);
        click(main, R.id.ll_main_wd);
        // The my tab is index 4 of the pager.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongCode() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_login_huoquyanzhengma);
        assertEquals("请输入手机号", toast());
        click(login, R.id.bt_login);
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_login_phone, "13800000003");
        click(login, R.id.bt_login);
        assertEquals("请输入验证码", toast());
        settle();
        assertTrue(store().codes.isEmpty());
        String code = requestCode(login, R.id.tv_login_huoquyanzhengma, "13800000003");
        type(login, R.id.et_login_code, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.bt_login);
        waitUntil("the refusal", () -> "验证码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertLoggedOut();
    }

    @Test
    public void logOutEndsTheTokenClosesTheScreensAndShowsLogin() {
        SetUpActivity setUp = fromMyTab("13800000001", R.id.rl_my_setup, SetUpActivity.class);
        String id = prefs("logInfo", "id");
        String token = prefs("logInfo", "token");
        click(setUp, R.id.bt_set_up_outuser);
        waitForStart(setUp, LoginActivity.class);
        assertTrue(setUp.isFinishing());
        assertEquals("已退出登录", toast());
        assertLoggedOut();
        assertNull(store().byToken(token));
        assertNotNull(store().user(id));
    }

    @Test
    public void deletingTheAccountAsksFirstThenEndsTheUser() {
        String id = login("13800000002");
        String token = prefs("logInfo", "token");
        // Launched before the settings screen, so that its finishing later shows that deletion
        // also closes screens beyond the current one.
        AboutActivity about = launch(AboutActivity.class);
        SetUpActivity setUp = launch(SetUpActivity.class);
        click(setUp, R.id.rl_setup_zhuxiao);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定注销账号嘛，注销以后将无法回复!", ((TextView) dialog.findViewById(R.id.tv_tishi)).getText().toString());
        dialog.findViewById(R.id.rl_dialog_quxiao).performClick();
        assertFalse(dialog.isShowing());
        // Cancel must reach no server: after settle the user still exists.
        settle();
        assertNotNull(store().user(id));
        click(setUp, R.id.rl_setup_zhuxiao);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_queding).performClick();
        waitForStart(setUp, LoginActivity.class);
        assertTrue(setUp.isFinishing());
        assertTrue(about.isFinishing());
        assertEquals("账号已注销", toast());
        assertLoggedOut();
        assertNull(store().user(id));
        assertNull(store().byToken(token));
    }

    @Test
    public void aRefused403TokenClearsLogInfoAndOpensLogin() {
        String id = login("13800000001");
        store().user(id).token = null;
        GerenxinxiActivity info = launch(GerenxinxiActivity.class);
        waitForStart(info, LoginActivity.class);
        assertLoggedOut();
        // Logs in again because the refusal cleared logInfo; this time the refusal comes from the
        // logout button instead of from opening a screen.
        login("13800000001");
        store().user(id).token = null;
        SetUpActivity setUp = launch(SetUpActivity.class);
        click(setUp, R.id.bt_set_up_outuser);
        waitForStart(setUp, LoginActivity.class);
        assertLoggedOut();
    }
}
