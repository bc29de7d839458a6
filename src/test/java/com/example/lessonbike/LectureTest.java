/*
 * Drives the lecture screens under Robolectric against the in-process Store, checking both what
 * the screens show and what each action writes back to the store. Each test signs in a numbered
 * user or stays signed out, opens a list or a lecture's page, and acts through clicks, typing,
 * dialogs and pull gestures. It waits for each asynchronous load before asserting. A lecture's
 * page is opened through lecture() and openLecture(), which block until the shown title matches
 * the store's title for that id, so later steps never act on an unloaded page.
 */
package com.example.lessonbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.Actviity.CommentsonTtheRoundActivity;
import com.example.lessonbike.Actviity.KnowledgeLectureActivity;
import com.example.lessonbike.Actviity.LectureDetailsActivity;
import com.example.lessonbike.Actviity.LectureRegistration2Activity;
import com.example.lessonbike.Actviity.LectureRegistrationActivity;
import com.example.lessonbike.Actviity.NoticeContentActivity;
import com.example.lessonbike.Actviity.ProjectCommentActivity;
import com.example.lessonbike.Actviity.PublishLecturesActivity;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.example.lessonbike.ZKActyivity.MyMushroomCoinActivity;
import com.example.lessonbike.ZKActyivity.UserDataActivity;
import com.previewlibrary.GPreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import backend.Store;

/** Lectures: the list, publishing, a lecture's page, registering with coins, the notice, the applicants. */
public class LectureTest extends AppTest {
    /**
     * Builds the intent for a lecture's page; the id travels as a string extra, so the int is
     * converted here.
     */
    private static Intent lecture(int id) {
        return new Intent(context(), LectureDetailsActivity.class).putExtra("id", String.valueOf(id));
    }

    /**
     * setup() creates, starts and resumes the page, then the wait blocks until the title view
     * equals the store's title for that id. Tests that keep the controller can bring the same page
     * back after a child screen finishes.
     */
    private LectureDetailsActivity openLecture(ActivityController<LectureDetailsActivity> c, int id) {
        LectureDetailsActivity page = c.setup().get();
        waitUntil("the lecture", () -> text(page, R.id.text_xm_name).equals(lectureById(id).title));
        return page;
    }

    /**
     * get() throws when no lecture has the id, so a wrong id fails the test instead of yielding
     * null.
     */
    private Store.Lecture lectureById(int id) {
        return store().lectures.stream().filter(l -> l.id == id).findFirst().get();
    }

    @Test
    public void listOpensALectureWithItsDetails() {
        // Five extra lectures give the list a second page: page one stops at 10 rows and one
        // load-more brings the total to 11.
        for (int i = 0; i < 5; i++) {
            Store.Lecture l = new Store.Lecture();
            l.id = store().newId(); l.userId = "1004"; l.title = "旧讲座" + i; l.time = "2025-01-01 00:00";
            store().lectures.add(l);
        }
        KnowledgeLectureActivity list = launch(KnowledgeLectureActivity.class);
        waitUntil("the lectures", () -> rows(list, R.id.rv_qiandao) == 10);
        pullUp(list.findViewById(R.id.page_RefreshLayout));
        waitUntil("page 2", () -> rows(list, R.id.rv_qiandao) == 11);
        // While signed out, the publish entry starts the login screen instead of the form.
        click(list, R.id.ll_fabu);
        started(list, LoginActivity.class);

        // Row 0 is lecture 5001, whose id reaches the page as the string "5001".
        row(list.findViewById(R.id.rv_qiandao), 0).findViewById(R.id.ll_item_sy).performClick();
        LectureDetailsActivity page = follow(list, LectureDetailsActivity.class);
        assertEquals("5001", page.getIntent().getStringExtra("id"));
        waitUntil("the comments", () -> rows(page, R.id.recycle_pinglun) == 1);
        assertEquals("考研数学冲刺规划", text(page, R.id.text_xm_name));
        assertEquals("讲座方式：线上", text(page, R.id.tv_miaoshu));
        assertEquals("20 小蘑菇", text(page, R.id.text_money));
        assertEquals("会员10小蘑菇", text(page, R.id.text_money_vip));
        assertEquals("张老师", text(page, R.id.tv_name));
        // The button text carries the lecture's one existing registration.
        assertEquals("立即报名（已报名1人)", text(page, R.id.bt_lijifabu));
        assertEquals(1, rows(page, R.id.recycle_sppl));
        View comment = row(page.findViewById(R.id.recycle_pinglun), 0);
        assertEquals(View.VISIBLE, comment.findViewById(R.id.ll_zipinglkun).getVisibility());
        // Both registering and writing a comment start the login screen while signed out.
        click(page, R.id.bt_lijifabu);
        started(page, LoginActivity.class);
        click(page, R.id.bt_xpl);
        started(page, LoginActivity.class);
    }

    @Test
    public void publishALectureAfterTheFormIsComplete() {
        // User 1004 is signed in here and is later asserted as the new lecture's owner.
        login("13800000004");
        KnowledgeLectureActivity list = launch(KnowledgeLectureActivity.class);
        click(list, R.id.ll_fabu);
        PublishLecturesActivity form = follow(list, PublishLecturesActivity.class);
        // Taken before any submit, so the checks below prove that the refused attempts added
        // nothing and that the accepted one appended exactly at this index.
        int before = store().lectures.size();
        // An empty form is refused first with the prompt for the title.
        click(form, R.id.bt_lijifabu);
        assertEquals("请输入讲座标题", toast());
        type(form, R.id.et_zhiweiname, "求职简历怎么写");
        type(form, R.id.et_centey, "简历的结构与常见问题。");
        type(form, R.id.et_feiyong, "12");
        type(form, R.id.et_huiyuan, "6");
        // With the text fields filled but no dates, the refusal moves on to the start time.
        click(form, R.id.bt_lijifabu);
        assertEquals("请选择开始时间", toast());
        // Opens each date picker and confirms its preset date, which fills both time views.
        for (int id : new int[]{R.id.tv_start_time, R.id.tv_end_time}) {
            click(form, id);
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        type(form, R.id.et_dianhua, "13800000004");
        type(form, R.id.et_youxiang, "li@mail.example");
        // Runs pending work so the size check would catch a lecture stored by an earlier refused
        // submit.
        settle();
        assertEquals(before, store().lectures.size());
        click(form, R.id.bt_lijifabu);
        waitUntil("the publish", form::isFinishing);
        assertEquals("发布成功", toast());
        // The new lecture sits at index before, i.e. appended last; its fees are the typed 12 and
        // 6 parsed to numbers.
        Store.Lecture l = store().lectures.get(before);
        assertEquals("1004", l.userId);
        assertEquals("求职简历怎么写", l.title);
        assertEquals(12, l.fee);
        assertEquals(6, l.vipFee);
        assertEquals(text(form, R.id.tv_start_time), l.startTime);
        // The stored start time is a bare date shaped yyyy-MM-dd, with no clock part.
        assertTrue(l.startTime.matches("\\d{4}-\\d\\d-\\d\\d"));
    }

    @Test
    public void commentsPageAndALikeToggles() {
        login("13800000002");
        // Twelve comments make a first page of 10 and a second page of 2.
        addComments("lecture", 5003, 12);
        LectureDetailsActivity page = openLecture(Robolectric.buildActivity(LectureDetailsActivity.class, lecture(5003)), 5003);
        RecyclerView comments = page.findViewById(R.id.recycle_pinglun);
        waitUntil("page 1", () -> count(comments) == 10);
        pullUp(page.findViewById(R.id.page_RefreshLayout));
        waitUntil("page 2", () -> count(comments) == 12);
        // The last stored evaluate is shown in row 0, so comments are listed newest first.
        Store.Evaluate first = store().evaluates.get(store().evaluates.size() - 1);
        assertEquals(first.content, text(row(comments, 0), R.id.item_tv_pl_context));
        row(comments, 0).findViewById(R.id.rl_dianzan).performClick();
        // The like reloads page one (back to 10 rows) and the row's label turns into the count 1,
        // while the store records user 1002 in the likes list.
        waitUntil("the like", () -> count(comments) == 10 && likes(comments).equals("1"));
        assertEquals(List.of("1002"), first.likes);
        row(comments, 0).findViewById(R.id.rl_dianzan).performClick();
        // A second tap removes the like; with no likes the label shows text instead of a number.
        waitUntil("the unlike", () -> likes(comments).equals("赞"));
        assertTrue(first.likes.isEmpty());
        assertEquals(0, loopingThreads());
        // Holding the store's lock across the pull and a 100 ms idle lets the test see the list
        // emptied before page one is shown again.
        synchronized (store()) {
            pullDown(page.findViewById(R.id.page_RefreshLayout));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(0, comments.getChildCount());
        }
        waitUntil("page 1 again", () -> count(comments) == 10);
        // When the first page failed, the next load-more still shows its comments.
        LectureDetailsActivity[] again = new LectureDetailsActivity[1];
        // Opens a second page while the evaluate request fails; with the network back, one pull up
        // shows only page two's 2 of the 12 comments.
        offline("lecturegetEvaluates", "网络请求失败",
                () -> again[0] = openLecture(Robolectric.buildActivity(LectureDetailsActivity.class, lecture(5003)), 5003));
        pullUp(again[0].findViewById(R.id.page_RefreshLayout));
        waitUntil("page 2", () -> rows(again[0], R.id.recycle_pinglun) == 2);
    }

    @Test
    public void writeACommentAndReplyToOne() {
        login("13800000002");
        ActivityController<LectureDetailsActivity> c = Robolectric.buildActivity(LectureDetailsActivity.class, lecture(5003));
        LectureDetailsActivity page = openLecture(c, 5003);
        // Signed in, the comment button opens the writing screen instead of login.
        click(page, R.id.bt_xpl);
        ProjectCommentActivity write = follow(page, ProjectCommentActivity.class);
        type(write, R.id.et_pinglun, "讲得很清楚");
        click(write, R.id.bt_help_submit);
        waitUntil("the comment", write::isFinishing);
        Store.Evaluate e = store().evaluates.get(store().evaluates.size() - 1);
        // Area, target lecture, author and text of the stored comment are checked as one joined
        // string.
        assertEquals("lecture 5003 1002 讲得很清楚", e.area + " " + e.targetId + " " + e.userId + " " + e.content);

        // Resuming the page makes its list show the new comment.
        comeBack(c);
        RecyclerView comments = page.findViewById(R.id.recycle_pinglun);
        waitUntil("the new comment", () -> count(comments) == 1);
        row(comments, 0).findViewById(R.id.iv_pinglun).performClick();
        CommentsonTtheRoundActivity reply = follow(page, CommentsonTtheRoundActivity.class);
        // An empty reply is refused with a toast and the reply screen stays open.
        click(reply, R.id.bt_help_submit);
        waitUntil("the refusal", () -> "请填写评论内容".equals(toast()));
        assertFalse(reply.isFinishing());
        type(reply, R.id.et_pinglun, "谢谢");
        click(reply, R.id.bt_help_submit);
        waitUntil("the reply", reply::isFinishing);
        Store.Evaluate r = store().evaluates.get(store().evaluates.size() - 1);
        // The reply is linked to the comment through parentId; after returning it shows in that
        // comment's nested list while the top list still holds one row.
        assertEquals(e.id, r.parentId);
        comeBack(c);
        waitUntil("the reply shown", () -> count(comments) == 1
                && count(row(comments, 0).findViewById(R.id.rv_zi_pinglun)) == 1);
    }

    @Test
    public void registerPaysTheCoinsAndTheButtonThenDoesNothing() {
        login("13800000002");
        ActivityController<LectureDetailsActivity> c = Robolectric.buildActivity(LectureDetailsActivity.class, lecture(5003));
        LectureDetailsActivity page = openLecture(c, 5003);
        // User 1002 has not registered yet, so the button offers registration with zero sign-ups.
        assertEquals("立即报名（已报名0人)", text(page, R.id.bt_lijifabu));
        click(page, R.id.bt_lijifabu);
        LectureRegistration2Activity form = follow(page, LectureRegistration2Activity.class);
        // The phone is required; the QQ field is also filled, but only the phone is checked in the
        // store.
        click(form, R.id.bt_lijifabu);
        assertEquals("请输入手机号", toast());
        type(form, R.id.et_phone, "13900000002");
        type(form, R.id.et_qq, "12345");
        click(form, R.id.bt_lijifabu);
        // Valid input raises a confirmation dialog that names the price, 15 coins, before anything
        // is paid.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您将支付15小蘑菇进行报名", ((TextView) confirm.findViewById(R.id.tv_tishi)).getText().toString());
        confirm.findViewById(R.id.rl_dialog_queding).performClick();
        waitUntil("the registration", form::isFinishing);
        assertEquals("报名成功", toast());
        // After confirming, user 1002 holds 15 coins, user 1001 holds 515, and the join keeps the
        // typed phone.
        assertEquals(15, store().user("1002").coinNum);
        assertEquals(515, store().user("1001").coinNum);
        assertEquals("13900000002", lectureById(5003).joins.get(0).tel);

        comeBack(c);
        // Once registered, the button shows the new count and a tap starts no screen at all.
        waitUntil("the new state", () -> text(page, R.id.bt_lijifabu).equals("已报名(1人)"));
        click(page, R.id.bt_lijifabu);
        assertNull(nextStarted(page));
    }

    @Test
    public void tooFewCoinsOpenTheRechargePrompt() {
        // User 1003 has too few coins; the balance of 5 is checked unchanged at the end.
        login("13800000003");
        LectureDetailsActivity page = openLecture(Robolectric.buildActivity(LectureDetailsActivity.class, lecture(5003)), 5003);
        click(page, R.id.bt_lijifabu);
        LectureRegistration2Activity form = follow(page, LectureRegistration2Activity.class);
        type(form, R.id.et_phone, "13900000003");
        click(form, R.id.bt_lijifabu);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.rl_dialog_queding).performClick();
        // Confirming payment brings a second dialog, seen as a different latest dialog; confirming
        // that one opens the coin screen while the form stays open and no coins or joins change.
        waitUntil("the recharge prompt", () -> ShadowDialog.getLatestDialog() != confirm);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_queding).performClick();
        started(form, MyMushroomCoinActivity.class);
        assertFalse(form.isFinishing());
        assertEquals(5, store().user("1003").coinNum);
        assertTrue(lectureById(5003).joins.isEmpty());
    }

    @Test
    public void afterAnExpiredLoginTheNewUserRegisters() {
        login("13800000002");
        // The form is launched directly, with the lecture id under the extra "id111" and "num" set
        // to "30".
        Intent intent = new Intent(context(), LectureRegistration2Activity.class).putExtra("id111", "5002").putExtra("num", "30");
        ActivityController<LectureRegistration2Activity> c = Robolectric.buildActivity(LectureRegistration2Activity.class, intent);
        LectureRegistration2Activity form = c.setup().get();
        // The token is invalidated after the form is up, so the submit is what meets the stale
        // login.
        store().user("1002").token = "expired";
        type(form, R.id.et_phone, "13900000002");
        click(form, R.id.bt_lijifabu);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_queding).performClick();
        // The stale login starts the login screen and empties the stored token in the logInfo
        // preferences.
        waitForStart(form, LoginActivity.class);
        assertEquals("", prefs("logInfo", "token"));

        // Signing in as 1001 and resuming the same form lets the retry succeed under the new user,
        // who becomes the join's user and ends at 480 coins.
        login("13800000001");
        comeBack(c);
        click(form, R.id.bt_lijifabu);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_queding).performClick();
        waitUntil("the registration", form::isFinishing);
        assertEquals("1001", lectureById(5002).joins.get(0).userId);
        assertEquals(480, store().user("1001").coinNum);
    }

    @Test
    public void theSpeakerNotifiesTheParticipants() {
        login("13800000001");
        LectureDetailsActivity page = openLecture(Robolectric.buildActivity(LectureDetailsActivity.class, lecture(5001)), 5001);
        // User 1001 owns lecture 5001, so the button turns into sending a notice to its one
        // participant.
        assertEquals("向参与者发送通知（已报名1人)", text(page, R.id.bt_lijifabu));
        click(page, R.id.bt_lijifabu);
        NoticeContentActivity notice = follow(page, NoticeContentActivity.class);
        // User 1002 is that participant; their message count is taken before sending.
        int before = store().messagesOf("1002").size();
        click(notice, R.id.bt_help_submit);
        assertEquals("请输入通知内容", toast());
        type(notice, R.id.et_pinglun, "今晚七点开讲");
        click(notice, R.id.bt_help_submit);
        waitUntil("the notice", notice::isFinishing);
        assertEquals("发送通知成功", toast());
        List<Store.Message> got = store().messagesOf("1002");
        assertEquals(before + 1, got.size());
        Store.Message m = got.get(got.size() - 1);
        // The notice arrives as message type 14, which MessageTest's TARGET maps to the lecture's
        // page, and its content ends with the typed text.
        assertEquals(14, m.type);
        assertTrue(m.content.endsWith("今晚七点开讲"));
    }

    @Test
    public void callProfilesPreviewAndShare() {
        // No login here: calling, profiles, picture preview and sharing all work signed out.
        LectureDetailsActivity page = openLecture(Robolectric.buildActivity(LectureDetailsActivity.class, lecture(5001)), 5001);
        waitUntil("the comments", () -> rows(page, R.id.recycle_pinglun) == 1);
        click(page, R.id.ll_PHONE);
        Intent dial = nextStarted(page);
        // The phone entry starts a dial intent with the number, not a direct call.
        assertEquals(Intent.ACTION_DIAL + " tel:13800002000", dial.getAction() + " " + dial.getData());
        click(page, R.id.rl_nickname);
        // The nickname opens the owner's profile (1001), and the comment avatar opens the
        // commenter's (1002).
        assertEquals("1001", nextStarted(page).getStringExtra("userid"));
        row(page.findViewById(R.id.recycle_pinglun), 0).findViewById(R.id.rl_touxiang).performClick();
        assertEquals("1002", started(page, UserDataActivity.class).getStringExtra("userid"));
        row(page.findViewById(R.id.recycle_sppl), 0).findViewById(R.id.rl_item).performClick();
        // Tapping one picture hands the lecture's whole picture list to the preview screen.
        assertEquals(lectureById(5001).pics, started(page, GPreviewActivity.class).getStringArrayListExtra(GPreviewActivity.EXTRA_URLS));
        shared(page);
    }

    @Test
    public void applicantsFromTheMessageListPageAndOpen() {
        Store.Lecture l = lectureById(5001);
        // Eleven added joins on top of the existing one make 12 rows: ten on page one and two
        // after the load-more. Only i == 10 comes from user 1004, and it lands last, at row 11.
        for (int i = 0; i < 11; i++) {
            Store.Join j = new Store.Join();
            j.userId = i == 10 ? "1004" : "1003"; j.tel = "1390000" + (1000 + i);
            l.joins.add(j);
        }
        LectureRegistrationActivity list = fromMessage("13800000001", "报名了讲座", LectureRegistrationActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_qiandao);
        waitUntil("page 1", () -> count(rows) == 10);
        pullUp(list.findViewById(R.id.page_RefreshLayout));
        waitUntil("page 2", () -> count(rows) == 12);
        assertEquals("李工程师", text(row(rows, 11), R.id.tv_name));
        View first = row(rows, 0);
        // Row 0 is the earlier join, from user 1002; its phone entry dials that number and the row
        // opens that user's profile.
        assertEquals("联系电话：13800000002", text(first, R.id.tv_phone));
        first.findViewById(R.id.ll_phone).performClick();
        assertEquals("tel:13800000002", nextStarted(list).getData().toString());
        first.findViewById(R.id.ll_item_sy).performClick();
        assertEquals("1002", nextStarted(list).getStringExtra("userid"));
        row(rows, 11).findViewById(R.id.iv_touxiang).performClick();
        // The last row's avatar previews only that user's head picture.
        assertEquals(List.of(store().user("1004").head), nextStarted(list).getStringArrayListExtra(GPreviewActivity.EXTRA_URLS));
    }
}
