/*
 * Exercises the shop flow under Robolectric against the backend store: the My tab's shop entry
 * follows the store config, the goods list pages and opens a product, the product page shows
 * details, an auto-advancing banner and paged reviews, the buy dialog picks a quantity, and the
 * confirm screen chooses an address and submits a payment. Tests seed or edit the store under its
 * lock, drive screens through the AppTest helpers and then read both the views and the orders the
 * store kept. Payment answers failure unless a test installs ShadowPayTask, which marks the order
 * paid.
 */
package com.example.lessonbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.lessonbike.Actviity.ConfirmOrderActivity;
import com.example.lessonbike.Actviity.MainActivity;
import com.example.lessonbike.Actviity.ProductDetailsActivity;
import com.example.lessonbike.Actviity.ReceivingAddressActivity;
import com.example.lessonbike.Actviity.ShopListActivity;
import com.example.lessonbike.ZKActyivity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Store;

/** The shop: the 小店 entry, goods and a product's page, buying, confirming and paying an order. */
public class ShopTest extends AppTest {
    @Test
    public void myTabShowsTheShopEntryWhileTheStoreIsOpen() {
        agreeToConsent();
        login("13800000001");
        ActivityController<MainActivity> app = startAppController();
        click(app.get(), R.id.ll_main_wd);
        View entry = tabView(app.get(), 4, R.id.rl_xiaodian);
        // The entry becomes visible only after the app has read the store config, which arrives
        // asynchronously, hence the wait.
        waitUntil("the 小店 entry", () -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        follow(app.get(), ShopListActivity.class);
        // Closes the shop in the store config while holding the store's lock; comeBack then
        // returns to MainActivity so the tab reads the config again and hides the entry.
        synchronized (store()) { store().config.storeVisible = 0; }
        comeBack(app);
        waitUntil("the 小店 entry to hide", () -> entry.getVisibility() == View.GONE);
    }

    @Test
    public void goodsListPagesAndOpensAProduct() {
        ShopListActivity shop = launch(ShopListActivity.class);
        RecyclerView goods = shop.findViewById(R.id.rv_qiandao);
        // The first page holds 10 goods; a pull-up loads the next page, and a total of 12 means
        // the second page adds 2, with 帆布书包 last.
        waitUntil("the goods", () -> count(goods) == 10);
        View first = row(goods, 0);
        assertEquals("考研英语真题详解", text(first, R.id.tv_name));
        assertEquals("¥ 49.90", text(first, R.id.tv_price));
        pullUp(shop.findViewById(R.id.page_RefreshLayout));
        waitUntil("the second page", () -> count(goods) == 12);
        assertEquals("帆布书包", text(row(goods, 11), R.id.tv_name));
        // Pulling down reloads from the first page, replacing the rows instead of appending, so
        // the count drops back to 10.
        pullDown(shop.findViewById(R.id.page_RefreshLayout));
        waitUntil("the first page again", () -> count(goods) == 10);
        row(goods, 1).findViewById(R.id.ll_item).performClick();
        // The second row is product 102, handed to the product screen as the string extra "id".
        assertEquals("102", nextStarted(shop).getStringExtra("id"));
    }

    @Test
    public void productPageShowsDetailsBannerAndPagedReviews() {
        // Adds 10 reviews of product 101 under the store lock; with the 3 it already has that
        // makes 13, so the first page shows 10 and one pull-up brings the other 3.
        synchronized (store()) {
            for (int i = 0; i < 10; i++) {
                Store.GoodsEvaluate e = new Store.GoodsEvaluate();
                e.id = store().newId(); e.goodsId = 101; e.userId = "1005"; e.content = "评价" + i; e.time = Store.now();
                store().goodsEvaluates.add(e);
            }
        }
        ProductDetailsActivity product = product("101");
        waitUntil("the details", () -> text(product, R.id.tv_name).equals("考研英语真题详解"));
        assertEquals("¥ 49.90", text(product, R.id.tv_price));
        assertEquals("规格：一套3册", text(product, R.id.tv_guige));
        assertEquals("邮费：6.00", text(product, R.id.tv_youfei));
        ViewPager banner = product.findViewById(R.id.Viewpager_sy);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) product.findViewById(R.id.vp_layout)).getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 seconds of main-looper time the banner has moved on its own from item 0 to item
        // 1; the two indicator children match the two banner images.
        assertEquals(1, banner.getCurrentItem());
        RecyclerView reviews = product.findViewById(R.id.rv_qiandao);
        waitUntil("the reviews", () -> count(reviews) == 10);
        // Newest reviews come first: 评价9 was added last, and the oldest existing review ends up at
        // index 12.
        assertEquals("评价9", text(row(reviews, 0), R.id.text_connect));
        assertEquals("陈同学", text(row(reviews, 0), R.id.text_user));
        pullUp(product.findViewById(R.id.page_RefreshLayout));
        waitUntil("the older reviews", () -> count(reviews) == 13);
        assertEquals("题目解析很详细，推荐。", text(row(reviews, 12), R.id.text_connect));
        assertEquals(View.GONE, product.findViewById(R.id.rl_null).getVisibility());
    }

    @Test
    public void productWithoutReviewsSaysSo() {
        ProductDetailsActivity product = product("102");
        // Product 102 has no reviews, so the empty view shows in place of the list.
        waitUntil("the empty reviews", () -> product.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, product.findViewById(R.id.rv_qiandao).getVisibility());
    }

    @Test
    public void chooseAQuantityAndBuy() {
        ProductDetailsActivity product = product("101");
        click(product, R.id.bt_goumai);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView size = dialog.findViewById(R.id.dialog_gm_size);
        // Minus at quantity 1 is refused with a toast and the size stays 1; then plus, plus, minus
        // goes 1 → 2 → 3 → 2.
        dialog.findViewById(R.id.dialog_gm_jian).performClick();
        assertEquals("不能在减少啦", toast());
        assertEquals("1", size.getText().toString());
        dialog.findViewById(R.id.dialog_gm_jia).performClick();
        dialog.findViewById(R.id.dialog_gm_jia).performClick();
        dialog.findViewById(R.id.dialog_gm_jian).performClick();
        assertEquals("2", size.getText().toString());
        dialog.findViewById(R.id.dialog_gm_bt).performClick();
        assertFalse(dialog.isShowing());
        ConfirmOrderActivity confirm = follow(product, ConfirmOrderActivity.class);
        // The total is quantity × price + postage: 2 × 49.90 + 6.00 = 105.80.
        waitUntil("the order preview", () -> text(confirm, R.id.tv_order_price).equals("105.80"));
        assertEquals("X 2", text(confirm, R.id.tv_num));
    }

    @Test
    public void confirmTheOrderWithAChosenAddressAndPayWhichStaysUnpaid() {
        login("13800000001");
        // Kept as a controller so comeBack can resume this screen after the address list closes.
        ActivityController<ConfirmOrderActivity> confirm = confirmOrder("101", "2");
        ConfirmOrderActivity screen = confirm.get();
        waitUntil("the order preview", () -> text(screen, R.id.tv_order_price).equals("105.80"));
        assertEquals("考研英语真题详解", text(screen, R.id.tv_title_zi));
        assertEquals("¥ 49.90", text(screen, R.id.tv_price_zi));
        assertEquals("¥ 6.00", text(screen, R.id.tv_price));
        // No address has been chosen yet, so the prompt to pick one shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_adress_ts).getVisibility());
        click(screen, R.id.wl_type);
        ReceivingAddressActivity addresses = follow(screen, ReceivingAddressActivity.class);
        ListView list = addresses.findViewById(R.id.address_ListView);
        waitUntil("the addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Tapping row 1 picks the second address and closes the list; resuming the confirm screen
        // then shows that address and its receiver.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertTrue(addresses.isFinishing());
        comeBack(confirm);
        assertEquals("北京市北京市海淀区中关村大街1号", text(screen, R.id.tv_adress));
        assertEquals("张老师", text(screen, R.id.tv_name));
        click(screen, R.id.bt_tj);
        // Without ShadowPayTask the payment answers failure, so the screen stays open and the
        // order exists but remains 待付款 and unpaid.
        waitUntil("the payment's answer", () -> toast() != null && toast().startsWith("支付失败"));
        assertFalse(screen.isFinishing());
        Store.Order order = lastOrder();
        assertEquals("1001", order.userId);
        assertEquals(101, order.goodsId);
        assertEquals(2, order.num);
        // The amount is a double, so it is compared with a 0.001 tolerance.
        assertEquals(105.8, order.amount, 0.001);
        assertEquals("北京市北京市海淀区中关村大街1号", order.receiverAddress);
        assertEquals("待付款", order.status);
        assertFalse(order.paid);
    }

    @Test
    @Config(shadows = ShadowPayTask.class)
    public void aPaidOrderClosesTheProductAndTheOrderScreens() {
        login("13800000001");
        // Saving an address in the logaddress preferences first lets the submit go ahead without
        // visiting the address list.
        context().getSharedPreferences("logaddress", 0).edit().putString("id", "9601")
                .putString("address", "浙江省杭州市西湖区文三路100号").commit();
        ProductDetailsActivity product = product("103");
        click(product, R.id.bt_goumai);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gm_bt).performClick();
        ConfirmOrderActivity confirm = follow(product, ConfirmOrderActivity.class);
        click(confirm, R.id.bt_tj);
        // A paid order finishes both the confirm screen and the product screen behind it, and the
        // store moves the order to 待发货.
        waitUntil("the payment", confirm::isFinishing);
        assertEquals("支付成功", toast());
        assertTrue(product.isFinishing());
        assertEquals("待发货", lastOrder().status);
    }

    @Test
    public void submittingWithoutAnAddressOrAValidLoginMakesNoOrder() {
        login("13800000001");
        // Counts orders up front so the end can check that neither refused submit added one.
        int orders = store().orders.size();
        ConfirmOrderActivity confirm = confirmOrder("101", "1").get();
        click(confirm, R.id.bt_tj);
        // The first attempt is refused for the missing address.
        waitUntil("the refusal", () -> "请选择收货地址".equals(toast()));
        context().getSharedPreferences("logaddress", 0).edit().putString("id", "9601")
                .putString("address", "浙江省杭州市西湖区文三路100号").commit();
        // Replacing the user's token in the store leaves the app's saved token stale, so the next
        // submit sends the user to log in and the saved token is cleared to an empty string.
        synchronized (store()) { store().user("1001").token = "signed-in-elsewhere"; }
        ConfirmOrderActivity again = confirmOrder("101", "1").get();
        click(again, R.id.bt_tj);
        waitForStart(again, LoginActivity.class);
        assertEquals("", prefs("logInfo", "token"));
        assertEquals(orders, store().orders.size());
    }

    private static ProductDetailsActivity product(String id) {
        // The product screen takes its id as a string extra.
        return launch(ProductDetailsActivity.class, new Intent(context(), ProductDetailsActivity.class).putExtra("id", id));
    }

    private static ActivityController<ConfirmOrderActivity> confirmOrder(String id, String num) {
        // setup() runs create, start and resume; returning the controller lets a test resume the
        // screen again later.
        return Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent(context(), ConfirmOrderActivity.class).putExtra("id", id).putExtra("num", num)).setup();
    }

}
