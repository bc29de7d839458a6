/*
 * Exercises round-table discussions with Robolectric activities against the shared backend Store:
 * the paged list, the publish form and its refusals, a discussion page's comments, likes and
 * replies, and its profile, preview and share links. Tests add discussions or comments to the
 * Store, drive the screens, poll with waitUntil and check both views and Store records. discussion
 * builds an unstarted controller for one id and open sets it up and waits for that discussion's
 * title. comeBack on the same controller is used to check what the page shows after returning.
 */
package com.example.lessonbike;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.Actviity.CommentsonTtheRoundActivity;
import com.example.lessonbike.Actviity.DiscussionDetailsActivity;
import com.example.lessonbike.Actviity.ReleaseRoundTableActivity;
import com.example.lessonbike.Actviity.RoundTableDiscussionActivity;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.example.lessonbike.ZKActyivity.UserDataActivity;
import com.previewlibrary.GPreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.Store;

/** Round-table discussions: the list, publishing a topic with pictures, a discussion's page and its comments. */
public class DiscussionTest extends AppTest {
    /**
     * Sets up the page and waits until its title equals the Store's title for that id.
     * Optional.get throws if the Store has no discussion with that id.
     */
    private DiscussionDetailsActivity open(ActivityController<DiscussionDetailsActivity> c, int id) {
        DiscussionDetailsActivity page = c.setup().get();
        Store.Discuss d = store().discusses.stream().filter(x -> x.id == id).findFirst().get();
        waitUntil("the discussion", () -> text(page, R.id.tv_xiangqing_title).equals(d.title));
        return page;
    }

    private static ActivityController<DiscussionDetailsActivity> discussion(int id) {
        // The id goes into the intent as a string extra; the controller is returned unstarted so
        // tests can set it up and later call comeBack on it.
        return Robolectric.buildActivity(DiscussionDetailsActivity.class,
                new Intent(context(), DiscussionDetailsActivity.class).putExtra("id", String.valueOf(id)));
    }

    @Test
    public void listOpensADiscussionWithItsDetailsAndPictures() {
        // With five more discussions the list holds 11: ten on the first page and one more after
        // the pull-up.
        for (int i = 0; i < 5; i++) {
            Store.Discuss d = new Store.Discuss();
            d.id = store().newId(); d.userId = "1003"; d.title = "旧话题" + i; d.time = "2025-01-01 00:00";
            store().discusses.add(d);
        }
        RoundTableDiscussionActivity list = launch(RoundTableDiscussionActivity.class);
        waitUntil("the discussions", () -> rows(list, R.id.rv_qiandao) == 10);
        pullUp(list.findViewById(R.id.page_RefreshLayout));
        waitUntil("page 2", () -> rows(list, R.id.rv_qiandao) == 11);
        // No one is logged in here, so the publish button goes to LoginActivity.
        click(list, R.id.ll_fabu);
        started(list, LoginActivity.class);

        row(list.findViewById(R.id.rv_qiandao), 0).findViewById(R.id.ll_item_sy).performClick();
        DiscussionDetailsActivity page = follow(list, DiscussionDetailsActivity.class);
        waitUntil("the comments", () -> rows(page, R.id.recycle_pinglun) == 2);
        assertEquals("跨专业考研值得吗？", text(page, R.id.tv_xiangqing_title));
        assertEquals("小林", text(page, R.id.tv_xiangqing_nickname));
        assertEquals("身边很多人劝我不要跨考，大家怎么看？", text(page, R.id.tv_xiangqing_context));
        assertEquals(1, rows(page, R.id.recycle_xiangqing));
        // The day label of the details header must not be shown.
        assertFalse(page.findViewById(R.id.tv_xiangqing_day).isShown());
        click(page, R.id.rl_xiangqing_pinglun);
        started(page, LoginActivity.class);
    }

    @Test
    public void publishATopicWithUpToFourPictures() {
        login("13800000002");
        grantPictures();
        RoundTableDiscussionActivity list = launch(RoundTableDiscussionActivity.class);
        click(list, R.id.ll_fabu);
        ReleaseRoundTableActivity form = follow(list, ReleaseRoundTableActivity.class);
        click(form, R.id.bt_lijifabu);
        assertEquals("请输入讨论标题", toast());
        RecyclerView tiles = form.findViewById(R.id.recycle_sppl);
        addPictures(form, R.id.recycle_sppl, 1);
        // One picture plus the add tile makes two tiles. Adding five more stops at four tiles, and
        // the fourth shows a picture, not the add control.
        assertEquals(2, count(tiles));
        addPictures(form, R.id.recycle_sppl, 5);
        assertEquals(4, count(tiles));
        assertEquals(View.GONE, row(tiles, 3).findViewById(R.id.rl_add_image).getVisibility());
        type(form, R.id.et_zhiweiname, "考研还是工作");
        type(form, R.id.et_centey, "大四了，纠结中。");
        int before = store().discusses.size();
        click(form, R.id.bt_lijifabu);
        waitUntil("the publish", form::isFinishing);
        // The new topic is appended, so it sits at the old size as its index.
        Store.Discuss d = store().discusses.get(before);
        assertEquals("1002 考研还是工作 大四了，纠结中。", d.userId + " " + d.title + " " + d.content);
        assertEquals(4, d.pics.size());
        // The file name after the last slash of the fourth URL is the Store's upload key for the
        // bytes that were picked.
        String name = d.pics.get(3).substring(d.pics.get(3).lastIndexOf('/') + 1);
        assertArrayEquals(PNG, store().uploads.get(name));
    }

    @Test
    public void publishOverlayGoesAwayAfterARefusalOrAFailure() {
        login("13800000002");
        ReleaseRoundTableActivity form = launch(ReleaseRoundTableActivity.class);
        View overlay = form.findViewById(R.id.loading_rl);
        type(form, R.id.et_zhiweiname, "没有内容的话题");
        click(form, R.id.bt_lijifabu);
        // A title with no content is refused with 请填写内容, and the overlay must hide while the form
        // stays open.
        waitUntil("the refusal", () -> "请填写内容".equals(toast()) && overlay.getVisibility() == View.GONE);
        assertFalse(form.isFinishing());

        String url = ServerApi.tlpublish;
        // Port 1 on the loopback address refuses the connection, so the publish fails. The finally
        // block restores the URL, because the field is static and later tests use the same value.
        ServerApi.tlpublish = "http://127.0.0.1:1/cmg/discuss/publish";
        try {
            click(form, R.id.bt_lijifabu);
            waitUntil("the failure", () -> overlay.getVisibility() == View.GONE);
        } finally {
            ServerApi.tlpublish = url;
        }

        // An unknown token makes the server treat the login as lapsed: LoginActivity starts, the
        // overlay hides and the stored login id becomes empty.
        store().user("1002").token = "expired";
        type(form, R.id.et_centey, "内容");
        click(form, R.id.bt_lijifabu);
        waitForStart(form, LoginActivity.class);
        waitUntil("the overlay to go", () -> overlay.getVisibility() == View.GONE);
        assertEquals("", prefs("logInfo", "id"));
    }

    @Test
    public void commentsPageAndALikeToggles() {
        login("13800000002");
        // Twelve added comments plus the discussion's own make 13, shown as ten on page one and
        // three after the pull-up.
        addComments("discuss", 6002, 12);
        DiscussionDetailsActivity page = open(discussion(6002), 6002);
        RecyclerView comments = page.findViewById(R.id.recycle_pinglun);
        waitUntil("page 1", () -> count(comments) == 10);
        pullUp(page.findViewById(R.id.page_RefreshLayout));
        waitUntil("page 2", () -> count(comments) == 13);
        String top = text(row(comments, 0), R.id.item_tv_pl_context);
        // The top row's text finds its Store record, so the like can be checked on the server
        // side.
        Store.Evaluate first = store().evaluates.stream().filter(e -> e.content.equals(top)).findFirst().get();
        row(comments, 0).findViewById(R.id.rl_dianzan).performClick();
        // A like reloads page one, so the wait needs ten rows again with the count showing 1; 赞 is
        // shown when there are no likes.
        waitUntil("the like", () -> count(comments) == 10 && likes(comments).equals("1"));
        assertEquals(List.of("1002"), first.likes);
        row(comments, 0).findViewById(R.id.rl_dianzan).performClick();
        waitUntil("the unlike", () -> likes(comments).equals("赞"));
        assertTrue(first.likes.isEmpty());
        // No looping threads may be left after the like and unlike requests.
        assertEquals(0, loopingThreads());
    }

    @Test
    public void writeAndReplyThenComingBackShowsPageOneAndAFreshHeader() {
        login("13800000002");
        addComments("discuss", 6002, 12);
        ActivityController<DiscussionDetailsActivity> c = discussion(6002);
        DiscussionDetailsActivity page = open(c, 6002);
        RecyclerView comments = page.findViewById(R.id.recycle_pinglun);
        waitUntil("page 1", () -> count(comments) == 10);
        pullUp(page.findViewById(R.id.page_RefreshLayout));
        waitUntil("page 2", () -> count(comments) == 13);
        click(page, R.id.rl_xiangqing_pinglun);
        CommentsonTtheRoundActivity write = follow(page, CommentsonTtheRoundActivity.class);
        type(write, R.id.et_pinglun, "看个人选择");
        click(write, R.id.bt_help_submit);
        waitUntil("the comment", write::isFinishing);
        Store.Evaluate e = store().evaluates.get(store().evaluates.size() - 1);
        // A top-level comment on discussion 6002 is stored with area discuss and parent 0.
        assertEquals("discuss 6002 1002 0", e.area + " " + e.targetId + " " + e.userId + " " + e.parentId);

        // Renaming 1001 in the Store checks that coming back reloads the header, not only the
        // comments, and that the list returns to page one with the new comment on top.
        store().user("1001").nickName = "张老师二号";
        comeBack(c);
        waitUntil("page 1 again", () -> text(page, R.id.tv_xiangqing_nickname).equals("张老师二号") && count(comments) == 10);
        TextView top = row(comments, 0).findViewById(R.id.item_tv_pl_context);
        assertEquals("看个人选择", top.getText().toString());

        row(comments, 0).findViewById(R.id.iv_pinglun).performClick();
        CommentsonTtheRoundActivity reply = follow(page, CommentsonTtheRoundActivity.class);
        type(reply, R.id.et_pinglun, "同意");
        click(reply, R.id.bt_help_submit);
        waitUntil("the reply", reply::isFinishing);
        // The reply is stored with the top comment's id as its parent, and after coming back it
        // shows as one nested row.
        assertEquals(e.id, store().evaluates.get(store().evaluates.size() - 1).parentId);
        comeBack(c);
        waitUntil("the reply shown", () -> count(comments) == 10 && count(row(comments, 0).findViewById(R.id.rv_zi_pinglun)) == 1);
    }

    @Test
    public void profilesPreviewAndShare() {
        ActivityController<DiscussionDetailsActivity> c = discussion(6001);
        DiscussionDetailsActivity page = open(c, 6001);
        waitUntil("the comments", () -> rows(page, R.id.recycle_pinglun) == 2);
        RecyclerView pictures = page.findViewById(R.id.recycle_xiangqing);
        // While the test holds the Store's monitor, coming back must first empty the picture list.
        // The page then fills again once the monitor is released.
        synchronized (store()) {
            comeBack(c);
            assertEquals(0, count(pictures));
        }
        waitUntil("the page again", () -> count(pictures) == store().discusses.get(0).pics.size() && rows(page, R.id.recycle_pinglun) == 2);
        // The nickname and the avatar in the header both start a screen for the author 1002.
        click(page, R.id.rl_nickname);
        assertEquals("1002", nextStarted(page).getStringExtra("userid"));
        click(page, R.id.iv_xiangqing_head);
        assertEquals("1002", nextStarted(page).getStringExtra("userid"));
        row(page.findViewById(R.id.recycle_pinglun), 0).findViewById(R.id.item_iv_pl_tx).performClick();
        assertEquals("1004", started(page, UserDataActivity.class).getStringExtra("userid"));
        row(page.findViewById(R.id.recycle_xiangqing), 0).findViewById(R.id.rl_item).performClick();
        Intent preview = nextStarted(page);
        // The preview receives the discussion's full list of picture URLs.
        assertEquals(store().discusses.get(0).pics, preview.getStringArrayListExtra(GPreviewActivity.EXTRA_URLS));
        shared(page);
    }
}
