/*
 * Exercises the messages tab of the main screen and the screens its rows lead to, asserting on
 * both the views and the shared store. Rows are matched to store messages by their shown title,
 * and TARGET maps each message type to the screen a tap should start. The helpers find the list on
 * tab index 3, drive a real swipe gesture to uncover the delete item, and drain the record of
 * started screens to see whether login was among them. Edits to store data are made inside blocks
 * synchronized on the store object.
 */
package com.example.lessonbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lessonbike.Actviity.AuditListActivity;
import com.example.lessonbike.Actviity.DiscussionDetailsActivity;
import com.example.lessonbike.Actviity.LectureDetailsActivity;
import com.example.lessonbike.Actviity.LectureRegistrationActivity;
import com.example.lessonbike.Actviity.MainActivity;
import com.example.lessonbike.Actviity.MushroomListDetailsActivity;
import com.example.lessonbike.Actviity.PrivateMessageActivity;
import com.example.lessonbike.Actviity.PrivateMessageRecordActivity;
import com.example.lessonbike.Actviity.ProjectDetailsActivity;
import com.example.lessonbike.Actviity.RegistrationInformationActivity;
import com.example.lessonbike.Actviity.ScientificResearchDetailsActivity;
import com.example.lessonbike.Actviity.SendPrivateMessagesActivity;
import com.example.lessonbike.Actviity.SystemMessageActivity;
import com.example.lessonbike.ZKActyivity.GuidanceNeedsDetailsActivity;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.example.lessonbike.ZKActyivity.UserDataActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** The 消息 tab, system notices, private letters, the letter history and the auditors of an item. */
public class MessageTest extends AppTest {
    /** Type → the screen a message row opens (JOBS.md); types 1 and 5 pass the id as userid. */
    private static final Class<?>[] TARGET = {null, UserDataActivity.class, RegistrationInformationActivity.class,
            RegistrationInformationActivity.class, GuidanceNeedsDetailsActivity.class, UserDataActivity.class,
            GuidanceNeedsDetailsActivity.class, GuidanceNeedsDetailsActivity.class, GuidanceNeedsDetailsActivity.class,
            LectureRegistrationActivity.class, DiscussionDetailsActivity.class, SystemMessageActivity.class,
            ProjectDetailsActivity.class, ScientificResearchDetailsActivity.class, LectureDetailsActivity.class,
            PrivateMessageActivity.class, MushroomListDetailsActivity.class};

    /**
     * Tab index 3 is the messages tab.
     */
    private static SwipeMenuRecyclerView list(MainActivity main) {
        return tabView(main, 3, R.id.page_RecyclerView);
    }

    /** The unread dot on the 消息 tab of the bottom bar. */
    private static View tabDot(MainActivity main) {
        return main.findViewById(R.id.ll_main_xiaoxi).findViewById(R.id.iv_tixing);
    }

    private static String title(View row) {
        return text(row, R.id.tv_title);
    }

    /** Swipes row pos to the left with the finger, then taps the 删除 item the swipe uncovered. */
    private static void swipeAndDelete(SwipeMenuRecyclerView list, int pos) {
        View row = list.getLayoutManager().findViewByPosition(pos);
        long t = SystemClock.uptimeMillis();
        // The finger starts 10 px from the right edge at the row's vertical middle and moves left
        // in eight equal steps to x = 10; for a 1080 px row that is x = 1070 and steps of 132.5
        // px.
        float y = row.getTop() + row.getHeight() / 2f, x = row.getWidth() - 10, step = (x - 10) / 8;
        // All events share down time t; the moves are 10 ms apart and the up comes 100 ms after
        // the down. The delete item is then found by its label and clicked through its parent
        // view.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * step, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
        ((View) find(row, "删除").getParent()).performClick();
    }

    /**
     * Depth-first search for a TextView whose text equals the string; contentEquals accepts any
     * CharSequence, including spanned text. Returns null when nothing matches.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** True if LoginActivity is among the screens started from a since the last look. */
    private static boolean sentToLogin(Activity a) {
        boolean login = false;
        // Keeps reading until the record is empty instead of stopping at the first match, so each
        // call consumes every pending intent.
        for (Intent i; (i = nextStarted(a)) != null; ) login |= i.getComponent().getClassName().equals(LoginActivity.class.getName());
        return login;
    }

    /**
     * Returns null once the message is gone, which the delete tests wait for.
     */
    private Store.Message message(int id) {
        synchronized (store()) {
            for (Store.Message m : store().messages) if (m.id == id) return m;
        }
        return null;
    }

    @Test
    public void messagesTabListsTwentyAPageNewestFirstWithTheUnreadDot() {
        MainActivity main = messagesTab("13800000001");
        SwipeMenuRecyclerView list = list(main);
        // User 1001's first page is 20 rows and the load-more adds one, so they have 21 messages.
        waitUntil("the first page", () -> count(list) == 20);
        assertEquals("小林 评论了「Excel 函数速成」", title(row(list, 0)));
        assertEquals(View.VISIBLE, tabDot(main).getVisibility());
        pullUp(tabView(main, 3, R.id.page_RefreshLayout));
        waitUntil("the second page", () -> count(list) == 21);
        assertEquals("小林 关注了你", title(row(list, 20)));
    }

    @Test
    public void theTabDotShowsWhileAnyMessageIsUnread() {
        MainActivity main = messagesTab("13800000002");
        SwipeMenuRecyclerView list = list(main);
        // User 1002 has nine messages; row 0 is unread and row 7 is read, so each row's dot
        // follows its message's status.
        waitUntil("the messages", () -> count(list) == 9);
        View dot = tabDot(main);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_tixing).getVisibility());
        assertEquals(View.GONE, row(list, 7).findViewById(R.id.iv_tixing).getVisibility());
        // Marking every message read in the store and refreshing hides the tab dot.
        synchronized (store()) {
            for (Store.Message m : store().messagesOf("1002")) m.status = 1;
        }
        pullDown(tabView(main, 3, R.id.page_RefreshLayout));
        waitUntil("the dot to go", () -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void withoutMessagesTheTabShowsItsEmptyViewAndNoDot() {
        // User 1005 has no messages.
        MainActivity main = messagesTab("13800000005");
        View empty = tabView(main, 3, R.id.gwc_null);
        waitUntil("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(main).getVisibility());
        assertEquals(View.GONE, tabDot(main).getVisibility());
    }

    @Test
    public void swipingLeftAndTappingDeleteRemovesTheMessage() {
        MainActivity main = messagesTab("13800000001");
        SwipeMenuRecyclerView list = list(main);
        waitUntil("the first page", () -> count(list) == 20);
        // The row leaves the list at once (19 rows), before the store delete is seen, which is
        // awaited separately.
        swipeAndDelete(list, 0);
        assertEquals(19, count(list));
        assertEquals("小林 追问了「英国硕士申请文书修改」", title(row(list, 0)));
        waitUntil("the delete", () -> message(9009) == null);
        pullDown(tabView(main, 3, R.id.page_RefreshLayout));
        waitUntil("the refreshed page", () -> count(list) == 20);
        // After the refresh there are 20 rows again, with the 21st message now filling the last
        // one.
        assertEquals("小林 关注了你", title(row(list, 19)));
    }

    @Test
    public void aMessageGoneElsewhereIsToldAndAStaleLoginOnDeleteReadOrRefreshIsCleared() {
        MainActivity main = messagesTab("13800000001");
        SwipeMenuRecyclerView list = list(main);
        waitUntil("the first page", () -> count(list) == 20);
        // Message 9009 is removed from the store directly, so deleting its row gets the not-found
        // toast while the row still leaves the list.
        synchronized (store()) {
            store().messages.remove(message(9009));
        }
        swipeAndDelete(list, 0);
        waitUntil("the toast", () -> "消息不存在".equals(toast()));
        assertEquals(19, count(list));
        synchronized (store()) {
            // With the token expired, a delete, a tap and a refresh each meet the stale login: the
            // first two start login and change nothing (9007 kept, 9019 still unread), while the
            // refresh only stores type 403 in the preferences and starts no screen.
            store().user("1001").token = "expired";
        }
        swipeAndDelete(list, 0);
        waitUntil("the login screen", () -> sentToLogin(main));
        assertEquals("", prefs("logInfo", "token"));
        assertTrue(store().messages.contains(message(9007)));
        row(list, 0).findViewById(R.id.ll_item_sy).performClick();
        waitUntil("the login screen", () -> sentToLogin(main));
        assertEquals(0, message(9019).status);
        pullDown(tabView(main, 3, R.id.page_RefreshLayout));
        waitUntil("the list's 403", () -> "403".equals(prefs("logInfo", "type")));
        assertNull(nextStarted(main));
    }

    @Test
    public void tappingARowMarksItReadAndOpensTheScreenItsTypeNamesWithItsId() {
        MainActivity main = messagesTab("13800000001");
        SwipeMenuRecyclerView list = list(main);
        waitUntil("the first page", () -> count(list) == 20);
        // Indexed by type, 1 to 16; every type must appear among the first 20 rows.
        boolean[] opened = new boolean[17];
        for (int i = 0; i < 20; i++) {
            View row = row(list, i);
            Store.Message m = null;
            // Rows are matched to messages by content; if two share it, the last match wins.
            for (Store.Message x : store().messagesOf("1001")) if (x.content.equals(title(row))) m = x;
            Store.Message tapped = m;
            row.findViewById(R.id.ll_item_sy).performClick();
            waitUntil("the read", () -> tapped.status == 1);
            Intent next = started(main, TARGET[m.type]);
            // Types 1 and 5 pass messageId as userid, every other type as id.
            assertEquals(m.messageId, next.getStringExtra(m.type == 1 || m.type == 5 ? "userid" : "id"));
            if (opened[m.type]) continue;
            opened[m.type] = true;
            // Each type's screen is launched once with the same intent; an unchanged toast count
            // means it found its record without an error toast.
            int toasts = ShadowToast.shownToastCount();
            launch(TARGET[m.type].asSubclass(Activity.class), next);
            settle();
            assertEquals("the " + TARGET[m.type].getSimpleName() + " of message " + m.id + " found its record", toasts, ShadowToast.shownToastCount());
        }
        for (int type = 1; type <= 16; type++) assertTrue("type " + type, opened[type]);
    }

    @Test
    public void aSystemNoticeShowsItsTextAndTime() {
        MainActivity main = messagesTab("13800000001");
        SwipeMenuRecyclerView list = list(main);
        waitUntil("the first page", () -> count(list) == 20);
        // Row 16 is the system notice in user 1001's list.
        row(list, 16).findViewById(R.id.ll_item_sy).performClick();
        SystemMessageActivity notice = follow(main, SystemMessageActivity.class);
        waitUntil("the notice", () -> text(notice, R.id.tv_content).startsWith("蘑菇小店五一活动"));
        assertEquals("2025-03-27 09:00", text(notice, R.id.tv_time));
        // A notice id that no message has gives a toast and leaves the content empty.
        SystemMessageActivity missing = launch(SystemMessageActivity.class,
                new Intent(context(), SystemMessageActivity.class).putExtra("id", "1"));
        waitUntil("the toast", () -> "通知不存在".equals(toast()));
        assertEquals("", text(missing, R.id.tv_content));
    }

    @Test
    public void aLetterIsReadAndTheReplyReachesTheSendersMessages() {
        MainActivity main = messagesTab("13800000001");
        SwipeMenuRecyclerView list = list(main);
        waitUntil("the first page", () -> count(list) == 20);
        // Row 11 is a private letter.
        row(list, 11).findViewById(R.id.ll_item_sy).performClick();
        PrivateMessageActivity letter = follow(main, PrivateMessageActivity.class);
        waitUntil("the letter", () -> text(letter, R.id.tv_name).equals("小林"));
        assertEquals("张老师您好，想请教一下数学复习的安排。", text(letter, R.id.tv_content));
        click(letter, R.id.bt_huifu);
        SendPrivateMessagesActivity reply = follow(letter, SendPrivateMessagesActivity.class);
        type(reply, R.id.et_sixin, "周末可以电话聊。");
        click(reply, R.id.bt_fasong);
        waitUntil("the reply", reply::isFinishing);
        assertEquals("发送成功", toast());

        // Signed in as 1002, the reply is the newest of ten messages, and opening it shows the
        // reply text with its sender's name.
        login("13800000002");
        MainActivity other = startApp();
        click(other, R.id.ll_main_xiaoxi);
        SwipeMenuRecyclerView inbox = list(other);
        waitUntil("the recipient's messages", () -> count(inbox) == 10);
        assertEquals("张老师 给你发了一封私信", title(row(inbox, 0)));
        row(inbox, 0).findViewById(R.id.ll_item_sy).performClick();
        PrivateMessageActivity received = follow(other, PrivateMessageActivity.class);
        waitUntil("the reply letter", () -> text(received, R.id.tv_content).equals("周末可以电话聊。"));
        assertEquals("张老师", text(received, R.id.tv_name));
    }

    @Test
    public void anEmptyReplyIsNotSentAndAStaleLoginSendsToLogin() {
        agreeToConsent();
        login("13800000001");
        SendPrivateMessagesActivity reply = launch(SendPrivateMessagesActivity.class,
                new Intent(context(), SendPrivateMessagesActivity.class).putExtra("id", "1002"));
        // Counted before sending, so both the empty and the stale-login attempt can be shown to
        // store nothing.
        int letters = store().letters.size();
        click(reply, R.id.bt_fasong);
        assertEquals("请输入内容", toast());
        settle();
        assertEquals(letters, store().letters.size());
        synchronized (store()) {
            // The stale token empties the stored login and starts the login screen.
            store().user("1001").token = "expired";
        }
        type(reply, R.id.et_sixin, "在吗");
        click(reply, R.id.bt_fasong);
        waitUntil("the login to be cleared", () -> prefs("logInfo", "token").isEmpty());
        started(reply, LoginActivity.class);
        assertEquals(letters, store().letters.size());
    }

    @Test
    public void theLetterHistoryWithOneUserPagesTenAtATime() {
        agreeToConsent();
        login("13800000001");
        synchronized (store()) {
            // Nine letters alternate direction between 1001 and 1002: odd i goes from 1002 to
            // 1001, even i the other way, so both sides count toward the history.
            for (int i = 1; i <= 9; i++) {
                Store.Letter l = new Store.Letter();
                l.id = store().newId(); l.userId = i % 2 == 0 ? "1001" : "1002"; l.replyUserId = i % 2 == 0 ? "1002" : "1001";
                l.content = "第" + i + "封"; l.time = Store.now();
                store().letters.add(l);
            }
        }
        PrivateMessageRecordActivity history = launch(PrivateMessageRecordActivity.class,
                new Intent(context(), PrivateMessageRecordActivity.class).putExtra("userid", "1002"));
        // Pages hold ten: the history reaches 12 after one load-more, and a pull down returns it
        // to 10.
        waitUntil("the first page", () -> rows(history, R.id.rv_qiandao) == 10);
        View first = row(history.findViewById(R.id.rv_qiandao), 0);
        // Row 0 is still the seeded letter, not one of the nine just added.
        assertEquals("小林", text(first, R.id.tv_name));
        assertEquals("张老师您好，想请教一下数学复习的安排。", text(first, R.id.tv_connect));
        assertEquals("2025-04-08 20:00", text(first, R.id.tv_time));
        pullUp(history.findViewById(R.id.page_RefreshLayout));
        waitUntil("the second page", () -> rows(history, R.id.rv_qiandao) == 12);
        pullDown(history.findViewById(R.id.page_RefreshLayout));
        waitUntil("the refresh", () -> rows(history, R.id.rv_qiandao) == 10);
    }

    @Test
    public void theAuditorsOfARequestAreListedForItsOwner() {
        agreeToConsent();
        login("13800000001");
        // User 1001 owns item 2010 and sees its one auditor, user 1003, with nickname and
        // introduction, and the loading view is hidden.
        AuditListActivity audit = launch(AuditListActivity.class, new Intent(context(), AuditListActivity.class).putExtra("id", "2010"));
        waitUntil("the auditors", () -> rows(audit, R.id.rv_qiandao) == 1);
        View row = row(audit.findViewById(R.id.rv_qiandao), 0);
        assertEquals(store().user("1003").nickName, text(row, R.id.tv_name));
        assertEquals("简介：" + store().user("1003").introduction, text(row, R.id.tv_jianjei));
        assertEquals(View.GONE, audit.findViewById(R.id.loading_rl).getVisibility());
    }

    @Test
    public void anItemWithoutAuditorsShowsTheEmptyViewAndOthersMayNotSeeThem() {
        agreeToConsent();
        login("13800000002");
        // Item 2001 has no auditors, so the empty view shows; user 1002 opening 2010 is refused
        // with the owner-only toast.
        AuditListActivity none = launch(AuditListActivity.class, new Intent(context(), AuditListActivity.class).putExtra("id", "2001"));
        waitUntil("the empty view", () -> none.findViewById(R.id.gwc_null).getVisibility() == View.VISIBLE);
        launch(AuditListActivity.class, new Intent(context(), AuditListActivity.class).putExtra("id", "2010"));
        waitUntil("the toast", () -> "只有发布者可以查看".equals(toast()));
    }
}
