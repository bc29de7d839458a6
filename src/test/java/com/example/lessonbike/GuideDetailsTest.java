/*
 * Exercises a guide request's detail page and its Q&A thread through GuidanceNeedsDetailsActivity
 * and AnswerActivity, comparing what they show with backend.Store. open and qa launch these
 * screens with the request id as a string extra and wait until their content is in. comments waits
 * for an exact row count, and newestComment and lastComment pick out the store rows to compare
 * against. The user who logs in decides the buttons, the Q&A entry and whether answers can be seen
 * at all. Tests that change store data first take the store's lock.
 */
package com.example.lessonbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.Actviity.CommentsonTtheRoundActivity;
import com.example.lessonbike.ZKActyivity.AnswerActivity;
import com.example.lessonbike.ZKActyivity.AnswerQuestionsActivity;
import com.example.lessonbike.ZKActyivity.GuidanceNeedsDetailsActivity;
import com.example.lessonbike.ZKActyivity.MyMushroomCoinActivity;
import com.example.lessonbike.ZKActyivity.UserDataActivity;
import com.example.lessonbike.ZKActyivity.WriteCommentsActivity;
import com.previewlibrary.GPreviewActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Comparator;

import backend.Store;

/** A guide request's page: details, comments, taking it, auditing, sharing; its Q&A thread. */
public class GuideDetailsTest extends AppTest {
    /**
     * Finds the top-level comment that should head a request's list: area guide, the matching
     * target and parentId 0. It takes the greatest time, with ties going to the larger id. If the
     * request has no such comment, get() on the empty Optional throws NoSuchElementException.
     */
    private Store.Evaluate newestComment(int guideId) {
        return store().evaluates.stream().filter(e -> e.area.equals("guide") && e.targetId == guideId && e.parentId == 0)
                .max(Comparator.comparing((Store.Evaluate e) -> e.time).thenComparingInt(e -> e.id)).get();
    }

    /**
     * This relies on a new comment landing at the end of evaluates, so it returns the one that a
     * write or reply has just added.
     */
    private Store.Evaluate lastComment() {
        return store().evaluates.get(store().evaluates.size() - 1);
    }

    private GuidanceNeedsDetailsActivity open(int id) {
        GuidanceNeedsDetailsActivity page = launch(GuidanceNeedsDetailsActivity.class,
                new Intent(context(), GuidanceNeedsDetailsActivity.class).putExtra("id", String.valueOf(id)));
        // The title matching the store's value shows that the details have arrived.
        waitUntil("the request", () -> text(page, R.id.tv_xiangqing_title).equals(guide(id).title));
        return page;
    }

    private static RecyclerView comments(Activity page, int n) {
        RecyclerView list = page.findViewById(R.id.recycle_pinglun);
        // The wait is for an exact count, so callers pass the size they expect, such as 10 for a
        // full first page.
        waitUntil("the comments", () -> count(list) == n);
        return list;
    }

    private static AnswerActivity qa(int id) {
        AnswerActivity qa = launch(AnswerActivity.class, new Intent(context(), AnswerActivity.class).putExtra("id", String.valueOf(id)));
        // The Q&A page counts as loaded once its loading overlay is gone.
        waitUntil("the Q&A", () -> qa.findViewById(R.id.loading_rl).getVisibility() == View.GONE);
        return qa;
    }

    /** Opens the answer form from the Q&A page (SoulPermission needs its provider and the permissions). */
    private static AnswerQuestionsActivity answerForm(AnswerActivity qa) {
        grantPictures();
        click(qa, R.id.rl_huida);
        return follow(qa, AnswerQuestionsActivity.class);
    }

    // ---- the request's page

    @Test
    public void requestPageShowsDetailsPicturesPagedCommentsAndProfiles() {
        login("13800000001");
        Store.Guide g = guide(2001);
        GuidanceNeedsDetailsActivity page = open(2001);
        assertEquals("小林", text(page, R.id.tv_xiangqing_nickname));
        assertEquals(g.content, text(page, R.id.tv_xiangqing_context));
        assertEquals("考研指导", text(page, R.id.tv_xiangqing_type));
        // The detail labels wrap the stored values; for request 2001 that is 7 days and a fee of
        // 50.
        assertEquals("指导时间7天", text(page, R.id.tv_xiangqing_day));
        assertEquals("￥50", text(page, R.id.tv_xiangqing_jinbi));
        assertEquals("接任务", text(page, R.id.tv_xiangqing_jierenwu));
        // The first page holds 10 of the 12 comments, led by the newest one. A pull-up then brings
        // in the remaining 2.
        RecyclerView list = comments(page, 10);
        Store.Evaluate newest = newestComment(2001);
        assertEquals(newest.content, text(row(list, 0), R.id.item_tv_pl_context));
        pullUp(page.findViewById(R.id.page_RefreshLayout));
        waitUntil("the second page", () -> count(list) == 12);
        // The request's avatar opens its owner's profile, user 1002, while a comment's avatar
        // opens that commenter's profile.
        click(page, R.id.iv_xiangqing_head);
        assertEquals("1002", started(page, UserDataActivity.class).getStringExtra("userid"));
        row(list, 0).findViewById(R.id.rl_touxiang).performClick();
        assertEquals(newest.userId, started(page, UserDataActivity.class).getStringExtra("userid"));
        RecyclerView pics = page.findViewById(R.id.recycle_xiangqing);
        assertEquals(1, count(pics));
        row(pics, 0).findViewById(R.id.rl_image_item).performClick();
        // Tapping a picture passes the request's whole picture list to the previewer.
        assertEquals(g.pics, started(page, GPreviewActivity.class).getStringArrayListExtra(GPreviewActivity.EXTRA_URLS));
        // When the first page failed, the next load-more still shows its comments.
        GuidanceNeedsDetailsActivity[] again = new GuidanceNeedsDetailsActivity[1];
        // The one-element array lets the lambda pass out the page it opens. With the first
        // comments request failing, the pull-up yields 2 rows, the remainder after the first 10 of
        // 12, so it fetched page 2.
        offline("getEvaluates", "网络请求失败", () -> again[0] = open(2001));
        pullUp(again[0].findViewById(R.id.page_RefreshLayout));
        comments(again[0], 2);
    }

    @Test
    public void likingACommentShowsItsCount() {
        login("13800000001");
        GuidanceNeedsDetailsActivity page = open(2001);
        RecyclerView list = comments(page, 10);
        Store.Evaluate newest = newestComment(2001);
        // The like count is read before the tap. Afterwards the row must show one more, and the
        // stored likes must include user 1001.
        int likes = newest.likes.size();
        row(list, 0).findViewById(R.id.rl_dianzan).performClick();
        waitUntil("the count", () -> count(list) == 10 && text(row(list, 0), R.id.tv_dianzan).equals(String.valueOf(likes + 1)));
        assertTrue(newest.likes.contains("1001"));
        assertEquals(0, loopingThreads());
    }

    @Test
    public void writingACommentOnTheRequest() {
        login("13800000001");
        GuidanceNeedsDetailsActivity page = open(2001);
        click(page, R.id.rl_xiangqing_pinglun);
        WriteCommentsActivity write = follow(page, WriteCommentsActivity.class);
        type(write, R.id.et_pinglun, "可以先从真题入手");
        click(write, R.id.bt_help_submit);
        waitUntil("the comment", write::isFinishing);
        assertEquals("评论成功", toast());
        // The new comment is top-level (parentId 0) on request 2001 and belongs to the logged-in
        // user.
        Store.Evaluate e = lastComment();
        assertEquals("可以先从真题入手", e.content);
        assertEquals(2001, e.targetId);
        assertEquals(0, e.parentId);
        assertEquals("1001", e.userId);
    }

    @Test
    public void replyingToAComment() {
        login("13800000001");
        GuidanceNeedsDetailsActivity page = open(2001);
        RecyclerView list = comments(page, 10);
        // The reply icon on row 0 replies to the newest comment, so the reply's parentId must
        // equal that comment's id.
        row(list, 0).findViewById(R.id.iv_pinglun).performClick();
        CommentsonTtheRoundActivity reply = follow(page, CommentsonTtheRoundActivity.class);
        type(reply, R.id.et_pinglun, "同意");
        click(reply, R.id.bt_help_submit);
        waitUntil("the reply", reply::isFinishing);
        Store.Evaluate e = lastComment();
        assertEquals("同意", e.content);
        assertEquals(newestComment(2001).id, e.parentId);
        assertEquals(2001, e.targetId);
    }

    @Test
    public void takingTheTaskOpensTheQandAAndGoToAnswerOpensItAtOnce() {
        login("13800000001");
        GuidanceNeedsDetailsActivity page = open(2001);
        click(page, R.id.rl_xiangqing_jierenwu);
        // Taking the task asks for confirmation first; the request is sent only when the dialog's
        // confirm button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_queding).performClick();
        // The test waits for a started activity rather than a view, since success both shows a
        // toast and opens the Q&A.
        waitUntil("the Q&A page", () -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals("接取成功", toast());
        assertEquals("1001", guide(2001).receiverId);
        AnswerActivity qa = follow(page, AnswerActivity.class);
        // For the taker, the Q&A entry reads 写回答. The details page also reloads with its button
        // changed to 去回答, which opens the same Q&A by id.
        waitUntil("the answer entry", () -> text(qa, R.id.tv_huida).equals("写回答"));
        waitUntil("the reloaded page", () -> text(page, R.id.bt_xiangqing_chakan).equals("去回答"));
        click(page, R.id.bt_xiangqing_chakan);
        assertEquals("2001", started(page, AnswerActivity.class).getStringExtra("id"));
    }

    @Test
    public void payingToAuditIsLeftUnpaid() {
        login("13800000004");
        GuidanceNeedsDetailsActivity page = open(2007);
        // User 1004 has not taken request 2007, so the action reads 我要旁听 and the view-answers
        // button is hidden.
        assertEquals("我要旁听", text(page, R.id.tv_xiangqing_jierenwu));
        assertEquals(View.GONE, page.findViewById(R.id.bt_xiangqing_chakan).getVisibility());
        click(page, R.id.rl_xiangqing_jierenwu);
        // Without the pay shadow the payment reports failure. The audit order is still stored, but
        // unpaid, and 1004 is not added as an auditor.
        waitUntil("the payment's answer", () -> toast() != null && toast().startsWith("支付失败"));
        Store.Order order = lastOrder();
        assertEquals("audit", order.kind);
        assertEquals(2007, order.guideId);
        assertFalse(order.paid);
        assertFalse(guide(2007).auditors.contains("1004"));
        assertEquals("我要旁听", text(page, R.id.tv_xiangqing_jierenwu));
    }

    @Test
    @Config(shadows = ShadowPayTask.class)
    public void aPaidAuditOpensTheAnswers() {
        // Under ShadowPayTask the payment succeeds: 1004 joins the auditors, the label turns to
        // 正在旁听, and the answers open without the answer entry.
        login("13800000004");
        GuidanceNeedsDetailsActivity page = open(2007);
        click(page, R.id.rl_xiangqing_jierenwu);
        waitUntil("the audit", () -> text(page, R.id.tv_xiangqing_jierenwu).equals("正在旁听"));
        assertEquals("支付成功", toast());
        assertTrue(guide(2007).auditors.contains("1004"));
        click(page, R.id.bt_xiangqing_chakan);
        AnswerActivity qa = follow(page, AnswerActivity.class);
        waitUntil("the Q&A", () -> qa.findViewById(R.id.loading_rl).getVisibility() == View.GONE);
        assertEquals(View.GONE, qa.findViewById(R.id.rl_huida).getVisibility());
    }

    @Test
    public void auditAnswers503WithTheRechargePromptAnd509WithItsMessage() {
        login("13800000004");
        GuidanceNeedsDetailsActivity page = open(2007);
        int orders = store().orders.size();
        // With only 1 coin the audit cannot be paid, so a recharge dialog appears, and confirming
        // it opens MyMushroomCoinActivity.
        synchronized (store()) { store().user("1004").coinNum = 1; }
        click(page, R.id.rl_xiangqing_jierenwu);
        waitUntil("the recharge prompt", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_queding).performClick();
        started(page, MyMushroomCoinActivity.class);
        // Coins are restored, but 1004 is now already an auditor, so the second tap is refused
        // with 您已在旁听该需求. Neither attempt adds an order.
        synchronized (store()) {
            store().user("1004").coinNum = 120;
            guide(2007).auditors.add("1004");
        }
        click(page, R.id.rl_xiangqing_jierenwu);
        waitUntil("the refusal", () -> "您已在旁听该需求".equals(toast()));
        assertEquals(orders, store().orders.size());
    }

    @Test
    public void sharingToWeChatWithoutTheAppIsNotSentAndThePageGoesOn() {
        GuidanceNeedsDetailsActivity page = open(2001);
        click(page, R.id.iv_fenxiang);
        Dialog share = ShadowDialog.getLatestDialog();
        // Choosing WeChat friends closes the share dialog. Without the app, nothing is started or
        // broadcast and the page stays open.
        share.findViewById(R.id.ll_haoyou).performClick();
        assertFalse(share.isShowing());
        assertNull(nextStarted(page));
        assertTrue(shadowOf(page.getApplication()).getBroadcastIntents().isEmpty());
        assertFalse(page.isFinishing());
    }

    // ---- the Q&A thread

    @Test
    public void qaThreadPagesAndPreviewsPictures() {
        // Eight entries are added to request 2002, alternating between a question (type 1, user
        // 1002) and an answer (type 2, user 1001). With the 4 entries already stored that makes
        // 12, of which the first page shows 10.
        synchronized (store()) {
            for (int i = 0; i < 8; i++) {
                Store.GuideInfo info = new Store.GuideInfo();
                info.id = store().newId(); info.guideId = 2002; info.type = 1 + i % 2; info.userId = i % 2 == 0 ? "1002" : "1001";
                info.content = "第" + i + "条"; info.time = "2025-04-15 10:0" + i;
                store().guideInfos.add(info);
            }
        }
        login("13800000002");
        AnswerActivity qa = qa(2002);
        RecyclerView list = qa.findViewById(R.id.recycle_huida);
        assertEquals(10, count(list));
        // The owner, 1002, sees 继续追问 as the entry. Type 1 rows are marked 问： and type 2 rows 答：.
        assertEquals("继续追问", text(qa, R.id.tv_huida));
        View first = row(list, 0);
        assertEquals("问：", text(first, R.id.item_da_zhuangtai));
        assertEquals("答：", text(row(list, 1), R.id.item_da_zhuangtai));
        assertEquals("小林", text(first, R.id.tv_xiangqing_nickname));
        // This check ties list row 0 to guideInfos.get(0), whose pictures the previewer must
        // receive.
        row(first.findViewById(R.id.recycle_tupian), 0).findViewById(R.id.rl_item).performClick();
        assertEquals(store().guideInfos.get(0).pics, started(qa, GPreviewActivity.class).getStringArrayListExtra(GPreviewActivity.EXTRA_URLS));
        pullUp(qa.findViewById(R.id.page_RefreshLayout));
        waitUntil("the second page", () -> count(list) == 12);
    }

    @Test
    public void askingAFollowUpWithSixPictures() {
        login("13800000002");
        AnswerQuestionsActivity form = answerForm(qa(2002));
        // Coming from the owner, the form is titled 继续追问, and what it submits is stored as type 1,
        // a question.
        assertEquals("继续追问", text(form, R.id.tv_title));
        type(form, R.id.et_help_neirong, "字数限制是多少？");
        RecyclerView pics = form.findViewById(R.id.recycle_xueli);
        assertEquals(6, addPictures(form, R.id.recycle_xueli, 6));
        assertEquals(6, count(pics));
        click(form, R.id.bt_help_submit);
        waitUntil("the question", form::isFinishing);
        assertEquals("提交成功", toast());
        Store.GuideInfo info = store().guideInfos.get(store().guideInfos.size() - 1);
        assertEquals("字数限制是多少？", info.content);
        assertEquals(1, info.type);
        assertEquals(6, info.pics.size());
        assertEquals(0, loopingThreads());
    }

    @Test
    public void qaEntryFollowsTheRoleAndAnEmptyAnswerIsRefused() {
        // The auditor 1003 sees all 4 entries but no answer entry. User 1005 is refused with a
        // toast, and the taker 1001 gets the 指导内容 form.
        login("13800000003");
        AnswerActivity auditor = qa(2002);
        assertEquals(4, count(auditor.findViewById(R.id.recycle_huida)));
        assertEquals(View.GONE, auditor.findViewById(R.id.rl_huida).getVisibility());
        login("13800000005");
        qa(2002);
        assertEquals("旁听后才能查看回答", toast());
        login("13800000001");
        AnswerQuestionsActivity form = answerForm(qa(2002));
        assertEquals("指导内容", text(form, R.id.tv_title));
        int infos = store().guideInfos.size();
        // An empty answer is refused with 请填写内容; the form stays open and nothing is stored.
        click(form, R.id.bt_help_submit);
        waitUntil("the refusal", () -> "请填写内容".equals(toast()));
        assertFalse(form.isFinishing());
        assertEquals(infos, store().guideInfos.size());
    }
}
