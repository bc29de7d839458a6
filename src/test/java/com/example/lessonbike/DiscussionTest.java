package com.example.lessonbike;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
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
import com.qw.soul.permission.InitProvider;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Store;

/** Round-table discussions: the list, publishing a topic with pictures, a discussion's page and its comments. */
public class DiscussionTest extends AppTest {
    private DiscussionDetailsActivity open(ActivityController<DiscussionDetailsActivity> c, int id) {
        DiscussionDetailsActivity page = c.setup().get();
        Store.Discuss d = store().discusses.stream().filter(x -> x.id == id).findFirst().get();
        waitUntil("the discussion", () -> text(page, R.id.tv_xiangqing_title).equals(d.title));
        return page;
    }

    private static ActivityController<DiscussionDetailsActivity> discussion(int id) {
        return Robolectric.buildActivity(DiscussionDetailsActivity.class,
                new Intent(context(), DiscussionDetailsActivity.class).putExtra("id", String.valueOf(id)));
    }

    private void addComments(int discussId, int n) {
        for (int i = 0; i < n; i++) {
            Store.Evaluate e = new Store.Evaluate();
            e.id = store().newId(); e.area = "discuss"; e.targetId = discussId; e.userId = "1003";
            e.content = "观点" + i; e.time = "2025-01-01 00:00";
            store().evaluates.add(e);
        }
    }

    private static void restart(ActivityController<?> c) {
        c.pause().stop().restart().resume();
    }

    /** Taps the add tile and answers the picture picker (the Matisse stand-in) with n copies of a small PNG. */
    private static void pick(Activity form, File png, int n) {
        RecyclerView tiles = form.findViewById(R.id.recycle_sppl);
        row(tiles, count(tiles) - 1).findViewById(R.id.rl_add_image).performClick();
        Intent matisse = nextStarted(form);
        ActivityController<MatisseActivity> c = Robolectric.buildActivity(MatisseActivity.class, matisse).setup();
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(png));
        for (int i = 1; i < n; i++) clip.addItem(new ClipData.Item(Uri.fromFile(png)));
        Intent got = new Intent();
        got.setClipData(clip);
        shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivity(), Activity.RESULT_OK, got);
        shadowOf(form).receiveResult(matisse, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
    }

    @Test
    public void listOpensADiscussionWithItsDetailsAndPictures() {
        for (int i = 0; i < 5; i++) {
            Store.Discuss d = new Store.Discuss();
            d.id = store().newId(); d.userId = "1003"; d.title = "旧话题" + i; d.time = "2025-01-01 00:00";
            store().discusses.add(d);
        }
        RoundTableDiscussionActivity list = launch(RoundTableDiscussionActivity.class);
        waitUntil("the discussions", () -> rows(list, R.id.rv_qiandao) == 10);
        pullUp(list.findViewById(R.id.page_RefreshLayout));
        waitUntil("page 2", () -> rows(list, R.id.rv_qiandao) == 11);
        click(list, R.id.ll_fabu);
        assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());

        row(list.findViewById(R.id.rv_qiandao), 0).findViewById(R.id.ll_item_sy).performClick();
        DiscussionDetailsActivity page = follow(list, DiscussionDetailsActivity.class);
        waitUntil("the comments", () -> rows(page, R.id.recycle_pinglun) == 2);
        assertEquals("跨专业考研值得吗？", text(page, R.id.tv_xiangqing_title));
        assertEquals("小林", text(page, R.id.tv_xiangqing_nickname));
        assertEquals("身边很多人劝我不要跨考，大家怎么看？", text(page, R.id.tv_xiangqing_context));
        assertEquals(1, rows(page, R.id.recycle_xiangqing));
        click(page, R.id.rl_xiangqing_pinglun);
        assertEquals(LoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void publishATopicWithUpToFourPictures() throws Exception {
        login("13800000002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(InitProvider.class, "com.example.lessonbike.soulpermission");
        File png = new File(context().getCacheDir(), "topic.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        RoundTableDiscussionActivity list = launch(RoundTableDiscussionActivity.class);
        click(list, R.id.ll_fabu);
        ReleaseRoundTableActivity form = follow(list, ReleaseRoundTableActivity.class);
        click(form, R.id.bt_lijifabu);
        assertEquals("请输入讨论标题", toast());
        RecyclerView tiles = form.findViewById(R.id.recycle_sppl);
        pick(form, png, 1);
        assertEquals(2, count(tiles));
        pick(form, png, 5);
        assertEquals(4, count(tiles));
        assertEquals(View.GONE, row(tiles, 3).findViewById(R.id.rl_add_image).getVisibility());
        type(form, R.id.et_zhiweiname, "考研还是工作");
        type(form, R.id.et_centey, "大四了，纠结中。");
        int before = store().discusses.size();
        click(form, R.id.bt_lijifabu);
        waitUntil("the publish", form::isFinishing);
        Store.Discuss d = store().discusses.get(before);
        assertEquals("1002 考研还是工作 大四了，纠结中。", d.userId + " " + d.title + " " + d.content);
        assertEquals(4, d.pics.size());
        String name = d.pics.get(3).substring(d.pics.get(3).lastIndexOf('/') + 1);
        assertArrayEquals(Files.readAllBytes(png.toPath()), store().uploads.get(name));
    }

    @Test
    public void publishOverlayGoesAwayAfterARefusalOrAFailure() {
        login("13800000002");
        ReleaseRoundTableActivity form = launch(ReleaseRoundTableActivity.class);
        View overlay = form.findViewById(R.id.loading_rl);
        type(form, R.id.et_zhiweiname, "没有内容的话题");
        click(form, R.id.bt_lijifabu);
        waitUntil("the refusal", () -> "请填写内容".equals(toast()) && overlay.getVisibility() == View.GONE);
        assertFalse(form.isFinishing());

        String url = ServerApi.tlpublish;
        ServerApi.tlpublish = "http://127.0.0.1:1/cmg/discuss/publish";
        try {
            click(form, R.id.bt_lijifabu);
            waitUntil("the failure", () -> overlay.getVisibility() == View.GONE);
        } finally {
            ServerApi.tlpublish = url;
        }

        store().user("1002").token = "expired";
        type(form, R.id.et_centey, "内容");
        click(form, R.id.bt_lijifabu);
        waitUntil("the login screen", () -> shadowOf(form).peekNextStartedActivity() != null && overlay.getVisibility() == View.GONE);
        assertEquals(LoginActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        assertEquals("", prefs("logInfo", "id"));
    }

    @Test
    public void commentsPageAndALikeToggles() {
        login("13800000002");
        addComments(6002, 12);
        DiscussionDetailsActivity page = open(discussion(6002), 6002);
        RecyclerView comments = page.findViewById(R.id.recycle_pinglun);
        waitUntil("page 1", () -> count(comments) == 10);
        pullUp(page.findViewById(R.id.page_RefreshLayout));
        waitUntil("page 2", () -> count(comments) == 13);
        String top = ((TextView) row(comments, 0).findViewById(R.id.item_tv_pl_context)).getText().toString();
        Store.Evaluate first = store().evaluates.stream().filter(e -> e.content.equals(top)).findFirst().get();
        row(comments, 0).findViewById(R.id.rl_dianzan).performClick();
        waitUntil("the like", () -> count(comments) == 10 && likes(comments).equals("1"));
        assertEquals(List.of("1002"), first.likes);
        row(comments, 0).findViewById(R.id.rl_dianzan).performClick();
        waitUntil("the unlike", () -> likes(comments).equals("赞"));
        assertTrue(first.likes.isEmpty());
    }

    /** The first comment's like label; the screen reloads off the main thread after a like. */
    private static String likes(RecyclerView comments) {
        try {
            return ((TextView) row(comments, 0).findViewById(R.id.tv_dianzan)).getText().toString();
        } catch (IndexOutOfBoundsException | AssertionError e) {
            return "";
        }
    }

    @Test
    public void writeAndReplyThenComingBackShowsPageOneAndAFreshHeader() {
        login("13800000002");
        addComments(6002, 12);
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
        assertEquals("discuss 6002 1002 0", e.area + " " + e.targetId + " " + e.userId + " " + e.parentId);

        store().user("1001").nickName = "张老师二号";
        restart(c);
        waitUntil("page 1 again", () -> text(page, R.id.tv_xiangqing_nickname).equals("张老师二号") && count(comments) == 10);
        TextView top = row(comments, 0).findViewById(R.id.item_tv_pl_context);
        assertEquals("看个人选择", top.getText().toString());

        row(comments, 0).findViewById(R.id.iv_pinglun).performClick();
        CommentsonTtheRoundActivity reply = follow(page, CommentsonTtheRoundActivity.class);
        type(reply, R.id.et_pinglun, "同意");
        click(reply, R.id.bt_help_submit);
        waitUntil("the reply", reply::isFinishing);
        assertEquals(e.id, store().evaluates.get(store().evaluates.size() - 1).parentId);
        restart(c);
        waitUntil("the reply shown", () -> count(comments) == 10 && count(row(comments, 0).findViewById(R.id.rv_zi_pinglun)) == 1);
    }

    @Test
    public void profilesPreviewAndShare() {
        DiscussionDetailsActivity page = open(discussion(6001), 6001);
        waitUntil("the comments", () -> rows(page, R.id.recycle_pinglun) == 2);
        click(page, R.id.rl_nickname);
        assertEquals("1002", nextStarted(page).getStringExtra("userid"));
        click(page, R.id.iv_xiangqing_head);
        assertEquals("1002", nextStarted(page).getStringExtra("userid"));
        row(page.findViewById(R.id.recycle_pinglun), 0).findViewById(R.id.item_iv_pl_tx).performClick();
        Intent profile = nextStarted(page);
        assertEquals(UserDataActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1004", profile.getStringExtra("userid"));
        row(page.findViewById(R.id.recycle_xiangqing), 0).findViewById(R.id.rl_item).performClick();
        Intent preview = nextStarted(page);
        assertEquals(store().discusses.get(0).pics, preview.getStringArrayListExtra(GPreviewActivity.EXTRA_URLS));
        for (int target : new int[]{R.id.ll_haoyou, R.id.ll_pengyouquan}) {
            click(page, R.id.iv_fenxiang);
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share.isShowing());
            share.findViewById(target).performClick();
            assertFalse(share.isShowing());
        }
        assertFalse(page.isFinishing());
    }
}
