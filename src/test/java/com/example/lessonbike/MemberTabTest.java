/*
 * Checks the member tab of the main screen, one paged list that mixes projects, lectures and
 * discussions, against the store. memberTab() accepts consent, signs in user 1001, switches to the
 * tab (index 2) and waits for the first rows. It then clears the record of started screens, so
 * each test sees only what its own taps start.
 */
package com.example.lessonbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lessonbike.Actviity.DiscussionDetailsActivity;
import com.example.lessonbike.Actviity.KnowledgeLectureActivity;
import com.example.lessonbike.Actviity.LectureDetailsActivity;
import com.example.lessonbike.Actviity.MainActivity;
import com.example.lessonbike.Actviity.ProjectDetailsActivity;
import com.example.lessonbike.Actviity.ProjectPracticeActivity;
import com.example.lessonbike.Actviity.RoundTableDiscussionActivity;
import com.example.lessonbike.Actviity.ScientificResearchDetailsActivity;
import com.example.lessonbike.Actviity.ScientificResearchPracticeActivity;

import org.junit.Test;

import backend.Store;

/** The 会员 tab: the mixed member list by city with paging, its rows and the four category entries. */
public class MemberTabTest extends AppTest {
    private MainActivity memberTab() {
        agreeToConsent();
        login("13800000001");
        MainActivity main = startApp();
        click(main, R.id.ll_main_huiyuan);
        waitUntil("the member list", () -> count(tabView(main, 2, R.id.page_RecyclerView)) > 0);
        // Drains intents launched during start-up so later nextStarted calls return only screens
        // opened by the test.
        while (nextStarted(main) != null) { }
        return main;
    }

    @Test
    public void listOfTheCityPagesAndEachRowOpensItsDetailScreen() {
        // With the saved city set, projects are limited to that city while every lecture and
        // discussion is included, as the page-two total shows.
        savedCity("杭州市");
        MainActivity main = memberTab();
        RecyclerView list = tabView(main, 2, R.id.page_RecyclerView);
        assertEquals(10, count(list));
        pullUp(tabView(main, 2, R.id.page_RefreshLayout));
        int projects = (int) store().projects.stream().filter(p -> p.city.equals("杭州市")).count();
        waitUntil("page 2", () -> count(list) == projects + store().lectures.size() + store().discusses.size());
        // A row's kind comes from which store list holds its id: projects are checked first, then
        // lectures, and anything else is a discussion. Project typeId 1 opens the project page,
        // any other typeId opens the research page.
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            row.findViewById(R.id.ll_item_sy1).performClick();
            Intent next = nextStarted(main);
            String id = next.getStringExtra("id");
            Class<?> screen;
            Store.Project p = store().projects.stream().filter(x -> String.valueOf(x.id).equals(id)).findFirst().orElse(null);
            Store.Lecture l = store().lectures.stream().filter(x -> String.valueOf(x.id).equals(id)).findFirst().orElse(null);
            if (p != null) {
                screen = p.typeId == 1 ? ProjectDetailsActivity.class : ScientificResearchDetailsActivity.class;
                assertTrue(text(row, R.id.text_shuju1).startsWith("杭州市"));
            } else if (l != null) {
                screen = LectureDetailsActivity.class;
                assertEquals(l.title, text(row, R.id.text_name3));
                // Lecture rows show the fee after ¥ and the VIP fee after 会员.
                assertEquals("¥" + l.fee, text(row, R.id.text_money3));
                assertEquals("会员" + l.vipFee, text(row, R.id.text_vip3));
            } else {
                screen = DiscussionDetailsActivity.class;
                assertEquals(View.VISIBLE, row.findViewById(R.id.ll_huiyuan4).getVisibility());
            }
            assertEquals(screen.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void loadMoreAppendsUntilTheEndAndRefreshStartsOver() {
        MainActivity main = memberTab();
        RecyclerView list = tabView(main, 2, R.id.page_RecyclerView);
        View refresh = tabView(main, 2, R.id.page_RefreshLayout);
        int all = store().projects.size() + store().lectures.size() + store().discusses.size();
        // Pulls up until one step past the end: with all = 35, n takes 20, 30 and 40, expecting
        // 20, 30 and 35 rows.
        for (int n = 20; n < all + 10; n += 10) {
            pullUp(refresh);
            int expected = Math.min(n, all);
            waitUntil(expected + " rows", () -> count(list) == expected);
        }
        // A pull after the last page adds nothing, and a pull down resets the list to its first 10
        // rows.
        pullUp(refresh);
        settle();
        assertEquals(all, count(list));
        pullDown(refresh);
        waitUntil("page 1 again", () -> count(list) == 10);
    }

    @Test
    public void withoutNetworkLoadMoreStopsAndTheNextPullLoadsTheSamePage() {
        MainActivity main = memberTab();
        RecyclerView list = tabView(main, 2, R.id.page_RecyclerView);
        View refresh = tabView(main, 2, R.id.page_RefreshLayout);
        // The load-more fails while offline; the next pull then fetches page two, giving 20 rows,
        // not page three.
        offline("getvipList", "网络请求失败", () -> pullUp(refresh));
        pullUp(refresh);
        waitUntil("the second page", () -> count(list) == 20);
    }

    @Test
    public void categoryEntriesOpenTheirLists() {
        MainActivity main = memberTab();
        // Entries and expected screens pair by index.
        int[] entries = {R.id.ll_taolun, R.id.lL_jiangzuo, R.id.ll_keyan, R.id.ll_shijian};
        Class<?>[] screens = {RoundTableDiscussionActivity.class, KnowledgeLectureActivity.class,
                ScientificResearchPracticeActivity.class, ProjectPracticeActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tabView(main, 2, entries[i]).performClick();
            started(main, screens[i]);
        }
    }
}
