/*
 * Drives the jobs screens through the app's UI and checks both what they show and what
 * backend.Store then holds. Each test reaches the 招聘 list with jobs(), acts on rows and forms by
 * view id, and compares the screens with store rows. Publishing needs jobForm, fillJob, pickCity
 * and pickDate before the submit tap, and the validation test fills fields in the order the form
 * checks them. pickCity and pickDate are package-visible, so other test classes can reuse them.
 * Tests that change store data hold the store's lock while they do it.
 */
package com.example.lessonbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.Actviity.JobDetailsActivity;
import com.example.lessonbike.Actviity.MainActivity;
import com.example.lessonbike.Actviity.ReleasePositionActivity;
import com.example.lessonbike.Actviity.ReportActivity;
import com.example.lessonbike.Actviity.SelectCityActivity;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.example.lessonbike.ZKActyivity.UserDataActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.Store;

/** Jobs (发现 › 招聘): the list by city, a job's page, reporting a job and publishing one. */
public class EmployTest extends AppTest {
    @Test
    public void jobListShowsTheSavedCityPageByPage() {
        // The eight extra jobs are added while holding the store's lock, the same lock these tests
        // take whenever they change store data.
        synchronized (store()) {
            for (int i = 0; i < 8; i++) {
                Store.Employ e = new Store.Employ();
                e.id = store().newId(); e.userId = "1004"; e.employTypeId = 2; e.name = "杭州实习" + i; e.city = "杭州市";
                e.time = Store.now();
                store().employs.add(e);
            }
        }
        // With 杭州 saved as the city, the 12 rows checked below all carry a 杭州市 place line. That is
        // the eight seeded jobs plus four that were already stored.
        savedCity("杭州");
        MainActivity main = jobs();
        RecyclerView list = tabView(main, 1, R.id.page_RecyclerView);
        // The first page holds 10 rows, so the 12 matching jobs need a pull-up to load a second
        // page.
        assertEquals(10, count(list));
        pullUp(tabView(main, 1, R.id.page_RefreshLayout));
        waitUntil("page 2", () -> count(list) == 12);
        for (int i = 0; i < 12; i++) assertTrue(text(row(list, i), R.id.text_shuju).startsWith("杭州市"));
        // The last row is a job that was already stored, 行政助理, so the freshly stamped seeded jobs
        // come before it.
        assertEquals("行政助理", text(row(list, 11), R.id.text_name));
    }

    @Test
    public void jobPageShowsTheJobDialsTheContactOpensThePosterAndShares() {
        MainActivity main = jobs();
        // Tapping the body of the first row opens that job's page, and follow hands back the
        // JobDetailsActivity that was started.
        row(tabView(main, 1, R.id.page_RecyclerView), 0).findViewById(R.id.ll_item_sy).performClick();
        JobDetailsActivity job = follow(main, JobDetailsActivity.class);
        waitUntil("the job", () -> text(job, R.id.text_xm_name).equals("Java开发工程师"));
        assertEquals("张老师", text(job, R.id.tv_name));
        assertEquals("联系电话：0571-88880000", text(job, R.id.tv_phone));
        // The phone row must start ACTION_DIAL, not a call, with the contact number as a tel: URI.
        click(job, R.id.ll_PHONE);
        Intent dial = nextStarted(job);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88880000", dial.getDataString());
        // The contact block opens the publisher's profile, which is user 1001 for the first job.
        click(job, R.id.ll_xinxi);
        assertEquals("1001", started(job, UserDataActivity.class).getStringExtra("userid"));
        shared(job);
    }

    @Test
    public void reportNeedsAReasonAndALoginThenIsSent() {
        MainActivity main = jobs();
        // The report button sits on the list row itself, so a report starts straight from the
        // list.
        row(tabView(main, 1, R.id.page_RecyclerView), 0).findViewById(R.id.bt_jubao).performClick();
        // ReportActivity is built through a controller so that comeBack can resume the same
        // instance after the login screen.
        ActivityController<ReportActivity> screen = Robolectric.buildActivity(ReportActivity.class, nextStarted(main)).setup();
        ReportActivity report = screen.get();
        // An empty reason is refused with a toast before any session check.
        click(report, R.id.bt_tijiao);
        assertEquals("请输入举报内容", toast());
        type(report, R.id.id_et_content, "虚假招聘信息");
        click(report, R.id.bt_tijiao);
        // With a reason but no session, the form sends the user to LoginActivity, hides its
        // loading overlay and stores no report.
        waitForStart(report, LoginActivity.class);
        assertEquals(View.GONE, report.findViewById(R.id.loading_rl).getVisibility());
        assertTrue(store().reports.isEmpty());

        // After logging in as user 1002 and resuming, the same tap sends the report and closes the
        // screen. The stored note links user 1002, job 3001 and the typed reason.
        login("13800000002");
        comeBack(screen);
        click(report, R.id.bt_tijiao);
        waitUntil("the report", report::isFinishing);
        assertEquals("举报成功", toast());
        Store.Note n = store().reports.get(0);
        assertEquals(Arrays.asList("1002", "3001", "虚假招聘信息"), Arrays.asList(n.userId, n.employInfoId, n.content));
    }

    @Test
    public void publishAnInternshipWithTheCityFromThePicker() {
        login("13800000001");
        MainActivity main = jobs();
        ReleasePositionActivity form = jobForm(main);
        // The type field opens a dialog, and its tv_shixi entry picks the internship type. That
        // type shows as 实习信息 and is stored as employTypeId 2.
        click(form, R.id.tv_nametype);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_shixi).performClick();
        assertEquals("实习信息", text(form, R.id.tv_nametype));
        fillJob(form);
        pickCity(form, R.id.et_chengshi1, "杭州");
        pickDate(form);
        click(form, R.id.bt_lijifabu);
        waitUntil("the publish", form::isFinishing);
        // The new job is the last one in employs. Its city is the picker's 杭州, not the typed 杭州市
        // address, and its deadline is the text set by pickDate.
        Store.Employ e = store().employs.get(store().employs.size() - 1);
        assertEquals(Arrays.asList("1001", "前端开发", "杭州", "2030-01-15", "12k-18k"), Arrays.asList(e.userId, e.name, e.city, e.endTime, e.salary));
        assertEquals(2, e.employTypeId);
        // A pull-down reloads the first page, where the new job comes first with its type label.
        pullDown(tabView(main, 1, R.id.page_RefreshLayout));
        waitUntil("the new job", () -> text(row(tabView(main, 1, R.id.page_RecyclerView), 0), R.id.text_name).equals("前端开发"));
        assertEquals("实习信息", text(row(tabView(main, 1, R.id.page_RecyclerView), 0), R.id.text_type));
    }

    @Test
    public void publishFormNamesTheMissingFieldAndDropsItsOverlayWhenTheSessionIsGone() {
        login("13800000001");
        ReleasePositionActivity form = jobForm(jobs());
        // Each tap reports only the first missing field, in the order type, title, city, deadline.
        // Each field is therefore filled just before the next tap.
        click(form, R.id.bt_lijifabu);
        assertEquals("请选择指导类型", toast());
        click(form, R.id.tv_nametype);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_zhaopin).performClick();
        click(form, R.id.bt_lijifabu);
        assertEquals("请输入职位名称", toast());
        fillJob(form);
        click(form, R.id.bt_lijifabu);
        assertEquals("请选择城市", toast());
        pickCity(form, R.id.et_chengshi1, "北京");
        click(form, R.id.bt_lijifabu);
        assertEquals("请选择截止时间", toast());
        pickDate(form);
        // Every field is now valid, yet the store still holds 12 jobs before the final submit.
        assertEquals(12, store().employs.size());

        // Changing the user's token under the lock leaves the app's saved session stale. The next
        // submit must then end in the session-gone handling that sessionGone checks, and the job
        // count stays at 12.
        synchronized (store()) { store().user("1001").token = "token-renewed"; }
        click(form, R.id.bt_lijifabu);
        sessionGone(form);
        assertEquals(12, store().employs.size());
    }

    /** The app started, on the 发现 tab's 招聘 list with its first page shown. */
    private static MainActivity jobs() {
        // Consent is agreed before the app starts; then the 发现 tab is opened and its 招聘 entry
        // chosen. Index 1 in tabView addresses that tab's views.
        agreeToConsent();
        MainActivity main = startApp();
        click(main, R.id.ll_main_fx);
        tabView(main, 1, R.id.ll_zhaopin).performClick();
        // This returns only once the first page has at least one row, so callers can tap row 0 at
        // once.
        waitUntil("the jobs", () -> count(tabView(main, 1, R.id.page_RecyclerView)) > 0);
        return main;
    }

    private static ReleasePositionActivity jobForm(MainActivity main) {
        tabView(main, 1, R.id.ll_fabu).performClick();
        return follow(main, ReleasePositionActivity.class);
    }

    private static void fillJob(Activity form) {
        // ids and values are paired by index, so both arrays must keep the same length and order.
        int[] ids = {R.id.et_zhiweiname, R.id.et_xinzi, R.id.et_qiye, R.id.et_renshu, R.id.et_jianjei, R.id.et_dianhua,
                R.id.et_youxiang, R.id.et_didian, R.id.et_xueli, R.id.et_jingyan, R.id.et_centey};
        String[] values = {"前端开发", "12k-18k", "某科技公司", "3", "专注教育科技", "0571-88886666", "hr@company.example",
                "杭州市文三路", "本科", "1", "负责前端页面开发"};
        for (int i = 0; i < ids.length; i++) type(form, ids[i], values[i]);
    }

    /** Taps the city field, picks the city in SelectCityActivity and hands its answer back to the form. */
    static void pickCity(Activity form, int field, String city) {
        click(form, field);
        Intent asked = nextStarted(form);
        SelectCityActivity picker = launch(SelectCityActivity.class, asked);
        // The row position is the city's index in the city_list resource, so the name passed in
        // must be spelled exactly as it is listed there.
        int position = Arrays.asList(picker.getResources().getStringArray(R.array.city_list)).indexOf(city);
        ((ListView) picker.findViewById(R.id.lv_city)).performItemClick(null, position, position);
        assertTrue(picker.isFinishing());
        // The picker's result code and data are delivered to the form here, before the field is
        // checked.
        shadowOf(form).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(city, text(form, field));
    }

    /** Picks 2030-01-15 in the deadline's date dialog. */
    static void pickDate(Activity form) {
        click(form, R.id.tv_time_chose);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so month 0 is January and the field should read
        // 2030-01-15.
        dialog.updateDate(2030, 0, 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work queued by the button click run before the field
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2030-01-15", text(form, R.id.tv_time_chose));
    }
}
