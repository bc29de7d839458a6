package com.example.lessonbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.qw.soul.permission.InitProvider;
import com.zhihu.matisse.ui.MatisseActivity;
import com.zhy.http.okhttp.request.RequestCall;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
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
        waitUntil("the replies under way", AppTest::repliesDone);
        Glide.tearDown();
    }

    private static boolean repliesDone() {
        try {
            Field client = RequestCall.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
        return launch(type, started(from, type));
    }

    protected static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The intent of the screen that {@code from} started last, which must be {@code type}. */
    protected static Intent started(Activity from, Class<?> type) {
        Intent next = nextStarted(from);
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits until {@code from} starts a screen (as a reply's answer), which must be {@code type}; returns its intent. */
    protected static Intent waitForStart(Activity from, Class<?> type) {
        waitUntil(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return started(from, type);
    }

    /** After a 403 the form opens the login, forgets the session, drops its overlay and stays. */
    protected static void sessionGone(Activity form) {
        waitForStart(form, LoginActivity.class);
        waitUntil("the overlay to go", () -> form.findViewById(R.id.loading_rl).getVisibility() == View.GONE);
        assertEquals("", prefs("logInfo", "token"));
        assertFalse(form.isFinishing());
    }

    /** The app from its launcher: the splash, then MainActivity after its three seconds. */
    protected static MainActivity startApp() {
        return startAppController().get();
    }

    /** The app from its launcher (as startApp), keeping MainActivity's controller so that the user can leave and come back. */
    protected static ActivityController<MainActivity> startAppController() {
        return Robolectric.buildActivity(MainActivity.class, waitForStart(launch(WelcomeActivity.class), MainActivity.class)).setup();
    }

    /** The screen is covered by another one, which then closes: the user comes back to it. */
    protected static void comeBack(ActivityController<?> screen) {
        screen.pause().stop().restart().resume();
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
        type(login, R.id.et_login_code, requestCode(login, R.id.tv_login_huoquyanzhengma, tel));
        click(login, R.id.bt_login);
        waitUntil("the login", login::isFinishing);
        return prefs("logInfo", "id");
    }

    /** A screen that the 我的 tab opens from the given entry, for the given user logged in. */
    protected <T extends Activity> T fromMyTab(String tel, int entry, Class<T> screen) {
        agreeToConsent();
        login(tel);
        MainActivity main = startApp();
        click(main, R.id.ll_main_wd);
        tabView(main, 4, entry).performClick();
        return follow(main, screen);
    }

    /** The main screen on the 消息 tab, for the given user logged in. */
    protected MainActivity messagesTab(String tel) {
        agreeToConsent();
        login(tel);
        MainActivity main = startApp();
        click(main, R.id.ll_main_xiaoxi);
        return main;
    }

    /** The screen that the 消息 tab opens from the first message whose title holds the given text. */
    protected <T extends Activity> T fromMessage(String tel, String title, Class<T> screen) {
        MainActivity main = messagesTab(tel);
        RecyclerView messages = tabView(main, 3, R.id.page_RecyclerView);
        waitUntil("the messages", () -> count(messages) > 0);
        int at = 0;
        while (!text(row(messages, at), R.id.tv_title).contains(title)) at++;
        row(messages, at).findViewById(R.id.ll_item_sy).performClick();
        return follow(main, screen);
    }

    /**
     * Asks for the SMS code and waits for the request's reply, not only for the stand-in's store: a reply that came
     * later would put its toast over the one a test reads next. Returns the code the stand-in sent.
     */
    protected String requestCode(Activity activity, int button, String tel) {
        click(activity, button);
        waitUntil("the SMS code", () -> "验证码已发送".equals(toast()));
        return store().codes.get(tel);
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

    /** The text of a TextView inside a view, e.g. a list row. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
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

    /** Does {@code step} while ServerApi.{@code api} leads where nothing listens, as with no network, until the app shows {@code toast} (null: until the replies are done). */
    protected static void offline(String api, String toast, Runnable step) {
        try {
            Field field = ServerApi.class.getField(api);
            String url = (String) field.get(null);
            try (ServerSocket closed = new ServerSocket(0)) {
                field.set(null, "http://127.0.0.1:" + closed.getLocalPort() + "/");
            }
            ShadowToast.reset();
            try {
                step.run();
                waitUntil(String.valueOf(toast), () -> toast == null ? repliesDone() : toast.equals(toast()));
            } finally {
                field.set(null, url);
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The city the user chose before (SelectCityActivity saves it). */
    protected static void savedCity(String city) {
        context().getSharedPreferences("cityInfo", Context.MODE_PRIVATE).edit().putString("city", city).commit();
    }

    /** The guide request with this id in the stand-in, or null once it is gone. */
    protected Store.Guide guide(int id) {
        for (Store.Guide g : store().guides) if (g.id == id) return g;
        return null;
    }

    /** n older comments by user 1003 on the item (area "lecture", "discuss", ...) in the stand-in. */
    protected void addComments(String area, int targetId, int n) {
        for (int i = 0; i < n; i++) {
            Store.Evaluate e = new Store.Evaluate();
            e.id = store().newId(); e.area = area; e.targetId = targetId; e.userId = "1003";
            e.content = "评论" + i; e.time = "2025-01-01 00:00";
            store().evaluates.add(e);
        }
    }

    /** The order the stand-in took last. */
    protected Store.Order lastOrder() {
        synchronized (store()) { return store().orders.get(store().orders.size() - 1); }
    }

    /** Plain threads (not main, not a library's HandlerThread) that sit in a message loop, as a thread that handled a reply once did for good. */
    protected static long loopingThreads() {
        Thread main = Looper.getMainLooper().getThread();
        return Thread.getAllStackTraces().entrySet().stream().filter(t -> t.getKey() != main).map(t -> Arrays.asList(t.getValue()))
                .filter(stack -> stack.stream().anyMatch(f -> f.getClassName().equals("android.os.Looper") && f.getMethodName().endsWith("loop"))
                        && stack.stream().noneMatch(f -> f.getClassName().equals("android.os.HandlerThread"))).count();
    }

    /** The first comment's like label; "" while the screen reloads its comments after a like. */
    protected static String likes(RecyclerView comments) {
        try {
            return text(row(comments, 0), R.id.tv_dianzan);
        } catch (IndexOutOfBoundsException | AssertionError e) {
            return "";
        }
    }

    /** Shares to WeChat friends and moments: without a WeChat app nothing is sent and the screen goes on. */
    protected static void shared(Activity screen) {
        for (int target : new int[]{R.id.ll_haoyou, R.id.ll_pengyouquan}) {
            click(screen, R.id.iv_fenxiang);
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            sheet.findViewById(target).performClick();
            assertFalse(sheet.isShowing());
        }
        assertNull(nextStarted(screen));
        assertFalse(screen.isFinishing());
    }

    /** A real 1×1 PNG, the picture a user picks in the gallery. */
    protected static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /**
     * The user grants the camera and media permissions, and SoulPermission is started as the app's provider starts it.
     * These are all that API 33+ (the tests run 35) grants an app that targets 33+: the storage permissions stay refused.
     */
    protected static void grantPictures() {
        Robolectric.setupContentProvider(InitProvider.class, "com.example.lessonbike.soulpermission");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** Taps the add tile (the last row) of the form's picture grid and answers the Matisse picker with n pictures; returns the most it allowed. */
    protected static int addPictures(Activity form, int grid, int n) {
        RecyclerView pictures = form.findViewById(grid);
        row(pictures, count(pictures) - 1).findViewById(R.id.rl_add_image).performClick();
        return pickPictures(form, MatisseActivity.class, n);
    }

    /**
     * Answers the picker the screen started for a result, which must be {@code picker} (the Matisse or ImageSelector
     * stand-in), as a user choosing n small PNG files in the system's picker; returns the most it allowed (0 if it sets none).
     * Each start is taken off both of Robolectric's records, so none is left for a later nextStarted.
     */
    protected static int pickPictures(Activity screen, Class<? extends Activity> picker, int n) {
        Intent asked = started(screen, picker);
        assertEquals(asked, shadowOf(screen).getNextStartedActivityForResult().intent);
        Activity gallery = Robolectric.buildActivity(picker, asked).setup().get();
        Intent system = nextStarted(gallery);
        assertEquals(system, shadowOf(gallery).getNextStartedActivityForResult().intent);
        ClipData clip = null;
        for (int i = 0; i < n; i++) {
            Uri file;
            try {
                File f = File.createTempFile("picked", ".png", context().getCacheDir());
                Files.write(f.toPath(), PNG);
                file = Uri.fromFile(f);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (clip == null) clip = ClipData.newRawUri("", file);
            else clip.addItem(new ClipData.Item(file));
        }
        Intent chosen = new Intent().setData(clip.getItemAt(0).getUri());
        chosen.setClipData(clip);
        shadowOf(gallery).receiveResult(system, Activity.RESULT_OK, chosen);
        assertTrue(gallery.isFinishing());
        shadowOf(screen).receiveResult(asked, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        return asked.getIntExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, 0);
    }
}
