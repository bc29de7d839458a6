/*
 * Exercises the post board on the second tab of the 发现 screen with Robolectric activities against
 * the shared backend Store. Tests read Store fields to check what the server recorded, and change
 * them (tokens, by id) to set up refusals. Each test starts from startApp, openPost or
 * openPublish, polls with waitUntil for asynchronous results, and then asserts on views, toasts
 * and Store state. openPost always opens the first list row, post 7001. The comment helper stops
 * the post page while the writing screen runs and restarts it afterwards, so the post page reloads
 * its comments.
 */
package com.example.lessonbike;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.Actviity.CommentsonTtheRoundActivity;
import com.example.lessonbike.Actviity.MainActivity;
import com.example.lessonbike.Actviity.MushroomListDetailsActivity;
import com.example.lessonbike.Actviity.ReleaseDynamicsActivity;
import com.example.lessonbike.Actviity.RewardListActivity;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.example.lessonbike.ZKActyivity.UserDataActivity;
import com.previewlibrary.GPreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Store;

/** 发现 › 实习: the post list, publishing a post, a post's page with likes, comments, 小蘑菇 rewards and sharing. */
public class BoardTest extends AppTest {
    @Test
    public void postListPagesAndARowOpensThePost() {
        agreeToConsent();
        MainActivity main = startApp();
        click(main, R.id.ll_main_fx);
        RecyclerView list = tabView(main, 1, R.id.page_RecyclerView2);
        // The first page holds ten rows; the pull-up below must bring the count up to every board
        // in the Store.
        waitUntil("the first page", () -> count(list) == 10);
        View first = row(list, 0);
        assertEquals("今天终于把真题刷完一遍", text(first, R.id.tv_title));
        assertEquals("7", text(first, R.id.tv_num_dashang));
        assertEquals("12", text(first, R.id.tv_num_pl));
        pullUp(tabView(main, 1, R.id.page_RefreshLayout));
        waitUntil("the second page", () -> count(list) == store().boards.size());
        // The last row of the loaded list must open post 7013, which the started intent carries as
        // the string extra "id".
        row(list, count(list) - 1).findViewById(R.id.ll_ITEM).performClick();
        assertEquals("7013", started(main, MushroomListDetailsActivity.class).getStringExtra("id"));
        // When the first page failed at the start, the next load-more still shows its posts.
        MainActivity[] again = new MainActivity[1];
        // While boardgetList is offline the app's first page request fails, so the pull-up that
        // follows loads page two only, leaving boards.size() - 10 rows.
        offline("boardgetList", null, () -> again[0] = startApp());
        click(again[0], R.id.ll_main_fx);
        pullUp(tabView(again[0], 1, R.id.page_RefreshLayout));
        waitUntil("the second page alone", () -> count(tabView(again[0], 1, R.id.page_RecyclerView2)) == store().boards.size() - 10);
    }

    @Test
    public void publishAPostWithPictures() {
        agreeToConsent();
        login("13800000002");
        ReleaseDynamicsActivity release = openPublish();
        type(release, R.id.et_biaoti, "自习室推荐");
        type(release, R.id.et_connect, "学校东门的自习室很安静。");
        addPictures(release, R.id.recycle_sppl, 2);
        // Two chosen pictures plus one more row make three rows in the picture grid.
        assertEquals(3, rows(release, R.id.recycle_sppl));
        click(release, R.id.tv_fabu);
        waitUntil("the post to be published", () -> release.isFinishing()
                && release.findViewById(R.id.loading_rl).getVisibility() == View.GONE);
        assertEquals("发布成功", toast());
        // The new post is appended, so it is the last board in the Store; 1002 is the account
        // logged in by phone 13800000002.
        Store.Board post = store().boards.get(store().boards.size() - 1);
        assertEquals("自习室推荐", post.title);
        assertEquals("1002", post.userId);
        assertEquals(2, post.pics.size());
        // The picture URL's path after /uploads/ is the key under which the Store kept the
        // uploaded bytes, which must equal the PNG that was picked.
        assertArrayEquals(PNG, store().uploads.get(post.pics.get(0).replaceFirst(".*/uploads/", "")));
    }

    @Test
    public void publishNeedsTitleAndContentTakesSixPicturesAndHandlesRefusals() {
        agreeToConsent();
        login("13800000002");
        ReleaseDynamicsActivity release = openPublish();
        int posts = store().boards.size();
        // The first click has no title; the second click uses the other publish button once a
        // title is set, so both buttons run the same local checks.
        click(release, R.id.tv_fabu);
        assertEquals("请输入标题", toast());
        type(release, R.id.et_biaoti, "标题");
        click(release, R.id.bt_lijifabu);
        assertEquals("请输入内容", toast());
        // Both refusals are local, so the loading overlay never appears.
        assertEquals(View.GONE, release.findViewById(R.id.loading_rl).getVisibility());

        addPictures(release, R.id.recycle_sppl, 4);
        addPictures(release, R.id.recycle_sppl, 3);
        // Four plus three pictures would be seven, but the grid stops at six rows.
        assertEquals(6, rows(release, R.id.recycle_sppl));
        row(release.<RecyclerView>findViewById(R.id.recycle_sppl), 0).findViewById(R.id.rl_new_product_cha).performClick();
        // Removing a picture from the full grid still leaves six rows.
        assertEquals(6, rows(release, R.id.recycle_sppl));

        // Whitespace passes the app's local checks, so the request reaches the server, which
        // refuses it with 请填写标题; the overlay must then hide and the page must stay open.
        type(release, R.id.et_connect, "   ");
        type(release, R.id.et_biaoti, " ");
        click(release, R.id.tv_fabu);
        waitUntil("the refusal", () -> "请填写标题".equals(toast()));
        waitUntil("the overlay to hide", () -> release.findViewById(R.id.loading_rl).getVisibility() == View.GONE);
        assertFalse(release.isFinishing());

        type(release, R.id.et_biaoti, "标题");
        // Clearing the token on the server side makes the next publish fail as a lapsed login. The
        // app then clears the stored login id and opens LoginActivity, and no post is added.
        synchronized (store()) { store().user("1002").token = null; }
        click(release, R.id.tv_fabu);
        waitUntil("the login screen", () -> prefs("logInfo", "id").isEmpty());
        started(release, LoginActivity.class);
        waitUntil("the overlay to hide", () -> release.findViewById(R.id.loading_rl).getVisibility() == View.GONE);
        assertEquals(posts, store().boards.size());
    }

    @Test
    public void postPageShowsDetailsPicturesAndPagedComments() {
        agreeToConsent();
        MushroomListDetailsActivity post = openPost().get();
        assertEquals("今天终于把真题刷完一遍", text(post, R.id.tv_xiangqing_title));
        assertEquals(store().user("1002").nickName, text(post, R.id.tv_xiangqing_nickname));
        // The reward total 7 matches the 打赏 count on the list row; 点赞 with no number means no
        // likes yet.
        assertEquals("收到7小蘑菇打赏", text(post, R.id.tv_dashang));
        assertEquals("点赞", text(post, R.id.tv_num_dianzan));
        assertEquals(1, rows(post, R.id.recycle_xiangqing));
        // Twelve comments arrive newest first, ten per page: 第12楼 is row 0 and, after the pull-up,
        // 第1楼 is row 11.
        assertEquals(10, rows(post, R.id.recycle_pinglun));
        assertEquals("加油！第12楼", comment(post, 0));
        pullUp(post.findViewById(R.id.page_RefreshLayout));
        waitUntil("the second page of comments", () -> rows(post, R.id.recycle_pinglun) == 12);
        assertEquals("加油！第1楼", comment(post, 11));
        // When the first page failed, the next load-more still shows its comments.
        MushroomListDetailsActivity[] again = new MushroomListDetailsActivity[1];
        // The post page is relaunched with the same intent while boardgetEvaluates fails, so the
        // pull-up fetches only the second page, which holds 2 comments.
        offline("boardgetEvaluates", "网络请求失败", () -> again[0] = launch(MushroomListDetailsActivity.class, post.getIntent()));
        pullUp(again[0].findViewById(R.id.page_RefreshLayout));
        waitUntil("the second page alone", () -> rows(again[0], R.id.recycle_pinglun) == 2);
    }

    @Test
    public void sharingBeforeThePostArrivesWaitsForIt() {
        MushroomListDetailsActivity post;
        // The launch and the share click happen while the test holds the Store's monitor, so the
        // share is requested before the post can arrive; the wait below runs after the monitor is
        // released.
        synchronized (store()) {
            post = launch(MushroomListDetailsActivity.class, new Intent(context(), MushroomListDetailsActivity.class).putExtra("id", "7001"));
            click(post, R.id.iv_fenxiang);
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_haoyou).performClick();
        }
        waitUntil("the post", () -> rows(post, R.id.recycle_pinglun) > 0);
        shared(post);
    }

    @Test
    public void likeThePostAndAComment() {
        agreeToConsent();
        login("13800000001");
        MushroomListDetailsActivity post = openPost().get();
        click(post, R.id.ll_dianzan);
        RecyclerView comments = post.findViewById(R.id.recycle_pinglun);
        // Liking reloads the comments, so the wait also needs the first page of ten to be back
        // before the Store is checked.
        waitUntil("the like", () -> text(post, R.id.tv_num_dianzan).equals("1") && count(comments) == 10);
        assertEquals(List.of("1001"), store().boards.get(0).likes);
        row(comments, 0).findViewById(R.id.rl_dianzan).performClick();
        waitUntil("the comment like", () -> {
            // The row is read again on each poll because the reload can replace the view at
            // position 0.
            View first = comments.getLayoutManager().findViewByPosition(0);
            return first != null && text(first, R.id.tv_dianzan).equals("1");
        });
        click(post, R.id.ll_dianzan);
        waitUntil("the like to be taken back", () -> text(post, R.id.tv_num_dianzan).equals("点赞"));
        // No looping threads may be left after the like and unlike requests.
        assertEquals(0, loopingThreads());
    }

    @Test
    public void commentAndReplyShowOnComingBackEvenAfterLoadMore() {
        agreeToConsent();
        login("13800000003");
        ActivityController<MushroomListDetailsActivity> details = openPost();
        MushroomListDetailsActivity post = details.get();
        pullUp(post.findViewById(R.id.page_RefreshLayout));
        waitUntil("the second page of comments", () -> rows(post, R.id.recycle_pinglun) == 12);

        click(post, R.id.ll_pl);
        comment(details, "我也刚刷完！");
        assertEquals(10, rows(post, R.id.recycle_pinglun));
        assertEquals("我也刚刷完！", comment(post, 0));

        // Replying to the top comment must show the reply in that comment's nested list.
        row(post.<RecyclerView>findViewById(R.id.recycle_pinglun), 0).findViewById(R.id.iv_pinglun).performClick();
        comment(details, "一起加油");
        View first = row(post.<RecyclerView>findViewById(R.id.recycle_pinglun), 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_zipinglkun).getVisibility());
        assertEquals("一起加油", text(row(first.findViewById(R.id.rv_zi_pinglun), 0), R.id.tv_content));
    }

    @Test
    public void rewardThePostMovesTheCoinsToTheAuthor() {
        agreeToConsent();
        login("13800000001");
        MushroomListDetailsActivity post = openPost().get();
        click(post, R.id.bt_dashang);
        Dialog amount = ShadowDialog.getLatestDialog();
        amount.findViewById(R.id.bt_jia).performClick();
        amount.findViewById(R.id.bt_jia).performClick();
        // The amount starts at 1, and two presses of plus make 3.
        assertEquals("3", ((TextView) amount.findViewById(R.id.tv_num)).getText().toString());
        amount.findViewById(R.id.bt_update_company).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要消耗3小蘑菇打赏该内容嘛", ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        confirm.findViewById(R.id.del_confirm).performClick();
        waitUntil("the reward", () -> !confirm.isShowing());
        assertEquals("打赏成功", toast());
        // 3 coins move from 1001 to author 1002: 500 - 3 = 497 and 30 + 3 = 33. The reward becomes
        // the third entry on the post.
        assertEquals(497, store().user("1001").coinNum);
        assertEquals(33, store().user("1002").coinNum);
        assertEquals(3, store().boards.get(0).rewards.get(2).rewardNum);
    }

    @Test
    public void rewardCannotGoBelowOneAndIsRefusedWithTooFewCoins() {
        agreeToConsent();
        login("13800000003");
        MushroomListDetailsActivity post = openPost().get();
        click(post, R.id.bt_dashang);
        Dialog amount = ShadowDialog.getLatestDialog();
        // The amount starts at 1, so minus is refused locally.
        amount.findViewById(R.id.bt_jian).performClick();
        assertEquals("不能减少了", toast());
        // Five presses raise the amount to 6, which is more than 1003's 5 coins. The server
        // refuses, the confirm dialog stays open, and no coins or reward entry change.
        for (int i = 0; i < 5; i++) amount.findViewById(R.id.bt_jia).performClick();
        amount.findViewById(R.id.bt_update_company).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.del_confirm).performClick();
        waitUntil("the refusal", () -> "小蘑菇不足，请先充值".equals(toast()));
        assertTrue(confirm.isShowing());
        assertEquals(5, store().user("1003").coinNum);
        assertEquals(30, store().user("1002").coinNum);
        assertEquals(2, store().boards.get(0).rewards.size());
    }

    @Test
    public void rewardListShowsWhoRewardedAndOpensTheirProfiles() {
        agreeToConsent();
        login("13800000002");
        MushroomListDetailsActivity post = openPost().get();
        click(post, R.id.tv_dashang);
        RewardListActivity rewards = follow(post, RewardListActivity.class);
        // The post's two rewards are listed, with 1004's reward of 2 first.
        waitUntil("the rewards", () -> rows(rewards, R.id.recycle_fabu) == 2);
        View first = row(rewards.findViewById(R.id.recycle_fabu), 0);
        assertEquals(store().user("1004").nickName, text(first, R.id.tv_name));
        assertEquals("打赏2小蘑菇", text(first, R.id.tv_NUM));
        first.findViewById(R.id.rl_item).performClick();
        UserDataActivity profile = follow(rewards, UserDataActivity.class);
        waitUntil("the profile", () -> text(profile, R.id.tv_username).equals(store().user("1004").nickName));
    }

    @Test
    public void profilesPreviewAndShareWithoutWeChat() {
        agreeToConsent();
        MushroomListDetailsActivity post = openPost().get();
        // No one is logged in, so tapping the author's avatar goes to LoginActivity. The comment
        // avatar below still starts a screen with userid 1004.
        click(post, R.id.iv_xiangqing_head);
        started(post, LoginActivity.class);
        row(post.findViewById(R.id.recycle_pinglun), 0).findViewById(R.id.rl_touxiang).performClick();
        assertEquals("1004", nextStarted(post).getStringExtra("userid"));
        row(post.findViewById(R.id.recycle_xiangqing), 0).findViewById(R.id.rl_image_item).performClick();
        follow(post, GPreviewActivity.class);
        // Sharing to friends without WeChat closes the dialog, starts no activity and keeps the
        // post page open.
        click(post, R.id.iv_fenxiang);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.ll_haoyou).performClick();
        assertFalse(share.isShowing());
        assertNull(nextStarted(post));
        assertFalse(post.isFinishing());
    }

    @Test
    public void lapsedLoginOnThePostLeadsToLogin() {
        agreeToConsent();
        login("13800000001");
        MushroomListDetailsActivity post = openPost().get();
        // The token lapses on the server only, so the like request is refused: the login id is
        // cleared, LoginActivity starts and the post gains no like.
        synchronized (store()) { store().user("1001").token = null; }
        click(post, R.id.ll_dianzan);
        waitUntil("the login to be cleared", () -> prefs("logInfo", "id").isEmpty());
        started(post, LoginActivity.class);
        assertTrue(store().boards.get(0).likes.isEmpty());
    }

    /** 发现 › 实习, the first post (7001, by 1002, one picture, 12 comments, two rewards) opened from the list. */
    private static ActivityController<MushroomListDetailsActivity> openPost() {
        MainActivity main = startApp();
        click(main, R.id.ll_main_fx);
        RecyclerView list = tabView(main, 1, R.id.page_RecyclerView2);
        waitUntil("the posts", () -> count(list) > 0);
        row(list, 0).findViewById(R.id.ll_ITEM).performClick();
        // The details page is built by hand from the intent that main started, because starting an
        // activity under Robolectric only records the intent.
        ActivityController<MushroomListDetailsActivity> details =
                Robolectric.buildActivity(MushroomListDetailsActivity.class, nextStarted(main)).setup();
        waitUntil("the post and its comments", () -> rows(details.get(), R.id.recycle_pinglun) > 0);
        return details;
    }

    private static ReleaseDynamicsActivity openPublish() {
        MainActivity main = startApp();
        click(main, R.id.ll_main_fx);
        tabView(main, 1, R.id.ll_fabu).performClick();
        // Picture access is granted before the publish screen is followed, so that adding pictures
        // there can proceed.
        grantPictures();
        return follow(main, ReleaseDynamicsActivity.class);
    }

    /** Writes and sends a comment on the screen the post page opened, then comes back to the post. */
    private static void comment(ActivityController<MushroomListDetailsActivity> details, String text) {
        CommentsonTtheRoundActivity write = follow(details.get(), CommentsonTtheRoundActivity.class);
        // Pausing and stopping the post page puts it in the background as the writing screen
        // opens. The restart and resume below then make it reload, which the following wait
        // observes.
        details.pause().stop();
        type(write, R.id.et_pinglun, text);
        click(write, R.id.bt_help_submit);
        waitUntil("the comment", write::isFinishing);
        assertEquals("评论成功", toast());
        details.restart().resume();
        waitUntil("the comments again", () -> rows(details.get(), R.id.recycle_pinglun) > 0);
    }

    private static String comment(Activity post, int position) {
        // Returns the comment text of the row at the given position in the post's comment list.
        return text(row(post.findViewById(R.id.recycle_pinglun), position), R.id.item_tv_pl_context);
    }
}
