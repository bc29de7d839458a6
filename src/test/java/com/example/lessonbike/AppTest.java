package com.example.lessonbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.lessonbike.Actviity.MainActivity;
import com.example.lessonbike.Actviity.WelcomeActivity;
import com.example.lessonbike.Fragment.FindFragment;
import com.example.lessonbike.Fragment.HomePageFragment;
import com.example.lessonbike.Fragment.MemberFragment;
import com.example.lessonbike.Fragment.MessageFragmet;
import com.example.lessonbike.Fragment.MyFragment;
import com.example.lessonbike.ZKActyivity.LoginActivity;
import com.zhy.http.okhttp.request.RequestCall;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;
import backend.TestBackend;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** The app against the backend stand-in: start, log in, wait for replies, follow screens. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TestBackend.reset();
    }

    /** Lets the replies still under way arrive in this test, not in the next one, then resets Glide. */
    @After
    public void finishRepliesThenTearDownGlide() throws Exception {
        Field client = RequestCall.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        waitUntil("the replies under way", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        Glide.tearDown();
    }

    protected Store store() {
        return server.store();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; replies arrive on OkHttp's threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending replies arrive when there is nothing visible to wait for. */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(context(), type));
    }

    /** The screen that {@code from} started, which must be {@code type}, now created and shown. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = nextStarted(from);
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    protected static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The app from its launcher: the splash, then MainActivity after its three seconds. */
    protected static MainActivity startApp() {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        waitUntil("the splash to open MainActivity", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        return follow(welcome, MainActivity.class);
    }

    /** A view inside one of MainActivity's five tab fragments (0 home ... 4 my). */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V tabView(MainActivity main, int tab, int id) {
        View root = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass() == TABS[tab]).findFirst().get().getView();
        return (V) root.findViewById(id);
    }

    private static final Class<?>[] TABS = {HomePageFragment.class, FindFragment.class, MemberFragment.class,
            MessageFragmet.class, MyFragment.class};

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Agrees to the consent dialog once, as a user does at the first start. */
    protected static void agreeToConsent() {
        context().getSharedPreferences("yinsi", Context.MODE_PRIVATE).edit().putString("type", "1").commit();
    }

    /** Logs in through LoginActivity with the SMS code the stand-in sent; returns the user id. */
    protected String login(String tel) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_login_phone, tel);
        click(login, R.id.tv_login_huoquyanzhengma);
        waitUntil("the SMS code", () -> store().codes.containsKey(tel));
        type(login, R.id.et_login_code, store().codes.get(tel));
        click(login, R.id.bt_login);
        waitUntil("the login", login::isFinishing);
        return prefs("logInfo", "id");
    }

    protected static String prefs(String file, String key) {
        return context().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A list row as the adapter binds it, to read or tap like the user does. */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        assertNotNull("the list has no adapter", adapter);
        assertTrue("the list has no row " + position, position < adapter.getItemCount());
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static int rows(Activity activity, int listId) {
        return count(activity.findViewById(listId));
    }

    /** Pulls a SmartRefreshLayout down from its top (refresh). */
    protected static void pullDown(View refreshLayout) {
        drag(refreshLayout, 400);
    }

    /** Pulls a SmartRefreshLayout up from its end (load more). */
    protected static void pullUp(View refreshLayout) {
        drag(refreshLayout, -400);
    }

    private static void drag(View layout, int dy) {
        ViewGroup group = (ViewGroup) layout;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView && ((RecyclerView) child).getAdapter() != null) {
                ((RecyclerView) child).scrollToPosition(dy < 0 ? ((RecyclerView) child).getAdapter().getItemCount() - 1 : 0);
            } else {
                child.scrollTo(0, dy < 0 ? 1 << 20 : 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        float x = 10, y = 600;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y + dy * step / 4f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
