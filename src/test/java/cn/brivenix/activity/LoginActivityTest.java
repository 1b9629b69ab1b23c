/*
 * Robolectric tests of the login screen, plus static helpers the loan tests import. One stub
 * server, started on a free port at first use, serves every test, and BaseService's shared url
 * points at it. Replies arrive on a background thread and are posted to the main looper, so tests
 * poll with await, which idles the looper between short sleeps. The tests cover the input checks,
 * right and wrong passwords, the handler path, clear icons, links to other screens and the back
 * key.
 */
package cn.brivenix.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import cn.brivenix.services.BaseService;
import cn.brivenix.stub.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    static StubServer server;
    LoginActivity activity;

    static void useServer() throws Exception {
        // Created once per JVM and never stopped, so every test class shares it and its recorded
        // contracts.
        if (server == null) server = new StubServer(0);
        BaseService.getInstance().serverUrl = server.url();
    }

    /** Runs the main looper until done holds. */
    static void await(BooleanSupplier done) throws Exception {
        // Up to 250 rounds of 20 ms, about five seconds, before the final assertion fails.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Runs whatever NetReq has posted to the main looper since the last round.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Running the main looper after a click lets ButterKnife take the next one. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Class<?> started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one, or
        // null when none is left.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    @Before
    public void open() throws Exception {
        useServer();
        // Clears any user an earlier test stored in the shared BaseService.
        BaseService.getInstance().user = null;
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    void login(String phone, String password) {
        activity.userAccountEt.setText(phone);
        activity.userPasswordEt.setText(password);
        click(activity.userLoginTv);
    }

    @Test
    public void launcherOpensLogin() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("cn.brivenix");
        assertEquals(LoginActivity.class.getName(), activity.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
    }

    @Test
    public void badInputShowsFirstFailingCheckAndSendsNothing() throws Exception {
        // Each row is phone, password and expected message: the first two leave a field empty, the
        // third has 2 as its second digit, which isMobile rejects, and the fourth has an
        // underscore, which isPassword rejects.
        String[][] cases = {{"", "abc123", "请输入手机号码"}, {"13800138000", "", "请输入密码"},
                {"12800138000", "abc123", "你输入的手机号码有误"}, {"13800138000", "abc_12", "你输入的密码格式有误"}};
        for (String[] c : cases) {
            login(c[0], c[1]);
            assertEquals(c[2], activity.tvError.getText().toString());
            assertEquals(View.VISIBLE, activity.tvError.getVisibility());
        }
        // Gives any reply time to arrive and toast before asserting that none did.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rightPasswordStoresUserAndOpensMain() throws Exception {
        // Success finishes the login screen, stores the stub's user and a fresh token in
        // BaseService, and starts Main.
        login("13800138000", "abc123");
        await(activity::isFinishing);
        assertEquals("C1001", BaseService.getInstance().user.custId);
        assertNotNull(BaseService.getInstance().action.token);
        assertEquals(MainActivity.class, started(activity));
    }

    @Test
    public void wrongPasswordToastsAndReplaysAnimation() throws Exception {
        // One character off: the stub replies with code 1001 and the message the toast must show.
        login("13800138000", "abc124");
        await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // A failed login plays an animation on loginLl again.
        assertFalse(shadowOf(activity.loginLl).getAnimations().isEmpty());
    }

    @Test
    public void handlerMessageOneLogsInWithPasswordField() throws Exception {
        activity.userPasswordEt.setText("abc123");
        // Message what 1 with the phone as obj logs in using the text already in the password
        // field.
        activity.handler.obtainMessage(1, "13800138000").sendToTarget();
        await(activity::isFinishing);
        assertEquals("C1001", BaseService.getInstance().user.custId);
    }

    @Test
    public void clearIconsShowWithTextAndEmptyTheirFields() {
        View[][] pairs = {{activity.userAccountEt, activity.ivClearPhone}, {activity.userPasswordEt, activity.ivClearPassword}};
        for (View[] pair : pairs) {
            ((EditText) pair[0]).setText("1");
            assertEquals(View.VISIBLE, pair[1].getVisibility());
            click(pair[1]);
            assertEquals("", ((EditText) pair[0]).getText().toString());
            assertEquals(View.INVISIBLE, pair[1].getVisibility());
        }
    }

    @Test
    public void registerAndForgetPasswordOpenTheirScreens() {
        click(activity.registerTv);
        assertEquals(RegisterActivity.class, started(activity));
        click(activity.forgetPasswordTv);
        assertEquals(ForgetPasswordActivity.class, started(activity));
    }

    @Test
    public void backOpensMainOnlyWhenAsked() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With backToMain at 1, back opens Main and resets the flag to 0; without it, back only
        // finishes.
        BaseService.getInstance().backToMain = 1;
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(MainActivity.class, started(activity));
        assertEquals(0, BaseService.getInstance().backToMain);
        assertTrue(activity.isFinishing());
        // A fresh activity, as the first one is finishing.
        activity = Robolectric.setupActivity(LoginActivity.class);
        // onKeyDown returns true, consuming the key.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertNull(started(activity));
        assertTrue(activity.isFinishing());
    }
}
