/*
 * Drives the project and research screens under Robolectric against the backend store, checking
 * lists, publishing, detail pages, comments, sign-up payments and applicant lists end to end. Each
 * test changes or reads the shared `Store` and waits for the screens to catch up, taking the
 * store's monitor wherever it writes to the store directly. The private helpers at the bottom
 * chain together: `list` opens a list screen, `open` taps rows until the intent carries the wanted
 * id, and `project`/`research` wrap `open` for the two detail types. `signUp` and `like` package
 * the multi-step dialog and reload flows that several tests reuse, and `stored`/`joins` look
 * projects up in the store by id.
 */
package com.example.lessonbike;

import static com.example.lessonbike.EmployTest.pickCity;
import static com.example.lessonbike.EmployTest.pickDate;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.Actviity.CommentsonTtheRoundActivity;
import com.example.lessonbike.Actviity.MainActivity;
import com.example.lessonbike.Actviity.NoticeContentActivity;
import com.example.lessonbike.Actviity.ProjectCommentActivity;
import com.example.lessonbike.Actviity.ProjectDetailsActivity;
import com.example.lessonbike.Actviity.ProjectPracticeActivity;
import com.example.lessonbike.Actviity.ProjectRegistrationActivity;
import com.example.lessonbike.Actviity.PublishProjectPracticeActivity;
import com.example.lessonbike.Actviity.RegistrationInformationActivity;
import com.example.lessonbike.Actviity.ReleasescientificActivity;
import com.example.lessonbike.Actviity.ScientificResearchDetailsActivity;
import com.example.lessonbike.Actviity.ScientificResearchPracticeActivity;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.example.lessonbike.ZKActyivity.MyMushroomCoinActivity;
import com.example.lessonbike.ZKActyivity.UserDataActivity;
import com.previewlibrary.GPreviewActivity;
import com.qw.soul.permission.InitProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import backend.Store;

/** Projects (会员 › 实践) and research (会员 › 科研): lists, publishing, a project's page, signing up, applicants. */
public class ProjectTest extends AppTest {
    @Test
    public void projectListShowsTheSavedCityPageByPage() {
        // Type 1 is the project list; the ten seeded rows are newest, so they fill page one and
        // older 杭州 items of the same type follow on page two.
        seed(1);
        // Thirteen rows are expected in all, so three older matches come after the ten seeded
        // ones, and the named item must be the oldest.
        pages(memberList(R.id.ll_shijian, ProjectPracticeActivity.class), 13, "图书馆座位预约系统(名额：7人)");
    }

    @Test
    public void researchListShowsTheSavedCityPageByPage() {
        seed(2);
        // Twelve rows here means two older research items of type 2 in the saved city follow the
        // ten seeded ones.
        pages(memberList(R.id.ll_keyan, ScientificResearchPracticeActivity.class), 12, "老年人数字鸿沟研究(名额：5人)");
    }

    @Test
    public void publishAProjectWithFourPicturesAndTheCityFromThePicker() {
        // Account 13800000001 is user 1001, which the stored project's userId confirms below.
        login("13800000001");
        Activity list = list(ProjectPracticeActivity.class);
        click(list, R.id.ll_fabu);
        PublishProjectPracticeActivity form = follow(list, PublishProjectPracticeActivity.class);
        grantPictures();
        // The helper's returned counts are asserted as 4 and then 3, and the grid holds four cells
        // once four pictures are added.
        assertEquals(4, addPictures(form, R.id.recycle_sppl, 1));
        assertEquals(3, addPictures(form, R.id.recycle_sppl, 3));
        assertEquals(4, count(form.findViewById(R.id.recycle_sppl)));
        fillProject(form);
        pickCity(form, R.id.et_chengshi, "杭州");
        pickDate(form);
        click(form, R.id.bt_lijifabu);
        // The screen finishing is the only signal that the publish request returned successfully.
        waitUntil("the publish", form::isFinishing);
        // The newest project is the last one appended to the store's list.
        Store.Project p = store().projects.get(store().projects.size() - 1);
        assertEquals(Arrays.asList("1001", "小程序开发助理", "杭州", "4", "2030-01-15"), Arrays.asList(p.userId, p.name, p.city, p.quota, p.endTime));
        // typeId 1 marks a practice project, and coinNum 6 is the fee typed into et_baoming by
        // fillProject.
        assertEquals(Arrays.asList(1, 6, 4), Arrays.asList(p.typeId, p.coinNum, p.pics.size()));
        // The greedy pattern strips everything up to the last slash, so the upload is looked up by
        // its bare file name and must hold the test PNG bytes.
        assertArrayEquals(PNG, store().uploads.get(p.pics.get(3).replaceFirst(".*/", "")));
    }

    @Test
    public void projectFormNamesTheFeeAndTeamSizeAndDropsItsOverlayWhenTheSessionIsGone() {
        login("13800000001");
        Activity list = list(ProjectPracticeActivity.class);
        click(list, R.id.ll_fabu);
        PublishProjectPracticeActivity form = follow(list, PublishProjectPracticeActivity.class);
        fillProject(form);
        // Blanking the fee after fillProject shows that the fee is checked before the team size
        // and the city.
        type(form, R.id.et_baoming, "");
        click(form, R.id.bt_lijifabu);
        assertEquals("请输入报名费用", toast());
        type(form, R.id.et_baoming, "6");
        type(form, R.id.et_renshu, "");
        click(form, R.id.bt_lijifabu);
        assertEquals("请输入团队人数", toast());
        type(form, R.id.et_renshu, "4");
        // The date is picked before the city so that the missing-city toast is the next refusal.
        pickDate(form);
        click(form, R.id.bt_lijifabu);
        assertEquals("请选择所在城市", toast());
        pickCity(form, R.id.et_chengshi, "上海");
        int before = store().projects.size();
        // Changing the stored token makes the form's session token stale, so the next publish is
        // rejected on the server side.
        synchronized (store()) { store().user("1001").token = "token-renewed"; }
        click(form, R.id.bt_lijifabu);
        sessionGone(form);
        // No project is added, so the rejected publish leaves the store untouched.
        assertEquals(before, store().projects.size());
    }

    @Test
    public void publishResearchAfterLoggingInAgain() {
        login("13800000001");
        Activity list = list(ScientificResearchPracticeActivity.class);
        click(list, R.id.ll_fabu);
        // Registers the permission library's provider under this authority before the form is
        // built through its own controller, which comeBack needs later.
        Robolectric.setupContentProvider(InitProvider.class, "com.example.lessonbike.soulpermission");
        ActivityController<ReleasescientificActivity> screen = Robolectric.buildActivity(ReleasescientificActivity.class, nextStarted(list)).setup();
        ReleasescientificActivity form = screen.get();
        grantPictures();
        assertEquals(4, addPictures(form, R.id.recycle_sppl, 1));
        fillProject(form);
        pickCity(form, R.id.et_chengshi, "杭州");
        pickDate(form);
        // Invalidates the session just before publishing, as in the project form test.
        synchronized (store()) { store().user("1001").token = "token-renewed"; }
        click(form, R.id.bt_lijifabu);
        sessionGone(form);

        // Logging in again and resuming the same form lets the second tap publish without
        // refilling any field.
        login("13800000001");
        comeBack(screen);
        click(form, R.id.bt_lijifabu);
        waitUntil("the publish", form::isFinishing);
        Store.Project p = store().projects.get(store().projects.size() - 1);
        // typeId 2 marks research, and only the single picture added above is kept.
        assertEquals(Arrays.asList(2, 1), Arrays.asList(p.typeId, p.pics.size()));
        // The research form stores the project-name field in projectName, not in name.
        assertEquals(Arrays.asList("1001", "校园跑腿小程序", "杭州"), Arrays.asList(p.userId, p.projectName, p.city));
    }

    @Test
    public void projectPageShowsDetailsCommentsAndPicturesDialsOpensProfilesPreviewsAndShares() {
        // No login here, so the page is viewed as a guest and both the sign-up and write-comment
        // taps lead to LoginActivity.
        ProjectDetailsActivity page = project("4001").get();
        assertEquals("校园二手交易小程序", text(page, R.id.text_xm_name));
        assertEquals("10小蘑菇", text(page, R.id.text_money));
        assertEquals("会员8小蘑菇", text(page, R.id.text_money_vip));
        assertEquals("立即报名（已报名2人)", text(page, R.id.bt_lijifabu));
        RecyclerView comments = page.findViewById(R.id.recycle_pinglun);
        // Project 4001 has one top-level comment, which carries one reply.
        waitUntil("the comments", () -> count(comments) == 1);
        View comment = row(comments, 0);
        assertEquals("请问零基础可以参加吗？", text(comment, R.id.item_tv_pl_context));
        View reply = row(comment.findViewById(R.id.rv_zi_pinglun), 0);
        assertEquals("张老师:可以，有专人带。", text(reply, R.id.tv_nickname) + text(reply, R.id.tv_content));
        // The commenter's avatar opens user 1002's profile, while the author name block above it
        // opens the owner 1001.
        comment.findViewById(R.id.rl_touxiang).performClick();
        assertEquals("1002", started(page, UserDataActivity.class).getStringExtra("userid"));
        click(page, R.id.rl_nickname);
        assertEquals("1001", started(page, UserDataActivity.class).getStringExtra("userid"));
        click(page, R.id.ll_phone);
        assertEquals("tel:13800001000", nextStarted(page).getDataString());
        // Taps the second picture cell; the preview gets only that picture's URL.
        previews(page, server.base() + "uploads/p0b.png");
        click(page, R.id.bt_lijifabu);
        started(page, LoginActivity.class);
        click(page, R.id.bt_xpl);
        started(page, LoginActivity.class);
        shared(page);
    }

    @Test
    public void projectCommentsPageAndALikeReloadsThemFromTheFirstPage() {
        synchronized (store()) {
            // Adds twelve comments newer than the existing one, giving 13 in all: ten on page one
            // and three on page two.
            for (int i = 0; i < 12; i++) {
                Store.Evaluate e = new Store.Evaluate();
                e.id = store().newId(); e.area = "project"; e.targetId = 4001; e.userId = "1004"; e.content = "第" + i + "条";
                e.time = Store.now();
                store().evaluates.add(e);
            }
        }
        // This is user 1003, who shows up in the like list below.
        login("13800000003");
        ProjectDetailsActivity page = project("4001").get();
        RecyclerView comments = page.findViewById(R.id.recycle_pinglun);
        waitUntil("the comments", () -> count(comments) == 10);
        pullUp(page.findViewById(R.id.page_RefreshLayout));
        waitUntil("page 2", () -> count(comments) == 13);
        // The oldest comment is the existing one, so it lands last at index 12.
        assertEquals("请问零基础可以参加吗？", text(row(comments, 12), R.id.item_tv_pl_context));
        assertEquals("赞", text(row(comments, 0), R.id.tv_dianzan));
        like(comments);
        assertEquals(10, count(comments));
        assertEquals("1", text(row(comments, 0), R.id.tv_dianzan));
        // The last appended comment, the twelfth one, is the newest and so sits at row 0; liking
        // it records 1003.
        assertEquals(List.of("1003"), store().evaluates.get(store().evaluates.size() - 1).likes);
        // When the first page failed, the next load-more still shows its comments.
        ProjectDetailsActivity[] again = new ProjectDetailsActivity[1];
        // The first comments request fails while the page opens, so the list starts empty.
        offline("projectgetEvaluates", "网络请求失败", () -> again[0] = project("4001").get());
        pullUp(again[0].findViewById(R.id.page_RefreshLayout));
        // The second page still brings the three oldest comments; the rows are read through the
        // new page because `comments` belongs to the first one.
        waitUntil("page 2", () -> rows(again[0], R.id.recycle_pinglun) == 3);
    }

    @Test
    public void writeAndReplyToProjectComments() {
        // User 1002 appears as 小林 in the reply asserted below.
        login("13800000002");
        ActivityController<ProjectDetailsActivity> screen = project("4001");
        ProjectDetailsActivity page = screen.get();
        RecyclerView comments = page.findViewById(R.id.recycle_pinglun);
        waitUntil("the comments", () -> count(comments) == 1);
        click(page, R.id.bt_xpl);
        ProjectCommentActivity write = follow(page, ProjectCommentActivity.class);
        click(write, R.id.bt_help_submit);
        // The refusal toast is waited for, not read at once.
        waitUntil("the refusal", () -> "请填写评论内容".equals(toast()));
        type(write, R.id.et_pinglun, "我也想参加");
        click(write, R.id.bt_help_submit);
        waitUntil("the comment", write::isFinishing);
        // The reply button belongs to the existing comment, which is still row 0 at this point.
        row(comments, 0).findViewById(R.id.iv_pinglun).performClick();
        CommentsonTtheRoundActivity answer = follow(page, CommentsonTtheRoundActivity.class);
        type(answer, R.id.et_pinglun, "谢谢解答");
        click(answer, R.id.bt_help_submit);
        waitUntil("the reply", answer::isFinishing);
        // Resuming the page reloads the comments: the new one comes first, and the older comment
        // moves to row 1.
        comeBack(screen);
        waitUntil("the new comment", () -> count(comments) == 2);
        assertEquals("我也想参加", text(row(comments, 0), R.id.item_tv_pl_context));
        RecyclerView replies = row(comments, 1).findViewById(R.id.rv_zi_pinglun);
        // The new reply follows the existing one, so it is reply index 1.
        assertEquals("小林:谢谢解答", text(row(replies, 1), R.id.tv_nickname) + text(row(replies, 1), R.id.tv_content));
    }

    @Test
    public void signUpPaysCoinsAndTheButtonThenStaysJoined() {
        login("13800000002");
        ActivityController<ProjectDetailsActivity> screen = project("4005");
        ProjectDetailsActivity page = screen.get();
        // Project 4005 starts with no applicants.
        assertEquals("立即报名（已报名0人)", text(page, R.id.bt_lijifabu));
        click(page, R.id.bt_lijifabu);
        ProjectRegistrationActivity form = follow(page, ProjectRegistrationActivity.class);
        click(form, R.id.bt_lijifabu);
        // Submitting an empty form is refused with the phone-number prompt before any dialog
        // shows.
        assertEquals("请输入手机号", toast());
        signUp(form);
        waitUntil("the sign-up", form::isFinishing);
        assertEquals("报名成功", toast());
        // User 1002 keeps 30 in the session-loss test, so ending at 25 means a fee of 5 went to
        // the owner 1004.
        assertEquals(Arrays.asList(25, 125), Arrays.asList(store().user("1002").coinNum, store().user("1004").coinNum));
        assertEquals("13800000002", joins("4005").get(0).tel);
        // The owner is told of the sign-up through a type 2 message whose messageId is the project
        // id.
        assertTrue(store().messagesOf("1004").stream().anyMatch(m -> m.type == 2 && m.messageId.equals("4005")));
        comeBack(screen);
        // After resuming, the button shows the joined text, and tapping it starts nothing.
        waitUntil("the joined state", () -> text(page, R.id.bt_lijifabu).equals("已报名（1人)"));
        click(page, R.id.bt_lijifabu);
        assertNull(nextStarted(page));
    }

    @Test
    public void signUpWithTooFewCoinsOpensTheRechargePrompt() {
        // User 1003 holds 5 coins, too few for project 4002.
        login("13800000003");
        ProjectDetailsActivity page = project("4002").get();
        click(page, R.id.bt_lijifabu);
        ProjectRegistrationActivity form = follow(page, ProjectRegistrationActivity.class);
        Dialog confirm = signUp(form);
        // A dialog other than the confirmation marks the server's refusal, shown as the recharge
        // prompt.
        waitUntil("the recharge prompt", () -> ShadowDialog.getLatestDialog() != confirm);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_queding).performClick();
        started(form, MyMushroomCoinActivity.class);
        assertEquals(5, store().user("1003").coinNum);
        // The failed payment leaves the balance and the applicant list unchanged.
        assertTrue(joins("4002").isEmpty());
    }

    @Test
    public void signUpAfterTheSessionIsLostGoesOutForTheAccountNowLoggedIn() {
        login("13800000002");
        ProjectDetailsActivity page = project("4005").get();
        click(page, R.id.bt_lijifabu);
        // Built through its own controller so the form can be resumed after logging in again.
        ActivityController<ProjectRegistrationActivity> screen = Robolectric.buildActivity(ProjectRegistrationActivity.class, nextStarted(page)).setup();
        ProjectRegistrationActivity form = screen.get();
        // Invalidates 1002's session, so the first submit goes to the login screen.
        synchronized (store()) { store().user("1002").token = "token-renewed"; }
        signUp(form);
        waitForStart(form, LoginActivity.class);
        // Logs in as 1003 instead, so the retry is made for that account.
        login("13800000003");
        comeBack(screen);
        signUp(form);
        waitUntil("the sign-up", form::isFinishing);
        // The join is recorded for 1003 even though the typed phone number belongs to 1002.
        assertEquals("1003", joins("4005").get(0).userId);
        // 1003 pays the whole 5 and drops to 0, while 1002 is not charged.
        assertEquals(Arrays.asList(30, 0), Arrays.asList(store().user("1002").coinNum, store().user("1003").coinNum));
    }

    @Test
    public void ownerSendsANoticeToTheParticipants() {
        login("13800000001");
        ProjectDetailsActivity page = project("4001").get();
        // For its owner the page turns the button into the notice sender, counting the two
        // applicants.
        assertEquals("向参与者发送通知（已报名2人)", text(page, R.id.bt_lijifabu));
        click(page, R.id.bt_lijifabu);
        NoticeContentActivity notice = follow(page, NoticeContentActivity.class);
        click(notice, R.id.bt_help_submit);
        assertEquals("请输入通知内容", toast());
        type(notice, R.id.et_pinglun, "周六上午九点线下集合");
        click(notice, R.id.bt_help_submit);
        waitUntil("the notice", notice::isFinishing);
        assertEquals("发送通知成功", toast());
        // Both existing applicants of 4001 get a type 12 message ending with the notice text.
        for (String user : new String[]{"1002", "1003"})
            assertTrue(store().messagesOf(user).stream().anyMatch(m -> m.type == 12 && m.content.endsWith("周六上午九点线下集合")));
    }

    @Test
    public void applicantsFromAMessagePageDialOpenProfilesAndPreviewAvatars() {
        // Ten more joins on 4001 alternate between users 1004 and 1005, making twelve with the two
        // existing applicants.
        synchronized (store()) {
            for (int i = 0; i < 10; i++) {
                Store.Join j = new Store.Join();
                j.userId = i % 2 == 0 ? "1004" : "1005"; j.tel = "1390000000" + i;
                // joins() returns the project's own list, so this adds straight into the store
                // under its monitor.
                joins("4001").add(j);
            }
        }
        RegistrationInformationActivity people = fromMessage("13800000001", "报名了「校园二手交易小程序」", RegistrationInformationActivity.class);
        RecyclerView list = people.findViewById(R.id.rv_qiandao);
        waitUntil("the applicants", () -> count(list) == 10);
        View lin = row(list, 0);
        // Row 0 is the existing applicant 1002, whose phone and QQ number match the values signUp
        // types.
        assertEquals("小林 联系电话：13800000002 qq：100200", text(lin, R.id.tv_name) + " " + text(lin, R.id.tv_phone) + " " + text(lin, R.id.tv_qq));
        lin.findViewById(R.id.ll_phone).performClick();
        assertEquals("tel:13800000002", nextStarted(people).getDataString());
        lin.findViewById(R.id.ll_item_sy).performClick();
        assertEquals("1002", started(people, UserDataActivity.class).getStringExtra("userid"));
        // Row 1 is the other existing applicant, 1003; the avatar tap previews just that avatar.
        row(list, 1).findViewById(R.id.iv_touxiang).performClick();
        assertEquals(List.of(server.base() + "uploads/h1003.png"), started(people, GPreviewActivity.class).getStringArrayListExtra(GPreviewActivity.EXTRA_URLS));
        pullUp(people.findViewById(R.id.page_RefreshLayout));
        waitUntil("page 2", () -> count(list) == 12);
        // Row 11 is the last one added (i = 9, user 1005).
        assertEquals("陈同学", text(row(list, 11), R.id.tv_name));
    }

    @Test
    public void researchPageShowsDetailsDialsOpensProfilesPreviewsLikesAndLeadsToCommentsAndTheNotice() {
        // Copies 4106's pictures onto 4101 so that the page has a second picture cell for
        // previews.
        synchronized (store()) { stored("4101").pics.addAll(stored("4106").pics); }
        login("13800000001");
        ScientificResearchDetailsActivity page = research("4101").get();
        assertEquals("城市热岛效应研究", text(page, R.id.text_xm_name));
        assertEquals("25 小蘑菇", text(page, R.id.text_money));
        assertEquals("向参与者发送通知（已报名1人)", text(page, R.id.bt_lijifabu));
        click(page, R.id.bt_lijifabu);
        Intent notice = started(page, NoticeContentActivity.class);
        // For research the notice screen gets type 2, while the comment screen below gets ymtype
        // 1.
        assertEquals("4101 2", notice.getStringExtra("id") + " " + notice.getStringExtra("type"));
        // On this page the contact row is ll_keyan, not ll_phone.
        click(page, R.id.ll_keyan);
        assertEquals("tel:13800001007", nextStarted(page).getDataString());
        click(page, R.id.rl_nickname);
        assertEquals("1001", started(page, UserDataActivity.class).getStringExtra("userid"));
        previews(page, server.base() + "uploads/p12b.png");
        click(page, R.id.bt_xpl);
        Intent write = started(page, ProjectCommentActivity.class);
        assertEquals("4101 1", write.getStringExtra("edid") + " " + write.getStringExtra("ymtype"));
        RecyclerView comments = page.findViewById(R.id.recycle_pinglun);
        waitUntil("the comments", () -> count(comments) == 1);
        row(comments, 0).findViewById(R.id.rl_touxiang).performClick();
        assertEquals("1003", started(page, UserDataActivity.class).getStringExtra("userid"));
        row(comments, 0).findViewById(R.id.iv_pinglun).performClick();
        Intent answer = started(page, CommentsonTtheRoundActivity.class);
        // The reply screen gets the comment's id, ymtype 3 and the research id in xuqiu.
        assertEquals("10029 3 4101", answer.getStringExtra("edid") + " " + answer.getStringExtra("ymtype") + " " + answer.getStringExtra("xuqiu"));
        like(comments);
        assertEquals("1", text(row(comments, 0), R.id.tv_dianzan));
        shared(page);
        // Before the detail arrives, the contact, author and share taps do nothing.
        synchronized (store()) {
            // The launch and the taps run while this thread holds the store's monitor, so nothing
            // that synchronizes on the store can act in between.
            ScientificResearchDetailsActivity early = launch(ScientificResearchDetailsActivity.class, page.getIntent());
            Dialog sheet = ShadowDialog.getLatestDialog();
            for (int tap : new int[]{R.id.ll_keyan, R.id.rl_nickname, R.id.iv_fenxiang}) click(early, tap);
            // The unchanged latest dialog shows that the share tap opened no new sheet.
            assertNull(nextStarted(early));
            assertSame(sheet, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void researchSignUpPaysCoinsAndTheButtonThenStaysJoined() {
        login("13800000002");
        ActivityController<ScientificResearchDetailsActivity> screen = research("4103");
        ScientificResearchDetailsActivity page = screen.get();
        click(page, R.id.bt_lijifabu);
        ProjectRegistrationActivity form = follow(page, ProjectRegistrationActivity.class);
        signUp(form);
        waitUntil("the sign-up", form::isFinishing);
        // 1002 starts at 30, so the fee for 4103 was 18; the owner 1001 receives it.
        assertEquals(Arrays.asList(12, 518), Arrays.asList(store().user("1002").coinNum, store().user("1001").coinNum));
        comeBack(screen);
        // The research page's joined text uses a plain bracket, unlike the project page.
        waitUntil("the joined state", () -> text(page, R.id.bt_lijifabu).equals("已报名(1人)"));
        click(page, R.id.bt_lijifabu);
        assertNull(nextStarted(page));
    }

    /** Ten more projects of the type in 杭州 (the newest), and 杭州 as the saved city. */
    private void seed(int typeId) {
        synchronized (store()) {
            for (int i = 0; i < 10; i++) {
                Store.Project p = new Store.Project();
                p.id = store().newId(); p.userId = "1004"; p.typeId = typeId; p.name = "杭州课题" + i; p.city = "杭州市";
                p.time = Store.now();
                store().projects.add(p);
            }
        }
        savedCity("杭州");
    }

    /** From the start, 会员 › the entry, its list shown. */
    private static Activity memberList(int entry, Class<? extends Activity> type) {
        agreeToConsent();
        MainActivity main = startApp();
        click(main, R.id.ll_main_huiyuan);
        // Index 2 of the main tab bar is the 会员 tab, and `entry` picks which of its entries opens
        // the list.
        tabView(main, 2, entry).performClick();
        Activity list = follow(main, type);
        // The list is returned only once it has at least one row.
        waitUntil("the list", () -> rows(list, R.id.rv_qiandao) > 0);
        return list;
    }

    private static void pages(Activity list, int all, String last) {
        RecyclerView rows = list.findViewById(R.id.rv_qiandao);
        // The first load shows exactly ten rows, the page size; a pull-up then appends the rest.
        assertEquals(10, count(rows));
        pullUp(list.findViewById(R.id.page_RefreshLayout));
        waitUntil("page 2", () -> count(rows) == all);
        // Every row's city text starts with 杭州, including the 杭州市 items.
        for (int i = 0; i < all; i++) assertTrue(text(row(rows, i), R.id.text_shuju1).startsWith("杭州"));
        assertEquals(last, text(row(rows, all - 1), R.id.text_xm_name1));
    }

    /**
     * Launches the list directly, with no navigation, and waits for its first rows.
     */
    private static Activity list(Class<? extends Activity> type) {
        Activity list = launch(type);
        waitUntil("the list", () -> rows(list, R.id.rv_qiandao) > 0);
        return list;
    }

    private static ActivityController<ProjectDetailsActivity> project(String id) {
        // Project details open from the practice list.
        return open(ProjectPracticeActivity.class, ProjectDetailsActivity.class, id);
    }

    private static ActivityController<ScientificResearchDetailsActivity> research(String id) {
        return open(ScientificResearchPracticeActivity.class, ScientificResearchDetailsActivity.class, id);
    }

    /** The list screen, then a tap on the row of the item with this id; its page loaded. */
    private static <T extends Activity> ActivityController<T> open(Class<? extends Activity> listType, Class<T> type, String id) {
        Activity list = list(listType);
        // Taps rows in turn, skipping each intent whose id extra differs, and builds a page only
        // for the matching one.
        for (int i = 0; ; i++) {
            row(list.findViewById(R.id.rv_qiandao), i).findViewById(R.id.ll_item_sy1).performClick();
            Intent next = nextStarted(list);
            if (!id.equals(next.getStringExtra("id"))) continue;
            ActivityController<T> screen = Robolectric.buildActivity(type, next).setup();
            // The page counts as loaded once its loading overlay is gone.
            waitUntil("the page", () -> screen.get().findViewById(R.id.loading_rl).getVisibility() == View.GONE);
            return screen;
        }
    }

    private static void previews(Activity page, String picture) {
        // Cell 1 is the second picture; the preview must carry only that URL.
        row(page.findViewById(R.id.recycle_sppl), 1).findViewById(R.id.rl_item).performClick();
        assertEquals(List.of(picture), started(page, GPreviewActivity.class).getStringArrayListExtra(GPreviewActivity.EXTRA_URLS));
    }

    /** Likes the first comment; the page then loads its comments again from page 1 into a new list. */
    private static void like(RecyclerView comments) {
        // The adapter is kept so that a reload can be seen as a new adapter instance.
        RecyclerView.Adapter<?> before = comments.getAdapter();
        row(comments, 0).findViewById(R.id.rl_dianzan).performClick();
        waitUntil("the comments again", () -> comments.getAdapter() != before);
        // The helper must report no looping threads left over once the reload is done.
        assertEquals(0, loopingThreads());
    }

    /** Fills the sign-up form and confirms paying in its dialog; returns that dialog. */
    private static Dialog signUp(ProjectRegistrationActivity form) {
        type(form, R.id.et_phone, "13800000002");
        type(form, R.id.et_qq, "100200");
        click(form, R.id.bt_lijifabu);
        // The confirmation is the latest dialog right after the submit tap.
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The prompt states the fee as a whole number of coins, whatever the project charges.
        assertTrue(text(confirm.getWindow().getDecorView(), R.id.tv_tishi).matches("您将支付\\d+小蘑菇进行报名"));
        confirm.findViewById(R.id.rl_dialog_queding).performClick();
        // Confirming closes the dialog at once; the payment result comes afterwards.
        assertFalse(confirm.isShowing());
        return confirm;
    }

    private void fillProject(Activity form) {
        // The ids and values are parallel arrays, filled in index order, so their order must
        // match.
        int[] ids = {R.id.et_zhiweiname, R.id.et_baoming, R.id.et_buzhu, R.id.et_xiangmuname, R.id.et_renshu, R.id.et_jianjei,
                R.id.et_dianhua, R.id.et_youxiang, R.id.et_didian, R.id.et_xueli, R.id.et_jingyan, R.id.et_centey, R.id.et_minge};
        String[] values = {"小程序开发助理", "6", "300元/月", "校园跑腿小程序", "4", "为同学提供跑腿服务的小程序", "13800001111",
                "pm@lessonbike.example", "杭州市大学城", "本科", "0", "负责页面开发", "4"};
        for (int i = 0; i < ids.length; i++) type(form, ids[i], values[i]);
    }

    private Store.Project stored(String id) {
        // Ids are compared as text, and a missing id fails the test with that id.
        for (Store.Project p : store().projects) if (String.valueOf(p.id).equals(id)) return p;
        throw new AssertionError(id);
    }

    private List<Store.Join> joins(String id) {
        return stored(id).joins;
    }
}
