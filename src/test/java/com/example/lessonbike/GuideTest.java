/*
 * Covers guide requests from the home tab through publishing, managing one's own requests and
 * taking a task. Home tests page the list, filter it by type, open the ad carousel and pick a
 * city, and check that a failed load neither leaves a spinner nor moves the page counter.
 * Publishing opens the form with openPublish, fills it with fill and choose, adds pictures, and
 * then checks the unpaid order, the paid listing or the recharge prompt. The remaining tests act
 * on MyHelpActivity and TakeOverTheTaskActivity and compare the result with backend.Store.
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.lessonbike.Actviity.MainActivity;
import com.example.lessonbike.Actviity.ReleaseRequirementsActivity;
import com.example.lessonbike.Actviity.RotationH5Activity;
import com.example.lessonbike.Actviity.SelectCityActivity;
import com.example.lessonbike.ZKActyivity.GuidanceNeedsDetailsActivity;
import com.example.lessonbike.ZKActyivity.MyHelpActivity;
import com.example.lessonbike.ZKActyivity.MyMushroomCoinActivity;
import com.example.lessonbike.ZKActyivity.TakeOverTheTaskActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Consumer;

import backend.Store;

/** Guide requests: the home tab, publishing, my requests, taking a task with the contact form. */
public class GuideTest extends AppTest {
    // ---- 首页

    @Test
    public void homeListsRequestsByTypeWithPagingAndOpensOne() {
        agreeToConsent();
        MainActivity main = startApp();
        RecyclerView list = tabView(main, 0, R.id.page_RecyclerView);
        View refresh = tabView(main, 0, R.id.page_RefreshLayout);
        // The first page shows 5 requests and each pull-up adds 5 until all 12 are shown; a
        // pull-down goes back to page 1.
        waitUntil("the first page", () -> count(list) == 5);
        pullUp(refresh);
        waitUntil("the second page", () -> count(list) == 10);
        pullUp(refresh);
        waitUntil("the last page", () -> count(list) == 12);
        pullDown(refresh);
        waitUntil("page 1 again", () -> count(list) == 5);
        RecyclerView types = tabView(main, 0, R.id.RecyclerView_homepage_new);
        // Type row 1 filters the list to 考研指导, which has 3 requests, led by 2001.
        row(types, 1).findViewById(R.id.ll_item).performClick();
        waitUntil("the 考研指导 requests", () -> count(list) == 3);
        for (int i = 0; i < 3; i++) assertEquals("考研指导", text(row(list, i), R.id.text_type_lab));
        assertEquals(guide(2001).title, text(row(list, 0), R.id.text_name));
        row(list, 0).findViewById(R.id.ll_item_sy).performClick();
        assertEquals("2001", started(main, GuidanceNeedsDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void withoutNetworkTheHomeTabDropsItsSpinnersAndTheNextPullLoadsTheSamePage() {
        agreeToConsent();
        MainActivity[] main = new MainActivity[1];
        // The type request fails at start-up, yet the tab's loading overlay must still end up
        // hidden.
        offline("getType", "网络请求失败", () -> main[0] = startApp());
        assertEquals(View.GONE, tabView(main[0], 0, R.id.loading_rl).getVisibility());
        RecyclerView list = tabView(main[0], 0, R.id.page_RecyclerView);
        View refresh = tabView(main[0], 0, R.id.page_RefreshLayout);
        pullDown(refresh);
        waitUntil("the first page", () -> count(list) == 5);
        // A failed load-more must not advance the page: the next pull-up brings the list to 10,
        // page 2, rather than 12.
        offline("getList", "网络请求失败", () -> pullUp(refresh));
        pullUp(refresh);
        waitUntil("the second page", () -> count(list) == 10);
    }

    @Test
    public void tappingTheCarouselOpensTheAdsPage() {
        agreeToConsent();
        ActivityController<MainActivity> app = startAppController();
        MainActivity main = app.get();
        ViewPager ads = tabView(main, 0, R.id.Viewpager_sy1);
        waitUntil("the ads", () -> ads.getAdapter() != null);
        // A tap is a down and an up at the same point 50 ms apart. The carousel then starts
        // RotationH5Activity with the first ad's url under Shop_id, and that page loads the url in
        // its WebView.
        long t = SystemClock.uptimeMillis();
        ads.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        ads.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        Intent open = started(main, RotationH5Activity.class);
        assertEquals(store().ads.get(0).url, open.getStringExtra("Shop_id"));
        RotationH5Activity page = launch(RotationH5Activity.class, open);
        assertEquals(store().ads.get(0).url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Once the app is closed the carousel stops turning.
        app.pause().stop().destroy();
        int shown = ads.getCurrentItem();
        // Main-looper time is moved 3 seconds ahead after destroy, and the shown item must stay
        // the same.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, ads.getCurrentItem());
    }

    @Test
    public void theChosenCityShowsOnTheHomeTabOnReturn() {
        agreeToConsent();
        // The controller lets comeBack resume the same MainActivity after the city is picked.
        ActivityController<MainActivity> main = startAppController();
        TextView label = tabView(main.get(), 0, R.id.tv_cuty);
        assertEquals("全国", label.getText().toString());
        tabView(main.get(), 0, R.id.ll_address).performClick();
        Intent choose = nextStarted(main.get());
        // The city picker is opened with type 1. Picking row 2 saves that city under city in the
        // cityInfo preferences and closes the picker.
        assertEquals("1", choose.getStringExtra("type"));
        SelectCityActivity select = launch(SelectCityActivity.class, choose);
        ListView cities = select.findViewById(R.id.lv_city);
        String city = (String) cities.getAdapter().getItem(2);
        cities.performItemClick(null, 2, 2);
        assertTrue(select.isFinishing());
        assertEquals(city, prefs("cityInfo", "city"));
        // The label only changes once the home tab is resumed.
        comeBack(main);
        assertEquals(city, label.getText().toString());
    }

    // ---- publish a request

    private ReleaseRequirementsActivity openPublish(String tel) {
        return openPublish(tel, release -> { });
    }

    /** Opens the publish form from the home tab; {@code early} runs on it while the stand-in still holds its first replies. */
    private ReleaseRequirementsActivity openPublish(String tel, Consumer<ReleaseRequirementsActivity> early) {
        agreeToConsent();
        login(tel);
        MainActivity main = startApp();
        tabView(main, 0, R.id.ll_fabu).performClick();
        ReleaseRequirementsActivity release;
        // follow and early run while this test holds the store's lock, so early sees the form
        // before its first replies are in, as the empty type-list check requires.
        synchronized (store()) {
            release = follow(main, ReleaseRequirementsActivity.class);
            early.accept(release);
        }
        // The form counts as ready when the audit reward from the store's config shows. settle
        // then lets the remaining queued work run.
        waitUntil("the audit reward", () -> text(release, R.id.tv_panngting).contains(store().config.auditReward));
        settle();
        return release;
    }

    /** Picks item n in the bottom list that the field opens (guide type or days). */
    private static void choose(Activity screen, int field, int n) {
        click(screen, field);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview_youhui);
        // Each row is built with getView and its button clicked, because the row's button, not the
        // row itself, makes the choice.
        list.getAdapter().getView(n, null, list).findViewById(R.id.bt_lingqv).performClick();
    }

    private static void fill(ReleaseRequirementsActivity release) {
        // Type item 0 is 考研指导 and days item 2 is 3天. The last step taps the audit toggle, which is
        // stored as audit 1.
        choose(release, R.id.tv_nametype, 0);
        type(release, R.id.et_title, "高数极限怎么求");
        type(release, R.id.et_centey, "洛必达总是用错，求讲解。");
        type(release, R.id.et_NUM, "20");
        choose(release, R.id.tv_nametime, 2);
        click(release, R.id.iv_panngting);
    }

    @Test
    public void publishingARequestWithPicturesIsLeftUnpaid() {
        ReleaseRequirementsActivity release = openPublish("13800000001");
        fill(release);
        assertEquals("考研指导", text(release, R.id.tv_nametype));
        assertEquals("3天", text(release, R.id.tv_nametime));
        grantPictures();
        // Two calls, asking for 3 and then 1 picture, leave a grid of 4 cells, and the fourth
        // cell's add button is hidden.
        assertEquals(4, addPictures(release, R.id.recycle_sppl, 3));
        assertEquals(1, addPictures(release, R.id.recycle_sppl, 1));
        RecyclerView pics = release.findViewById(R.id.recycle_sppl);
        assertEquals(4, count(pics));
        assertEquals(View.GONE, row(pics, 3).findViewById(R.id.rl_add_image).getVisibility());
        // The guide count is taken before the unpaid payment. Afterwards the form stays open, the
        // order holds the guide with its 4 pictures, and no guide is listed.
        int listed = store().guides.size();
        click(release, R.id.bt_lijifabu);
        waitUntil("the payment's answer", () -> toast() != null && toast().startsWith("支付失败"));
        assertFalse(release.isFinishing());
        Store.Order order = lastOrder();
        assertEquals("guide", order.kind);
        assertFalse(order.paid);
        assertEquals("高数极限怎么求", order.guide.title);
        assertEquals(4, order.guide.pics.size());
        assertEquals(listed, store().guides.size());
        assertEquals(0, loopingThreads());
    }

    @Test
    @Config(shadows = ShadowPayTask.class)
    public void aPaidRequestIsListedWithItsFieldsAndPicture() {
        ReleaseRequirementsActivity release = openPublish("13800000001");
        fill(release);
        grantPictures();
        addPictures(release, R.id.recycle_sppl, 1);
        click(release, R.id.bt_lijifabu);
        waitUntil("the payment", release::isFinishing);
        assertEquals("支付成功", toast());
        // Once paid, the request is listed with reward and date stored as strings, type 1, audit 1
        // and the one picture.
        Store.Guide g = store().guides.get(store().guides.size() - 1);
        assertEquals("高数极限怎么求", g.title);
        assertEquals("1001", g.userId);
        assertEquals(1, g.guideTypeId);
        assertEquals("20", g.reward);
        assertEquals("3", g.date);
        assertEquals(1, g.audit);
        assertEquals(1, g.pics.size());
    }

    @Test
    public void publishAsksForEachEmptyFieldThenOffersRechargeWhenCoinsAreShort() {
        ReleaseRequirementsActivity release = openPublish("13800000003", early -> {
            // The type list opens empty while the types are still on their way.
            click(early, R.id.tv_nametype);
            assertEquals(0, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_youhui)).getCount());
        });
        int orders = store().orders.size();
        // Each tap names the first empty field, in the order title, content, fee, time, then type.
        click(release, R.id.bt_lijifabu);
        assertEquals("请输入标题", toast());
        type(release, R.id.et_title, "求职简历");
        click(release, R.id.bt_lijifabu);
        assertEquals("请输入指导需求", toast());
        type(release, R.id.et_centey, "帮我看看简历");
        click(release, R.id.bt_lijifabu);
        assertEquals("请输入咨询费", toast());
        type(release, R.id.et_NUM, "50");
        click(release, R.id.bt_lijifabu);
        assertEquals("请选择指导时间", toast());
        choose(release, R.id.tv_nametime, 0);
        click(release, R.id.bt_lijifabu);
        assertEquals("请选择指导类型", toast());
        choose(release, R.id.tv_nametype, 2);
        click(release, R.id.bt_lijifabu);
        // With every field set, coins fall short for 1003, so a recharge dialog opens whose
        // confirm button leads to MyMushroomCoinActivity, and no order is added.
        waitUntil("the recharge prompt", () -> ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_queding) != null);
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertTrue(recharge.isShowing());
        recharge.findViewById(R.id.rl_dialog_queding).performClick();
        started(release, MyMushroomCoinActivity.class);
        assertEquals(orders, store().orders.size());
    }

    // ---- my requests

    @Test
    public void myRequestsListOpensOneAndDeletesOne() {
        MyHelpActivity help = fromMyTab("13800000002", R.id.rl_my_qiuzhu, MyHelpActivity.class);
        RecyclerView list = help.findViewById(R.id.recycle_qiuzhu);
        // User 1002 has 4 requests, led by 2001. Deleting it removes it from the store, and 2002
        // moves up to the top.
        waitUntil("my requests", () -> count(list) == 4);
        assertEquals(guide(2001).title, text(row(list, 0), R.id.item_tv_qiuzhu_title));
        row(list, 0).findViewById(R.id.ll_item).performClick();
        assertEquals("2001", started(help, GuidanceNeedsDetailsActivity.class).getStringExtra("id"));
        row(list, 0).findViewById(R.id.item_tv_qiuzhu_delete).performClick();
        waitUntil("the list without it", () -> count(list) == 3);
        assertEquals("删除成功", toast());
        assertNull(guide(2001));
        assertEquals(guide(2002).title, text(row(list, 0), R.id.item_tv_qiuzhu_title));
    }

    @Test
    public void deletingOnTheSecondPageReloadsFromTheFirst() {
        // Eight older requests for 1002 make 12 in all, so the list shows 10 and then, after a
        // pull-up, 12.
        synchronized (store()) {
            for (int i = 1; i <= 8; i++) {
                Store.Guide g = new Store.Guide();
                g.id = store().newId(); g.userId = "1002"; g.guideTypeId = 1; g.title = "旧需求" + i; g.content = "内容";
                g.reward = "10"; g.date = "3"; g.audit = 1; g.time = "2025-03-0" + i + " 10:00";
                store().guides.add(g);
            }
        }
        login("13800000002");
        MyHelpActivity help = launch(MyHelpActivity.class);
        RecyclerView list = help.findViewById(R.id.recycle_qiuzhu);
        waitUntil("page 1", () -> count(list) == 10);
        pullUp(help.findViewById(R.id.page_RefreshLayout));
        waitUntil("page 2", () -> count(list) == 12);
        // Deleting row 11 on page 2 reloads from page 1: the list drops back to 10 rows and 11 of
        // 1002's requests remain.
        row(list, 11).findViewById(R.id.item_tv_qiuzhu_delete).performClick();
        waitUntil("page 1 of the rest", () -> count(list) == 10);
        assertEquals(11, store().guides.stream().filter(g -> g.userId.equals("1002")).count());
    }

    // ---- take a task with the contact form

    private static TakeOverTheTaskActivity takeOver(String id) {
        return launch(TakeOverTheTaskActivity.class, new Intent(context(), TakeOverTheTaskActivity.class).putExtra("id", id));
    }

    @Test
    public void takingATaskWithTheContactForm() {
        login("13800000001");
        TakeOverTheTaskActivity take = takeOver("2004");
        type(take, R.id.et_help_phone, "13800000001");
        type(take, R.id.et_help_qq, "10001");
        type(take, R.id.et_help_email, "t@example.com");
        click(take, R.id.bt_help_submit);
        // With the contact form filled, taking request 2004 closes the screen, sets receiverId to
        // 1001 and status to 1.
        waitUntil("the task taken", take::isFinishing);
        assertEquals("接取成功", toast());
        assertEquals("1001", guide(2004).receiverId);
        assertEquals(1, guide(2004).status);
    }

    @Test
    public void takingAnOwnTaskIsRefusedWith510() {
        login("13800000002");
        TakeOverTheTaskActivity take = takeOver("2004");
        // 1002 owns request 2004, so the submit is refused with a toast, the screen stays open and
        // receiverId stays null.
        click(take, R.id.bt_help_submit);
        waitUntil("the refusal", () -> "不能接取自己发布的需求".equals(toast()));
        assertFalse(take.isFinishing());
        assertNull(guide(2004).receiverId);
    }
}
