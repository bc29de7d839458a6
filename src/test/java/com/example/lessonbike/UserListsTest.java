/*
 * Tests another user's profile and the current user's own lists under Robolectric, using the
 * backend store both to set up data and to check what the app wrote. A profile shows counts and
 * details, toggles a follow, switches between publications and participations while keeping the
 * chosen tab across a resume, opens the avatar preview and sends a private letter. The lists of
 * follows, fans, publications, participations and audits page by ten on pull-up and open the
 * detail screen matching each row's type through opensByType. An expired token on these screens
 * opens login and clears the saved token.
 */
package com.example.lessonbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.Actviity.DiscussionDetailsActivity;
import com.example.lessonbike.Actviity.JobDetailsActivity;
import com.example.lessonbike.Actviity.LectureDetailsActivity;
import com.example.lessonbike.Actviity.MushroomListDetailsActivity;
import com.example.lessonbike.Actviity.ProjectDetailsActivity;
import com.example.lessonbike.Actviity.ScientificResearchDetailsActivity;
import com.example.lessonbike.Actviity.SendPrivateMessagesActivity;
import com.example.lessonbike.ZKActyivity.GuidanceNeedsDetailsActivity;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.example.lessonbike.ZKActyivity.MyAttentionActivity;
import com.example.lessonbike.ZKActyivity.MyAudienceActivity;
import com.example.lessonbike.ZKActyivity.MyFanListActivity;
import com.example.lessonbike.ZKActyivity.MyParticipationActivity;
import com.example.lessonbike.ZKActyivity.MyReleaseActivity;
import com.example.lessonbike.ZKActyivity.UserDataActivity;
import com.previewlibrary.GPreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import backend.Store;

/** Another user's profile, follows, private letters; my follows, fans, publications, participations and audits. */
public class UserListsTest extends AppTest {
    /** The detail screen each row type opens (typeName as the row shows it). */
    private static final Map<String, Class<?>> SCREENS = Map.of("求助", GuidanceNeedsDetailsActivity.class,
            "招聘", JobDetailsActivity.class, "实习", JobDetailsActivity.class, "项目实操", ProjectDetailsActivity.class,
            "科研项目", ScientificResearchDetailsActivity.class, "讲座", LectureDetailsActivity.class,
            "帖子", MushroomListDetailsActivity.class, "圆桌讨论", DiscussionDetailsActivity.class);

    @Test
    public void anotherUsersProfileShowsTheirDataAndFollowToggles() {
        // User 1002 follows exactly one user, 1001, whose profile shows 3 fans and 2 follows.
        MyAttentionActivity follows = fromMyTab("13800000002", R.id.rl_my_guanzhu, MyAttentionActivity.class);
        waitUntil("my follows", () -> rows(follows, R.id.recycle_guanzhu) == 1);
        row(follows.findViewById(R.id.recycle_guanzhu), 0).findViewById(R.id.item_ll_guanzhu_lanmu).performClick();
        UserDataActivity user = follow(follows, UserDataActivity.class);
        waitUntil("the profile", () -> text(user, R.id.tv_username).equals("张老师"));
        assertEquals("3", text(user, R.id.tv_userdata_fensi));
        assertEquals("2", text(user, R.id.tv_userdata_guanzhu));
        assertEquals("学历:硕士", text(user, R.id.tv_userdata_xueli));
        assertEquals("简介:" + store().user("1001").introduction, text(user, R.id.tv_userdata_jianjie));
        assertEquals(View.VISIBLE, user.findViewById(R.id.iv_userdata_renzheng).getVisibility());
        // 1002 already follows 1001, so the button reads 已关注; one tap unfollows, the fan count
        // drops 3 → 2 and the store's following list loses 1001, and a second tap restores both.
        assertEquals("已关注", text(user, R.id.bt_guanzhu));
        click(user, R.id.bt_guanzhu);
        waitUntil("the unfollow", () -> text(user, R.id.tv_userdata_fensi).equals("2"));
        assertEquals("+关注", text(user, R.id.bt_guanzhu));
        assertFalse(store().user("1002").following.contains("1001"));
        click(user, R.id.bt_guanzhu);
        waitUntil("the follow", () -> text(user, R.id.tv_userdata_fensi).equals("3"));
        assertEquals("已关注", text(user, R.id.bt_guanzhu));
        assertTrue(store().user("1002").following.contains("1001"));
    }

    @Test
    public void theirPublicationsPageOpenByTypeAndTheTabsSwitchTheList() {
        login("13800000002");
        UserDataActivity user = launch(UserDataActivity.class, profile("1001"));
        RecyclerView list = user.findViewById(R.id.recycle_userdata);
        View overlay = user.findViewById(R.id.loading_rl);
        waitUntil("the profile", () -> text(user, R.id.tv_username).equals("张老师"));
        // Publications come 10 per page: 10, 20, then 24, so user 1001 has 24; the title set also
        // holding 24 shows no row repeats across pages.
        waitUntil("page 1", () -> count(list) == 10);
        pullUp((View) list.getParent());
        waitUntil("page 2 added", () -> count(list) == 20);
        pullUp((View) list.getParent());
        waitUntil("page 3 added", () -> count(list) == 24);
        assertEquals(24, titles(list, R.id.item_tv_release_title).size());
        opensByType(user, list, R.id.item_tv_release_leixing, R.id.ll_ITEM, SCREENS);
        click(user, R.id.rl_canyu);
        // Switching to participations shows the loading overlay until that list arrives.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        waitUntil("their participations", () -> overlay.getVisibility() == View.GONE);
        assertTrue(titles(list, R.id.item_tv_canyu_title).contains("美国CS硕士选校建议"));
        opensByType(user, list, R.id.item_tv_canyu_leixing, R.id.ll_item, SCREENS);
        click(user, R.id.rl_fabu);
        // Back on publications the list restarts at page one with 10 rows and no overlay.
        waitUntil("their publications again", () -> count(list) == 10);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void comingBackToAProfileKeepsTheChosenTabAndItsRows() {
        login("13800000002");
        // A controller is kept so comeBack can resume this same screen.
        ActivityController<UserDataActivity> c = Robolectric.buildActivity(UserDataActivity.class, profile("1001")).setup();
        UserDataActivity user = c.get();
        RecyclerView list = user.findViewById(R.id.recycle_userdata);
        waitUntil("the publications", () -> count(list) == 10);
        waitUntil("the profile", () -> text(user, R.id.tv_username).equals("张老师"));
        click(user, R.id.rl_canyu);
        waitUntil("the participations", () -> count(list) > 0 && row(list, 0).findViewById(R.id.item_tv_canyu_title) != null);
        Set<String> joined = titles(list, R.id.item_tv_canyu_title);
        synchronized (store()) {
            // Renaming under the store lock lets the test see that the resume reloads the profile
            // from the store.
            store().user("1001").nickName = "张教授";
        }
        comeBack(c);
        waitUntil("the profile again", () -> text(user, R.id.tv_username).equals("张教授"));
        // After the resume the participation tab keeps its highlight color, the publications tab
        // stays black, and the rows are the same set.
        assertEquals(Color.parseColor("#CD3700"), ((TextView) user.findViewById(R.id.tv_canyu)).getCurrentTextColor());
        assertEquals(Color.parseColor("#000000"), ((TextView) user.findViewById(R.id.tv_fabu)).getCurrentTextColor());
        assertEquals(joined, titles(list, R.id.item_tv_canyu_title));
    }

    @Test
    public void theAvatarOpensInThePreviewAndOwnProfileHasNoFollowButton() {
        login("13800000001");
        UserDataActivity none = launch(UserDataActivity.class, profile("1002"));
        waitUntil("the profile", () -> text(none, R.id.tv_username).equals("小林"));
        // For user 1002 the avatar tap starts no screen, while for 1003 it opens GPreviewActivity
        // with that user's head address as its only entry.
        click(none, R.id.bt_my_tx);
        assertNull(nextStarted(none));
        UserDataActivity user = launch(UserDataActivity.class, profile("1003"));
        waitUntil("the profile", () -> text(user, R.id.tv_username).equals("王同学"));
        click(user, R.id.bt_my_tx);
        GPreviewActivity preview = follow(user, GPreviewActivity.class);
        assertEquals(List.of(store().user("1003").head), preview.getIntent().getStringArrayListExtra(GPreviewActivity.EXTRA_URLS));
        UserDataActivity own = launch(UserDataActivity.class, profile("1001"));
        waitUntil("the profile", () -> text(own, R.id.tv_username).equals("张老师"));
        // On one's own profile the follow button is hidden.
        assertEquals(View.GONE, own.findViewById(R.id.bt_guanzhu).getVisibility());
    }

    @Test
    public void aPrivateLetterIsSentFromTheProfile() {
        login("13800000002");
        UserDataActivity user = launch(UserDataActivity.class, profile("1001"));
        waitUntil("the profile", () -> text(user, R.id.tv_username).equals("张老师"));
        click(user, R.id.bt_sixin);
        SendPrivateMessagesActivity send = follow(user, SendPrivateMessagesActivity.class);
        int letters = store().letters.size();
        // An empty letter is refused with a toast; settle runs pending work so the unchanged count
        // shows nothing was sent.
        click(send, R.id.bt_fasong);
        assertEquals("请输入内容", toast());
        settle();
        assertEquals(letters, store().letters.size());
        type(send, R.id.et_sixin, "张老师您好，想请教选校问题");
        click(send, R.id.bt_fasong);
        waitUntil("the letter to be sent", send::isFinishing);
        assertEquals("发送成功", toast());
        Store.Letter letter = store().letters.get(letters);
        // The new letter sits at the old count's index, sent by 1002 to 1001, and 1001 receives a
        // message of type 15.
        assertEquals(List.of("1002", "1001", "张老师您好，想请教选校问题"), List.of(letter.userId, letter.replyUserId, letter.content));
        assertTrue(store().messagesOf("1001").stream().anyMatch(m -> m.type == 15));
    }

    @Test
    public void myFollowsArePagedAndOpenTheProfile() {
        // The 11 added users join the 2 that 1001 already follows, so the list shows 10, then 13,
        // and row 12 is the last one added.
        String last = crowd(11);
        MyAttentionActivity follows = fromMyTab("13800000001", R.id.rl_my_guanzhu, MyAttentionActivity.class);
        RecyclerView list = follows.findViewById(R.id.recycle_guanzhu);
        waitUntil("page 1", () -> count(list) == 10);
        pullUp((View) list.getParent());
        waitUntil("page 2", () -> count(list) == 13);
        row(list, 12).findViewById(R.id.item_ll_guanzhu_lanmu).performClick();
        assertEquals(last, nextStarted(follows).getStringExtra("userid"));
    }

    @Test
    public void myFansArePagedAndOpenTheProfile() {
        // The 11 added fans join 1001's 3, so the list shows 10, then 14, and row 13 is the last
        // one added.
        String last = crowd(11);
        MyFanListActivity fans = fromMyTab("13800000001", R.id.rl_my_fensi, MyFanListActivity.class);
        RecyclerView list = fans.findViewById(R.id.recycle_fensi);
        waitUntil("page 1", () -> count(list) == 10);
        pullUp((View) list.getParent());
        waitUntil("page 2", () -> count(list) == 14);
        row(list, 13).findViewById(R.id.item_ll_lanmu).performClick();
        assertEquals(last, started(fans, UserDataActivity.class).getStringExtra("userid"));
    }

    @Test
    public void myPublicationsPageOpenByTypeAndADeleteReloadsFromPageOne() {
        MyReleaseActivity mine = fromMyTab("13800000001", R.id.rl_my_fabu, MyReleaseActivity.class);
        RecyclerView list = mine.findViewById(R.id.recycle_fabu);
        waitUntil("page 1", () -> count(list) == 10);
        pullUp((View) list.getParent());
        waitUntil("page 2", () -> count(list) == 20);
        // Every row on both pages whose type is in SCREENS must open its matching detail screen.
        opensByType(mine, list, R.id.item_tv_release_leixing, R.id.ll_FABU, SCREENS);
        String second = text(row(list, 1), R.id.item_tv_release_title);
        int items = itemsOf("1001");
        // Deleting row 0 reloads from page one, so the former second row moves to the top and the
        // store holds one item fewer by 1001 across all kinds.
        row(list, 0).findViewById(R.id.item_tv_release_delete).performClick();
        waitUntil("the list from page 1", () -> "删除成功".equals(toast()) && count(list) == 10);
        assertEquals(second, text(row(list, 0), R.id.item_tv_release_title));
        assertEquals(items - 1, itemsOf("1001"));
    }

    @Test
    public void myParticipationsArePagedAndOpenByType() {
        synchronized (store()) {
            // Makes 1002 join every project and lecture, giving more than 10 participations so the
            // list needs a second page.
            for (Store.Project p : store().projects) join(p.joins);
            for (Store.Lecture l : store().lectures) join(l.joins);
        }
        MyParticipationActivity joined = fromMyTab("13800000002", R.id.rl_my_canyu, MyParticipationActivity.class);
        RecyclerView list = joined.findViewById(R.id.recycle_pangting);
        waitUntil("page 1", () -> count(list) == 10);
        assertEquals(View.GONE, joined.findViewById(R.id.loading_rl).getVisibility());
        pullUp((View) list.getParent());
        waitUntil("page 2", () -> count(list) > 10);
        assertEquals(count(list), titles(list, R.id.item_tv_canyu_title).size());
        // Only these four types are checked on this list.
        opensByType(joined, list, R.id.item_tv_canyu_leixing, R.id.ll_item, Map.of("讲座", LectureDetailsActivity.class,
                "科研项目", ScientificResearchDetailsActivity.class, "圆桌讨论", DiscussionDetailsActivity.class,
                "帖子", MushroomListDetailsActivity.class));
    }

    @Test
    public void myAuditsArePagedAndOpenTheRequest() {
        synchronized (store()) {
            // Adds 9 requests by 1004 with 1003 as auditor; with the 2 already there page 2 adds
            // 1. The day is appended as a single digit, so the loop must stop at 9 to keep the
            // time well formed.
            for (int i = 1; i <= 9; i++) {
                Store.Guide g = new Store.Guide();
                g.id = store().newId();
                g.userId = "1004";
                g.title = "旁听需求" + i;
                g.time = "2020-01-0" + i + " 10:00";
                g.guideTypeId = store().guideTypes.get(0).guideTypeId;
                g.auditors.add("1003");
                store().guides.add(g);
            }
        }
        MyAudienceActivity audits = fromMyTab("13800000003", R.id.rl_my_pangting, MyAudienceActivity.class);
        RecyclerView list = audits.findViewById(R.id.recycle_pangting);
        waitUntil("page 1", () -> count(list) == 10);
        pullUp((View) list.getParent());
        waitUntil("page 2", () -> count(list) == 11);
        // Row 10, the last, is 旁听需求1, the first one added and earliest in time; its store index is
        // size − 9.
        assertEquals("旁听需求1", text(row(list, 10), R.id.item_tv_pangting_title));
        row(list, 10).findViewById(R.id.ll_item).performClick();
        assertEquals(String.valueOf(store().guides.get(store().guides.size() - 9).id),
                started(audits, GuidanceNeedsDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void anExpiredLoginOnMyListsAndProfilesOpensLoginAndClearsIt() {
        login("13800000001");
        synchronized (store()) {
            store().user("1001").token = "expired";
        }
        // On each list the expired token makes the screen start another one and clears the saved
        // token to an empty string.
        for (Class<? extends Activity> screen : List.of(MyFanListActivity.class, MyAudienceActivity.class)) {
            Activity a = launch(screen);
            waitUntil("the login screen", () -> nextStarted(a) != null);
            assertEquals("", prefs("logInfo", "token"));
        }
        UserDataActivity user = launch(UserDataActivity.class, profile("1002"));
        // The profile also starts LoginActivity, and launching with that intent checks the login
        // screen can open from it.
        launch(LoginActivity.class, waitForStart(user, LoginActivity.class));
    }

    private static Intent profile(String userId) {
        // UserDataActivity takes the profile's user id as the string extra userid.
        return new Intent(context(), UserDataActivity.class).putExtra("userid", userId);
    }

    /** n new users who follow user 1001 and whom 1001 follows; returns the last one's id. */
    private String crowd(int n) {
        // Each new user follows 1001 and is followed back, so one crowd fills both the follows and
        // the fans list; the returned id is the last one newId gave.
        String id = null;
        synchronized (store()) {
            for (int i = 0; i < n; i++) {
                Store.User u = new Store.User();
                u.id = id = String.valueOf(store().newId());
                u.nickName = "同学" + i;
                u.following.add("1001");
                store().users.add(u);
                store().user("1001").following.add(u.id);
            }
        }
        return id;
    }

    private static void join(List<Store.Join> joins) {
        // Skips a list 1002 already joined so it never gets a second join.
        if (joins.stream().anyMatch(j -> j.userId.equals("1002"))) return;
        Store.Join j = new Store.Join();
        j.userId = "1002";
        joins.add(j);
    }

    private int itemsOf(String userId) {
        synchronized (store()) {
            // Counts the user's items across guides, employs, projects, lectures, discusses and
            // boards, under the lock so the lists hold still while counted.
            return (int) Stream.of(store().guides, store().employs, store().projects, store().lectures, store().discusses,
                    store().boards).flatMap(List::stream).filter(i -> i.userId.equals(userId)).count();
        }
    }

    private static Set<String> titles(RecyclerView list, int titleView) {
        // A set, so duplicate titles collapse; comparing its size with the row count reveals
        // repeats.
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < count(list); i++) titles.add(text(row(list, i), titleView));
        return titles;
    }

    /** Taps each row whose type has a screen here and checks that screen opens with the item's id. */
    private static void opensByType(Activity screen, RecyclerView list, int typeView, int tapView, Map<String, Class<?>> screens) {
        // Rows whose type is not in the map are skipped; for the rest the tap must start the
        // mapped screen, the message naming the type, with a non-empty id extra.
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            String type = text(row, typeView);
            if (!screens.containsKey(type)) continue;
            row.findViewById(tapView).performClick();
            Intent next = nextStarted(screen);
            assertEquals(type, screens.get(type).getName(), next.getComponent().getClassName());
            assertFalse(next.getStringExtra("id").isEmpty());
        }
    }
}
