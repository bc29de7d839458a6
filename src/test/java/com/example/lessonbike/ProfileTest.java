/*
 * Drives the profile screens under Robolectric and checks both the screens and the backend store's
 * user record. Most tests log in by phone number, then reach the edit screen through the main
 * app's tab and wait for its loading view to hide. Each of the four text edit screens is driven
 * through one helper that opens it from its row, types, saves, and waits for the screen to finish
 * and toast. The photo tests grant picture permissions before picking and then compare upload
 * counts in the store before and after a submit. The store is read after each action to confirm
 * that refused submits left it unchanged.
 */
package com.example.lessonbike;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.example.lessonbike.Actviity.MainActivity;
import com.example.lessonbike.ZKActyivity.AcademicCertificationActivity;
import com.example.lessonbike.ZKActyivity.EditMyDataActivity;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.example.lessonbike.ZKActyivity.RealNameAuthenticationActivity;
import com.example.lessonbike.ZKActyivity.UpdataNickNameActivity;
import com.example.lessonbike.ZKActyivity.UpdateCompanyActivity;
import com.example.lessonbike.ZKActyivity.UpdateIntroductionActivity;
import com.example.lessonbike.ZKActyivity.UpdateSchoolActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.Store.User;

/** 我的 tab, the edit screens, education and real-name checks, the avatar. */
public class ProfileTest extends AppTest {
    @Test
    public void myTabShowsTheOwnProfile() {
        agreeToConsent();
        login("13800000001");
        MainActivity main = startApp();
        // Tapping this button shows the profile tab, and its views are read through page index 4
        // of the main screen.
        click(main, R.id.ll_main_wd);
        ImageView head = tabView(main, 4, R.id.iv_my_tx);
        waitUntil("the profile", () -> "张老师".equals(tab(main, R.id.tv_username)));
        assertEquals("500", tab(main, R.id.tv_mogubi));
        assertEquals("2", tab(main, R.id.tv_guanzhu));
        assertEquals("3", tab(main, R.id.tv_fensi));
        assertEquals(store().user("1001").introduction, tab(main, R.id.tv_my_jianjie));
        // Waits until the avatar has loaded as a bitmap exactly as wide as its view, so a
        // placeholder or an unscaled image does not pass.
        waitUntil("the avatar, cropped to the view", () -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == head.getWidth());
    }

    @Test
    public void editScreenShowsTheDataAndTheFourEditScreensSaveIt() {
        ActivityController<EditMyDataActivity> c = openEdit("13800000001");
        EditMyDataActivity edit = c.get();
        assertEquals("张老师", text(edit, R.id.tv_edit_username));
        assertEquals("已认证", text(edit, R.id.tv_edit_renzheng));
        assertEquals("硕士", text(edit, R.id.tv_edit_xueli));
        assertEquals("浙江大学", text(edit, R.id.tv_edit_school));
        assertEquals("蘑菇教育", text(edit, R.id.tv_edit_gongsi));
        // Each call opens one edit screen from its row and saves a new value. The edit screen is
        // left in the background meanwhile.
        change(edit, R.id.rl_upadate_username, UpdataNickNameActivity.class, R.id.et_update_name, R.id.bt_updata_username, "张教授");
        change(edit, R.id.rl_upadate_introduction, UpdateIntroductionActivity.class, R.id.et_update_introduction,
                R.id.bt_updata_introducation, "专注考研数学");
        change(edit, R.id.rl_update_school, UpdateSchoolActivity.class, R.id.et_update_school, R.id.bt_update_school, "复旦大学");
        change(edit, R.id.rl_update_company, UpdateCompanyActivity.class, R.id.et_update_company, R.id.bt_update_company, "课比科");
        // Resuming the edit screen must reload the profile, since the labels change only after
        // this.
        comeBack(c);
        waitUntil("the new nickname", () -> text(edit, R.id.tv_edit_username).equals("张教授"));
        assertEquals("专注考研数学", text(edit, R.id.tv_edit_jianjie));
        assertEquals("复旦大学", text(edit, R.id.tv_edit_school));
        assertEquals("课比科", text(edit, R.id.tv_edit_gongsi));
        User me = store().user("1001");
        // Checks all four saved fields together in the store.
        assertArrayEquals(new String[]{"张教授", "专注考研数学", "复旦大学", "课比科"},
                new String[]{me.nickName, me.introduction, me.school, me.company});
    }

    @Test
    public void anEmptyNicknameIsRefusedAndAnEmptyIntroductionShowsThePlaceholder() {
        login("13800000001");
        UpdataNickNameActivity name = launch(UpdataNickNameActivity.class);
        click(name, R.id.bt_updata_username);
        waitUntil("the refusal", () -> "请填写昵称".equals(toast()));
        // A refused nickname keeps the screen open and leaves the stored name unchanged.
        assertFalse(name.isFinishing());
        assertEquals("张老师", store().user("1001").nickName);
        UpdateIntroductionActivity intro = launch(UpdateIntroductionActivity.class);
        click(intro, R.id.bt_updata_introducation);
        // An empty introduction is accepted, and the edit screen then shows the placeholder text
        // instead of a blank.
        waitUntil("the save", intro::isFinishing);
        EditMyDataActivity edit = launch(EditMyDataActivity.class);
        waitUntil("the profile", () -> text(edit, R.id.tv_edit_jianjie).equals("暂无简介"));
    }

    @Test
    public void anExpiredLoginIsClearedByMyTabAndSendsTheEditScreenToLogin() {
        agreeToConsent();
        login("13800000001");
        synchronized (store()) {
            store().user("1001").token = "expired";
        }
        startApp();
        // Starting the app with an expired token leaves type "403" in logInfo and clears the saved
        // token.
        waitUntil("the login to be cleared", () -> prefs("logInfo", "type").equals("403"));
        assertEquals("", prefs("logInfo", "token"));

        login("13800000002");
        synchronized (store()) {
            store().user("1002").token = "expired";
        }
        EditMyDataActivity edit = launch(EditMyDataActivity.class);
        // Launches the login screen with the intent the edit screen started, which shows that an
        // expired login sends the edit screen there.
        launch(LoginActivity.class, waitForStart(edit, LoginActivity.class));
        assertEquals("", prefs("logInfo", "id"));
    }

    @Test
    public void educationCertificateUploadsEveryPickedPhoto() {
        ActivityController<EditMyDataActivity> c = openEdit("13800000002");
        grantPictures();
        click(c.get(), R.id.rl_upadate_xueli);
        AcademicCertificationActivity academic = follow(c.get(), AcademicCertificationActivity.class);
        type(academic, R.id.et_update_xueli, "硕士");
        addPictures(academic, R.id.recycle_xueli, 3);
        // Three photos give four rows, which shows the grid has one more cell than there are
        // photos.
        assertEquals(4, rows(academic, R.id.recycle_xueli));
        int uploads = store().uploads.size();
        click(academic, R.id.bt_updata_renzheng);
        waitUntil("the upload", academic::isFinishing);
        assertEquals("提交成功", toast());
        // One upload is made per photo: three photos give three new uploads.
        assertEquals(uploads + 3, store().uploads.size());
        assertEquals("硕士", store().user("1002").education);
        // Submitting stores the typed education and sets its status to 2.
        assertEquals(2, store().user("1002").educationStatus);
        comeBack(c);
        waitUntil("the new education", () -> text(c.get(), R.id.tv_edit_xueli).equals("硕士"));
    }

    @Test
    public void educationPhotosStopAtSixAndTheEducationIsRequired() {
        login("13800000002");
        grantPictures();
        AcademicCertificationActivity academic = launch(AcademicCertificationActivity.class);
        RecyclerView photos = academic.findViewById(R.id.recycle_xueli);
        addPictures(academic, R.id.recycle_xueli, 4);
        // Asking for three more after four adds only two, which caps the grid at six photos.
        assertEquals(2, addPictures(academic, R.id.recycle_xueli, 3));
        assertEquals(6, count(photos));
        // With six photos the last row hides its add cell. Removing one photo shows that cell
        // again in the same row.
        assertEquals(View.GONE, row(photos, 5).findViewById(R.id.rl_add_image).getVisibility());
        row(photos, 0).findViewById(R.id.rl_new_product_cha).performClick();
        assertEquals(View.VISIBLE, row(photos, 5).findViewById(R.id.rl_add_image).getVisibility());
        int uploads = store().uploads.size();
        click(academic, R.id.bt_updata_renzheng);
        waitUntil("the refusal", () -> "请填写学历".equals(toast()));
        assertFalse(academic.isFinishing());
        // The refused submit uploaded nothing and left the education status at 0.
        assertEquals(uploads, store().uploads.size());
        assertEquals(0, store().user("1002").educationStatus);
    }

    @Test
    public void realNameCheckSendsTheNameAndBothIdPhotos() {
        ActivityController<EditMyDataActivity> c = openEdit("13800000002");
        assertEquals("未认证", text(c.get(), R.id.tv_edit_renzheng));
        grantPictures();
        click(c.get(), R.id.rl_update_renzheng);
        RealNameAuthenticationActivity check = follow(c.get(), RealNameAuthenticationActivity.class);
        click(check, R.id.bt_submit);
        // Submitting with neither ID photo chosen is refused before the name is checked.
        assertEquals("请先选择证件正反面照片", toast());
        click(check, R.id.rl_real_name_zheng);
        // Each side is picked separately, with one picture apiece.
        pickPictures(check, MatisseActivity.class, 1);
        click(check, R.id.rl_real_name_fan);
        pickPictures(check, MatisseActivity.class, 1);
        assertEquals(View.VISIBLE, check.findViewById(R.id.iv_real_name_zheng).getVisibility());
        assertEquals(View.VISIBLE, check.findViewById(R.id.iv_real_name_fan).getVisibility());
        click(check, R.id.bt_submit);
        waitUntil("the refusal", () -> "请填写姓名".equals(toast()));
        assertFalse(check.isFinishing());
        int uploads = store().uploads.size();
        type(check, R.id.et_real_name, "林小");
        click(check, R.id.bt_submit);
        waitUntil("the check to be sent", check::isFinishing);
        assertEquals("提交成功，请等待审核", toast());
        // One upload is made for each side of the ID, two in all, and the name is stored with
        // them.
        assertEquals(uploads + 2, store().uploads.size());
        assertEquals("林小", store().user("1002").realName);
        comeBack(c);
        waitUntil("the new state", () -> text(c.get(), R.id.tv_edit_renzheng).equals("审核中"));
    }

    @Test
    public void tappingTheAvatarInTheEditScreenUploadsThePickedPicture() throws Exception {
        EditMyDataActivity edit = openEdit("13800000002").get();
        grantPictures();
        click(edit, R.id.iv_edit_head);
        pickPictures(edit, ImageSelectorActivity.class, 1);
        waitUntil("the upload", () -> "修改成功".equals(toast()));
        String head = store().user("1002").head;
        // The new avatar URL points into the test server's uploads, and reading it back gives the
        // same bytes as the picked picture.
        assertTrue(head, head.startsWith(server.base() + "uploads/"));
        try (InputStream in = new URL(head).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
        // a second change uploads the second picture, not the first one (whose cached copy is overwritten here)
        for (File first : context().getCacheDir().listFiles(File::isFile)) {
            Files.write(first.toPath(), new byte[] {1});
        }
        click(edit, R.id.iv_edit_head);
        pickPictures(edit, ImageSelectorActivity.class, 1);
        waitUntil("the second upload", () -> !store().user("1002").head.equals(head));
        // Removing everything up to "/uploads/" leaves the key under which the store keeps the
        // upload. That upload must hold the second picture's full bytes, not the overwritten cache
        // file.
        assertArrayEquals(PNG, store().uploads.get(store().user("1002").head.replaceFirst(".*/uploads/", "")));
    }

    @Test
    public void theAvatarAsksForPermissionsAndADenialIsRemembered() {
        login("13800000002");
        ActivityController<EditMyDataActivity> c = Robolectric.buildActivity(EditMyDataActivity.class).setup();
        EditMyDataActivity edit = c.get();
        waitUntil("the profile", () -> text(edit, R.id.tv_edit_username).equals("小林"));
        click(edit, R.id.iv_edit_head);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限请求", shadowOf(ask).getTitle().toString());
        // Refusing the permission request shows a second dialog that reports the denial.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("权限已拒绝", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Clearing the shadow's record means the next check sees only a dialog shown by the second
        // tap.
        ShadowAlertDialog.reset();
        click(edit, R.id.iv_edit_head);
        assertEquals("权限已拒绝", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // After a denial, a tap shows only the denial dialog and starts no picker.
        assertNull(shadowOf(edit).peekNextStartedActivityForResult());
        grantPictures();
        comeBack(c);
        // Once permission is granted, resuming the screen removes the remembered denial, so the
        // next tap opens the picker.
        assertFalse(context().getSharedPreferences("app_prefs", 0).contains("permission_denied"));
        click(edit, R.id.iv_edit_head);
        assertNotNull(shadowOf(edit).peekNextStartedActivityForResult());
    }

    /** The edit screen reached from 我的 ›我的资料, its data loaded. */
    private ActivityController<EditMyDataActivity> openEdit(String tel) {
        agreeToConsent();
        login(tel);
        MainActivity main = startApp();
        click(main, R.id.ll_main_wd);
        tabView(main, 4, R.id.ll_my_ziliao).performClick();
        ActivityController<EditMyDataActivity> c = Robolectric.buildActivity(EditMyDataActivity.class, started(main, EditMyDataActivity.class)).setup();
        // The loading view hides once the profile has arrived, so callers can read the labels
        // right away.
        waitUntil("the profile", () -> c.get().findViewById(R.id.loading_rl).getVisibility() == View.GONE);
        return c;
    }

    private static String tab(MainActivity main, int id) {
        return ((TextView) tabView(main, 4, id)).getText().toString();
    }

    private void change(Activity edit, int row, Class<? extends Activity> screen, int field, int button, String value) {
        click(edit, row);
        Activity s = follow(edit, screen);
        type(s, field, value);
        click(s, button);
        // Each screen must finish by itself after saving and show the same success toast.
        waitUntil(screen.getSimpleName() + " to save", s::isFinishing);
        assertEquals("修改成功", toast());
    }

}
