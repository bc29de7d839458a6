package com.example.lessonbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lessonbike.Actviity.MainActivity;
import com.example.lessonbike.Actviity.WelcomeActivity;
import com.example.lessonbike.ZKActyivity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;
import backend.TestBackend;

/** The app against the backend stand-in: start, log in, wait for replies, follow screens. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TestBackend.get();
    }

    @After
    public void tearDownGlide() {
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

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
