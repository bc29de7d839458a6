/*
 * Drives the address book and the order screens through Robolectric against the shared backend
 * store, then checks both what the screens show and what the store now holds. Most tests go
 * through a private helper that logs in as user 1001 and walks the real navigation: the
 * confirm-order screen leads to the address list, and the shop screen leads to the order list. The
 * order list's first page is always waited on at ten rows before any row is tapped. The tests edit
 * the store directly, and every read of it takes the store's lock.
 */
package com.example.lessonbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.Actviity.AddReceivingAddressActivity;
import com.example.lessonbike.Actviity.ConfirmOrderActivity;
import com.example.lessonbike.Actviity.ContactCustomerServiceActivity;
import com.example.lessonbike.Actviity.OrderDetailsActivity;
import com.example.lessonbike.Actviity.OrderEvaluationActivity;
import com.example.lessonbike.Actviity.OrderListActivity;
import com.example.lessonbike.Actviity.ReceivingAddressActivity;
import com.example.lessonbike.Actviity.ShopListActivity;
import com.example.lessonbike.ZKActyivity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** Delivery addresses and my orders: list, pick, delete and add addresses; order list, details, contact, review. */
public class OrderTest extends AppTest {
    @Test
    public void addressListShowsTheUsersAddressesAndDeletesOne() {
        // The user starts with two addresses, so each step waits for an exact row count rather
        // than just for a non-empty list.
        ReceivingAddressActivity addresses = addresses().get();
        ListView list = addresses.findViewById(R.id.address_ListView);
        waitUntil("the addresses", () -> addressRows(list) == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("张老师，", text(first, R.id.tv_address_name));
        assertEquals("13800000001", text(first, R.id.tv_address_phone));
        assertEquals("浙江省杭州市西湖区文三路100号", address(list, 0));
        first.findViewById(R.id.tv_address_del).performClick();
        // The delete button only opens a confirm dialog, and the address goes only when that
        // dialog's confirm button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.del_confirm).performClick();
        waitUntil("the list without it", () -> addressRows(list) == 1);
        assertEquals("删除成功", toast());
        // Counts the user's rows in the store, showing the delete reached the backend and did not
        // only leave the screen.
        assertEquals(1, addressesOf("1001"));
        assertEquals("北京市北京市海淀区中关村大街1号", address(list, 0));
    }

    @Test
    public void addAnAddressWithTheAreaPickerAfterEachEmptyFieldIsToasted() {
        ActivityController<ReceivingAddressActivity> addresses = addresses();
        ListView list = addresses.get().findViewById(R.id.address_ListView);
        waitUntil("the addresses", () -> addressRows(list) == 2);
        click(addresses.get(), R.id.Mobile_Phone_add);
        AddReceivingAddressActivity add = follow(addresses.get(), AddReceivingAddressActivity.class);
        // Saves with every field blank, then fills the fields one at a time. Each save must toast
        // the first missing field in form order: name, phone, region, then address.
        click(add, R.id.bt_baocun);
        assertEquals("收件人姓名不能为空", toast());
        type(add, R.id.tv_name, "周老师");
        click(add, R.id.bt_baocun);
        assertEquals("手机号码不能为空", toast());
        type(add, R.id.tv_phone, "13900000009");
        click(add, R.id.bt_baocun);
        assertEquals("地区不能为空", toast());
        click(add, R.id.tv_suozaidiqv);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView areas = picker.findViewById(R.id.dialog_address_listview);
        // The picker drills down in one list: a province, then a city, then a district. Choosing a
        // city already shows the province in the picker's header line.
        pick(areas, "浙江省");
        pick(areas, "杭州市");
        assertEquals("浙江省", ((TextView) picker.findViewById(R.id.tv_sheng)).getText().toString());
        pick(areas, "滨江区");
        // Choosing the district closes the picker and writes all three names into the region line.
        assertFalse(picker.isShowing());
        assertEquals("浙江省杭州市滨江区", text(add, R.id.tv_suozaidiqv));
        click(add, R.id.bt_baocun);
        assertEquals("地址不能为空", toast());
        // The refused save added nothing, and the user still has two addresses.
        assertEquals(2, addressesOf("1001"));
        // A province picked again, then the picker closed, changes neither the region line nor what is saved.
        click(add, R.id.tv_suozaidiqv);
        Dialog again = ShadowDialog.getLatestDialog();
        pick(again.findViewById(R.id.dialog_address_listview), "北京市");
        again.findViewById(R.id.iv_guanbi).performClick();
        assertEquals("浙江省杭州市滨江区", text(add, R.id.tv_suozaidiqv));
        type(add, R.id.tv_address, "江南大道2号");
        click(add, R.id.bt_baocun);
        waitUntil("the address to be saved", add::isFinishing);
        assertEquals("添加地址成功", toast());
        comeBack(addresses);
        // Coming back to the list must reload it, and the new address is the third row because
        // rows follow insertion order.
        waitUntil("the new address in the list", () -> addressRows(list) == 3);
        assertEquals("浙江省杭州市滨江区江南大道2号", address(list, 2));
    }

    @Test
    public void addressListLoadsMoreThanTenAddresses() {
        // The store's lock is held while adding, so these ten edits do not interleave with
        // anything else that locks the store.
        synchronized (store()) {
            for (int i = 0; i < 10; i++) {
                Store.Address a = new Store.Address();
                a.id = store().newId(); a.userId = "1001"; a.name = "张老师"; a.tel = "13800000001"; a.address = "地址" + i;
                store().addresses.add(a);
            }
        }
        ReceivingAddressActivity addresses = addresses().get();
        ListView list = addresses.findViewById(R.id.address_ListView);
        // Ten added to the existing two gives twelve, and the first load stops at ten.
        waitUntil("the first ten", () -> addressRows(list) == 10);
        // Scrolls to the last loaded row. Idling the main looper lets the scroll settle before the
        // pull-up asks for more.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        pullUp(addresses.findViewById(R.id.address_RefreshLayout));
        waitUntil("all twelve", () -> addressRows(list) == 12);
        // The last added address, index 9, ends up in row 11 (two original rows plus ten), because
        // rows follow insertion order.
        assertEquals("地址9", address(list, 11));
        // A load-more after the first load failed shows the list too.
        ActivityController<?>[] again = new ActivityController<?>[1];
        // The one-element array lets the lambda hand the built controller out, since a lambda
        // cannot assign a local variable. Building it inside offline(...) makes the first load run
        // while "storeggetAddressList" fails.
        offline("storeggetAddressList", "加载失败", () -> again[0] = addresses());
        ListView later = again[0].get().findViewById(R.id.address_ListView);
        pullUp(again[0].get().findViewById(R.id.address_RefreshLayout));
        waitUntil("all twelve after the failure", () -> addressRows(later) == 12);
    }

    @Test
    public void onlyTheBackKeyLeavesTheAddressListWithTheFirstAddress() {
        ActivityController<ReceivingAddressActivity> screen = addresses();
        ReceivingAddressActivity addresses = screen.get();
        waitUntil("the addresses", () -> addressRows(addresses.findViewById(R.id.address_ListView)) == 2);
        // A key other than back leaves the screen open and writes no address choice.
        addresses.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(addresses.isFinishing());
        assertEquals("", prefs("logaddress", "id"));
        addresses.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(addresses.isFinishing());
        // Back finishes the screen and stores the id of the first row's address under logaddress.
        assertEquals("9601", prefs("logaddress", "id"));
        // Back before the list arrives (the stand-in holds its reply while its lock is held) keeps that choice.
        ReceivingAddressActivity again;
        synchronized (store()) {
            // Building and pressing back inside the lock makes the back press happen before the
            // address list can load.
            again = Robolectric.buildActivity(ReceivingAddressActivity.class, screen.getIntent()).setup().get();
            again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(again.isFinishing());
        assertEquals("9601", prefs("logaddress", "id"));
        // The list still fills once the lock is released, but the saved choice stays as it was.
        waitUntil("the late list", () -> addressRows(again.findViewById(R.id.address_ListView)) == 2);
    }

    @Test
    public void myOrdersArePagedNewestFirst() {
        OrderListActivity orders = myOrders();
        RecyclerView list = orders.findViewById(R.id.rv_qiandao);
        // The first page holds ten of the user's twelve orders.
        waitUntil("the orders", () -> count(list) == 10);
        View first = row(list, 0);
        assertEquals("帆布书包", text(first, R.id.tv_title_zi));
        assertEquals("¥  89.00", text(first, R.id.tv_price_zi));
        assertEquals("X  2", text(first, R.id.tv_num));
        // The total is the unit price times the quantity: 89.00 × 2 = 178.00.
        assertEquals("实付：   ¥178.00", text(first, R.id.tv_price_totle));
        assertEquals("待付款", text(first, R.id.tv_TYPE1));
        pullUp(orders.findViewById(R.id.page_RefreshLayout));
        waitUntil("the older orders", () -> count(list) == 12);
        assertEquals("考研英语真题详解", text(row(list, 11), R.id.tv_title_zi));
        // Pulling down reloads from the first page and replaces the twelve rows with ten, instead
        // of appending.
        pullDown(orders.findViewById(R.id.page_RefreshLayout));
        waitUntil("the first page again", () -> count(list) == 10);
    }

    @Test
    public void cancelAnUnpaidOrderThenDeleteIt() {
        OrderListActivity orders = myOrders();
        RecyclerView list = orders.findViewById(R.id.rv_qiandao);
        waitUntil("the orders", () -> count(list) == 10);
        // Row 0 is the newest order, 9712, which is unpaid.
        row(list, 0).findViewById(R.id.bt_qvxiao).performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        cancel.findViewById(R.id.del_confirm).performClick();
        // Cancelling changes the row in place, so the count stays at ten while the status changes.
        waitUntil("the cancelled order", () -> count(list) == 10 && status(list, 0).equals("已取消"));
        assertFalse(cancel.isShowing());
        row(list, 0).findViewById(R.id.bt_shanchu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.del_confirm).performClick();
        // After deleting, the next order moves up to row 0, and the eleventh order fills the page
        // back to ten. Row 0 then shows the next order's status.
        waitUntil("the list without it", () -> count(list) == 10 && status(list, 0).equals("待发货"));
        assertNull(order(9712));
        assertEquals(10, count(list));
    }

    @Test
    public void ordersUnderWayCannotBeCancelledOrDeletedAndTheDialogsCancel() {
        OrderListActivity orders = myOrders();
        RecyclerView list = orders.findViewById(R.id.rv_qiandao);
        waitUntil("the orders", () -> count(list) == 10);
        row(list, 0).findViewById(R.id.bt_qvxiao).performClick();
        // The dialog's cancel button only closes the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.delcancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Row 1 is order 9711, which is already waiting to ship, so both cancel and delete are
        // refused.
        row(list, 1).findViewById(R.id.bt_qvxiao).performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        cancel.findViewById(R.id.del_confirm).performClick();
        waitUntil("the refusal", () -> "该订单不能取消".equals(toast()));
        // A refused request leaves its confirm dialog open.
        assertTrue(cancel.isShowing());
        row(list, 1).findViewById(R.id.bt_shanchu).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        delete.findViewById(R.id.del_confirm).performClick();
        waitUntil("the refusal", () -> "订单进行中，不能删除".equals(toast()));
        assertTrue(delete.isShowing());
        // The store still holds the original statuses, so neither refusal changed anything.
        assertEquals("待付款", order(9712).status);
        assertEquals("待发货", order(9711).status);
    }

    @Test
    public void myOrdersWithAStaleLoginGoToLogin() {
        login("13800000001");
        // Replacing the token in the store makes the token the app saved at login no longer match.
        synchronized (store()) { store().user("1001").token = "signed-in-elsewhere"; }
        OrderListActivity orders = launch(OrderListActivity.class);
        waitForStart(orders, LoginActivity.class);
        // Being sent to the login screen also clears the saved user id.
        assertEquals("", prefs("logInfo", "id"));
    }

    @Test
    public void orderPageShowsTheOrderAndCopiesItsNumbers() {
        // Row 2 is the third-newest order, which has already shipped and so has a carrier and a
        // tracking number.
        OrderDetailsActivity details = orderPage(2);
        waitUntil("the order", () -> text(details, R.id.or_details_dingdan).equals("LB202503019710"));
        assertEquals("学习桌垫", text(details, R.id.tv_title_zi));
        assertEquals("¥  76.00", text(details, R.id.tv_price_totle));
        assertEquals("顺丰速运", text(details, R.id.or_details_gongsi));
        assertEquals("浙江省杭州市西湖区文三路100号", text(details, R.id.tv_adress));
        // The two copy buttons each place a different number on the clipboard. Both show the same
        // toast.
        click(details, R.id.or_details_fz);
        assertEquals("已复制到粘贴板", toast());
        assertEquals("LB202503019710", clipboard());
        click(details, R.id.or_details_kuaidi);
        assertEquals("SF1000009710", clipboard());
    }

    @Test
    public void anUnshippedOrderHasNoTrackingNumberToCopy() {
        // Row 0 is the unpaid order, so its shipping field is empty.
        OrderDetailsActivity details = orderPage(0);
        waitUntil("the order", () -> text(details, R.id.or_details_dingdan).equals("LB202503039712"));
        assertEquals("", text(details, R.id.or_details_fangshi));
        click(details, R.id.or_details_kuaidi);
        assertEquals("暂无快递单号", toast());
        // The clipboard stays empty when there is no tracking number to copy.
        assertFalse(context().getSystemService(ClipboardManager.class).hasPrimaryClip());
    }

    @Test
    public void messageCustomerServiceAboutAnOrder() {
        ContactCustomerServiceActivity contact = fromOrder(1, R.id.bt_lianxi, ContactCustomerServiceActivity.class);
        type(contact, R.id.et_kefu, "什么时候发货？");
        click(contact, R.id.bt_tijiao);
        waitUntil("the message to be sent", contact::isFinishing);
        assertEquals("提交成功", toast());
        // The message is stored on the order, as the only entry in its contacts list.
        assertEquals("[什么时候发货？]", order(9711).contacts.toString());
    }

    @Test
    public void reviewAnOrder() {
        // Row 3 is order 9709. Reviewing it marks the order as evaluated and appends a goods
        // review for goods 109.
        OrderEvaluationActivity review = fromOrder(3, R.id.bt_pingjia, OrderEvaluationActivity.class);
        type(review, R.id.et_kefu, "卡片很好用");
        click(review, R.id.bt_tijiao);
        waitUntil("the review to be sent", review::isFinishing);
        assertEquals("提交成功", toast());
        assertTrue(order(9709).evaluated);
        Store.GoodsEvaluate last = store().goodsEvaluates.get(store().goodsEvaluates.size() - 1);
        assertEquals(109, last.goodsId);
        assertEquals("卡片很好用", last.content);
    }

    @Test
    public void emptyTextsAreToastedAndRefusedReviewsKeepThePageOpen() {
        // Remembers how many reviews exist so the test can show that none were added.
        int evaluates = store().goodsEvaluates.size();
        ContactCustomerServiceActivity contact = fromOrder(1, R.id.bt_lianxi, ContactCustomerServiceActivity.class);
        click(contact, R.id.bt_tijiao);
        assertEquals("请输入你要反应的问题", toast());
        // Row 0 is the unpaid order, whose review the backend refuses after the local empty-text
        // check passes.
        OrderEvaluationActivity review = fromOrder(0, R.id.bt_pingjia, OrderEvaluationActivity.class);
        click(review, R.id.bt_tijiao);
        assertEquals("请输入你评价的内容", toast());
        type(review, R.id.et_kefu, "还没付款");
        click(review, R.id.bt_tijiao);
        waitUntil("the refusal", () -> "订单未支付，不能评价".equals(toast()));
        assertFalse(review.isFinishing());
        // Neither refusal stored anything, on the order or among the reviews.
        assertTrue(order(9711).contacts.isEmpty());
        assertEquals(evaluates, store().goodsEvaluates.size());
    }

    /** Logged in as 1001, the order screen opens the address list (ConfirmOrder › wl_type). */
    private ActivityController<ReceivingAddressActivity> addresses() {
        login("13800000001");
        // The extras name goods 101 and a quantity of 1.
        ConfirmOrderActivity confirm = launch(ConfirmOrderActivity.class,
                new Intent(context(), ConfirmOrderActivity.class).putExtra("id", "101").putExtra("num", "1"));
        click(confirm, R.id.wl_type);
        // Builds the address list from the exact intent the confirm screen started, so the list
        // gets whatever that screen put in it. setup() takes the list through create, start and
        // resume.
        return Robolectric.buildActivity(ReceivingAddressActivity.class, started(confirm, ReceivingAddressActivity.class)).setup();
    }

    /** Logged in as 1001: 小店 › 我的订单. */
    private OrderListActivity myOrders() {
        login("13800000001");
        ShopListActivity shop = launch(ShopListActivity.class);
        click(shop, R.id.ll_fabu);
        return follow(shop, OrderListActivity.class);
    }

    private OrderDetailsActivity orderPage(int row) {
        return fromOrder(row, R.id.ll_item_sy, OrderDetailsActivity.class);
    }

    /** Taps the view in my orders' row and returns the screen it opens. */
    private <T extends Activity> T fromOrder(int row, int id, Class<T> type) {
        OrderListActivity orders = myOrders();
        RecyclerView list = orders.findViewById(R.id.rv_qiandao);
        // Waits for the first page so the tapped row exists.
        waitUntil("the orders", () -> count(list) == 10);
        row(list, row).findViewById(id).performClick();
        return follow(orders, type);
    }

    /** Waits for the area picker to list the name, then taps it. */
    private static void pick(ListView list, String name) {
        waitUntil(name, () -> row(list, name) >= 0);
        // Looks the row up by name each time, because the rows are read fresh from the adapter
        // rather than from views on screen.
        list.performItemClick(list.getAdapter().getView(row(list, name), null, list), row(list, name), 0);
    }

    private static int row(ListView list, String name) {
        // getView with no view to reuse builds a new row for each index. The method returns -1
        // when no row's city text equals the name.
        for (int i = 0; i < size(list); i++) {
            if (text(list.getAdapter().getView(i, null, list), R.id.tv_chengshi2).equals(name)) return i;
        }
        return -1;
    }

    private static int size(ListView list) {
        // Counts as zero before the list has an adapter.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String address(ListView list, int row) {
        return text(list.getAdapter().getView(row, null, list), R.id.tv_address);
    }

    /** Rows the address list shows; -1 after it emptied its data for a reload, when its adapter cannot count. */
    private static int addressRows(ListView list) {
        try {
            return size(list);
        } catch (IndexOutOfBoundsException e) {
            return -1;
        }
    }

    private static String status(RecyclerView list, int row) {
        return text(row(list, row), R.id.tv_TYPE1);
    }

    private static String clipboard() {
        return context().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private int addressesOf(String userId) {
        // Counts the addresses in the store that belong to the given user, under the store's lock.
        synchronized (store()) { return (int) store().addresses.stream().filter(a -> a.userId.equals(userId)).count(); }
    }

    private Store.Order order(int id) {
        // Returns null when no order has that id, which is how the deletion test shows an order is
        // gone.
        synchronized (store()) { return store().orders.stream().filter(o -> o.id == id).findFirst().orElse(null); }
    }
}
