/*
 * Drives the app's account screens in Robolectric against a local test server through the
 * AppTestCase helpers. Each test starts screens, types into fields and presses buttons, then
 * checks toasts, started intents, saved preferences and the records the server holds. Tests
 * needing an account call signIn, which registers a fresh phone with password secret1 and stores
 * its session. Answers to requests arrive off the main thread, so checks after a request go
 * through waitFor or waitForToast. Input checks made before any request are asserted at once.
 */
package com.cyterex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyterex.driver.activity.ForgetActivity;
import com.cyterex.driver.activity.LoginActivity;
import com.cyterex.driver.activity.MainActivity;
import com.cyterex.driver.activity.PrivacyActivity;
import com.cyterex.driver.activity.RegisterActivity;
import com.cyterex.driver.activity.SettingActivity;
import com.cyterex.driver.activity.UserActivity;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Accounts: start after login, log in, register, forgotten password, agreement pages and settings. */
public class AccountsTest extends AppTestCase {

    /**
     * With a session stored, the launcher keeps three fragments tagged one, two and three,
     * switches between them by hiding and showing, and passes activity results on to the profile
     * tab.
     */
    @Test
    public void afterLoginTheLauncherHostsThreeTabsThatStayAttached() throws Exception {
        String phone = signIn();
        Map<String, String> card = new HashMap<>();
        card.put("cardJustUrl", "a.jpg");
        card.put("cardBackUrl", "b.jpg");
        // Submits a real-name record, because the server approval further down acts only on a
        // submitted record.
        NetWorkManager.getRequest1().saveRealName(card).blockingFirst();
        MainActivity main = start(MainActivity.class);
        // signIn stored a session, so the launcher must stay open here.
        assertFalse(main.isFinishing());
        Fragment one = tab(main, "one"), two = tab(main, "two"), three = tab(main, "three");
        assertTrue(one.isVisible() && two.isHidden() && three.isHidden());
        // TwoFragment's look-ups in the host, and its list answered through them.
        assertTrue(main.findViewById(R.id.refresh) instanceof SwipeRefreshLayout);
        // Both look-ups return the same view object, so the fragment's views sit inside the host's
        // window.
        assertSame(two.getView().findViewById(R.id.depart_tv), main.findViewById(R.id.depart_tv));
        RecyclerView list = two.getView().findViewById(R.id.recycler_view);
        // The list fills only after the server answers.
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        click(main, R.id.tab_two);
        // Switching hides the old tab without removing it: it stays added and keeps its view.
        assertTrue(two.isVisible() && one.isHidden() && one.isAdded() && one.getView() != null);
        click(main, R.id.tab_three);
        assertTrue(three.isVisible() && two.isHidden() && two.isAdded());
        // The tag still maps to the same instance, so switching tabs never replaces a fragment.
        assertSame(three, tab(main, "three"));
        SwipeRefreshLayout profile = three.getView().findViewById(R.id.refresh);
        // Waits for the profile's first load to end, so that the name checked below comes from a
        // later reload.
        waitFor(() -> !profile.isRefreshing());

        // A result from a screen the profile opened reaches the fragment, which reloads.
        Map<String, String> read = new HashMap<>();
        read.put("cardName", "张三");
        // The approval happens only on the server; the app sees it only after asking again.
        server.approve(phone, "realName", "通过", read);
        click(main, R.id.setting);
        Intent setting = started(main, SettingActivity.class);
        // Even a cancelled result makes the profile reload, and that reload brings the approved
        // name into nickName.
        shadowOf(main).receiveResult(setting, Activity.RESULT_CANCELED, null);
        waitFor(() -> "张三".equals(text(three.getView(), R.id.nickName)));
    }

    /**
     * A full round trip on one new phone: register, log in, change the password in settings, log
     * out, and then only the new password works.
     */
    @Test
    public void newDriverRegistersLogsInChangesPasswordLogsOutAndLogsInWithTheNewOne() {
        MainActivity launcher = start(MainActivity.class);
        // With no session stored, the launcher opens the login screen.
        LoginActivity login = next(launcher, LoginActivity.class);
        click(login, R.id.register);
        RegisterActivity register = next(login, RegisterActivity.class);
        String phone = newPhone();
        type(register, R.id.tel, phone);
        press(register, R.id.send);
        waitForToast("验证码已发送");
        Button send = register.findViewById(R.id.send);
        assertTrue(!send.isEnabled() && send.getText().toString().endsWith("秒后重试"));
        // The server records the last code it sent for each phone, so the real code is typed.
        type(register, R.id.verification, server.lastCode(phone));
        type(register, R.id.password, "secret1");
        press(register, R.id.commit);
        waitForToast("注册成功");
        assertTrue(register.isFinishing());
        assertEquals("secret1", server.driver(phone).get("password"));

        logIn(login, phone, "secret1");
        waitFor(login::isFinishing);
        // Login stores the flag, the phone and the driver id the server assigned.
        assertEquals(true, SPUtils.get(login, "KEY_LOGIN", false));
        assertEquals(phone, SPUtils.get(login, "KEY_PHONE", ""));
        assertEquals(server.driver(phone).get("id"), SPUtils.get(login, "KEY_LOGINID", ""));
        MainActivity main = next(login, MainActivity.class);
        click(main, R.id.tab_three);
        click(main, R.id.setting);
        SettingActivity settings = next(main, SettingActivity.class);
        type(settings, R.id.old_password, "secret1");
        type(settings, R.id.new_password, "secret2");
        press(settings, R.id.update_password);
        waitForToast("修改成功");
        assertEquals("secret2", server.driver(phone).get("password"));

        click(settings, R.id.logout);
        // The default x tells an empty stored token apart from a missing key.
        assertEquals(false, SPUtils.get(settings, "KEY_LOGIN", true));
        assertEquals("", SPUtils.get(settings, "KEY_TOKEN", "x"));
        Intent out = started(settings, LoginActivity.class);
        // The clear-task flag leaves no logged-in screen under the login screen.
        assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        LoginActivity again = start(LoginActivity.class, out);
        logIn(again, phone, "secret1");
        waitForToast("登陆失败");
        assertFalse(again.isFinishing());
        logIn(again, phone, "secret2");
        waitFor(again::isFinishing);
        started(again, MainActivity.class);
        assertEquals(true, SPUtils.get(again, "KEY_LOGIN", false));
    }

    /**
     * Login's own checks run before any request, so their toasts are read at once; only the
     * unknown phone needs the server.
     */
    @Test
    public void loginChecksItsInputAndSendsAnUnknownPhoneToRegister() {
        LoginActivity login = start(LoginActivity.class);
        // Numbers of 10 and 12 digits are both refused, while the 11-digit numbers used elsewhere
        // are accepted.
        logIn(login, "1380000000", "secret1");
        assertEquals("请输入正确手机号！", ShadowToast.getTextOfLatestToast());
        logIn(login, "138000000001", "secret1");
        assertEquals("请输入正确手机号！", ShadowToast.getTextOfLatestToast());
        // Passwords of 5 and 17 characters are refused, while the 7-character secret1 passes.
        logIn(login, "13800000000", "12345");
        assertEquals("请输入正确密码！", ShadowToast.getTextOfLatestToast());
        logIn(login, "13800000000", "12345678901234567");
        assertEquals("请输入正确密码！", ShadowToast.getTextOfLatestToast());
        // An unknown phone fails to log in and is sent on to registration, with no session stored.
        logIn(login, newPhone(), "secret1");
        waitForToast("登陆失败");
        started(login, RegisterActivity.class);
        assertFalse(login.isFinishing());
        assertEquals(false, SPUtils.get(login, "KEY_LOGIN", false));
    }

    /**
     * The user leaves while the login request is in flight: the dialog must close, and the late
     * answer must neither open a screen nor crash.
     */
    @Test
    public void loginLeftBeforeItsAnswerClosesTheDialogAndIgnoresTheAnswer() throws Exception {
        String phone = signIn();
        // Built by hand so the test holds the controller and can destroy the screen later.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        type(login, R.id.tel, phone);
        type(login, R.id.password, "secret1");
        // Clicks without idling the looper, so the answer is not handled before the screen is
        // destroyed.
        login.findViewById(R.id.login).performClick();
        // The answer waits on the main looper while the user leaves.
        waitForAnswer();
        screen.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        runLateAnswers();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerChecksItsInputCountsDownAndShowsTheServersRefusal() {
        RegisterActivity register = start(RegisterActivity.class);
        // With a 10-digit number, send asks for a phone first while commit asks for a correct one.
        type(register, R.id.tel, "1390000000");
        press(register, R.id.send);
        assertEquals("请先输入手机号！", ShadowToast.getTextOfLatestToast());
        press(register, R.id.commit);
        assertEquals("请输入正确手机号！", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        type(register, R.id.tel, phone);
        press(register, R.id.send);
        waitForToast("验证码已发送");
        Button send = register.findViewById(R.id.send);
        assertFalse(send.isEnabled());
        // Advances simulated time past the countdown, which must end within 61 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());

        type(register, R.id.verification, "12345");
        press(register, R.id.commit);
        assertEquals("请输入正确验证码！", ShadowToast.getTextOfLatestToast());
        // Picks a code that surely differs from the one sent: 111111 if the server sent 000000,
        // else 000000.
        type(register, R.id.verification, "000000".equals(server.lastCode(phone)) ? "111111" : "000000");
        type(register, R.id.password, "12345");
        press(register, R.id.commit);
        assertEquals("请输入正确密码！", ShadowToast.getTextOfLatestToast());
        type(register, R.id.password, "secret1");
        press(register, R.id.commit);
        // The server refuses the code, the screen stays open and no driver record is created.
        waitForToast("验证码错误");
        assertFalse(register.isFinishing());
        assertNull(server.driver(phone));
    }

    /**
     * A reset is refused with a wrong SMS code and accepted with the code that was sent.
     */
    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        String phone = signIn();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forget);
        ForgetActivity forget = next(login, ForgetActivity.class);
        type(forget, R.id.tel, phone);
        press(forget, R.id.send);
        waitForToast("验证码已发送");
        String code = server.lastCode(phone);
        type(forget, R.id.verification, "000000".equals(code) ? "111111" : "000000");
        type(forget, R.id.password, "secret9");
        press(forget, R.id.commit);
        waitForToast("验证码错误");
        assertFalse(forget.isFinishing());
        // The password is still secret1, the one signIn registered.
        assertEquals("secret1", server.driver(phone).get("password"));

        // Only the code is retyped; the phone and new password from before stay in their fields.
        type(forget, R.id.verification, code);
        press(forget, R.id.commit);
        waitForToast("密码已重置");
        assertTrue(forget.isFinishing());
        assertEquals("secret9", server.driver(phone).get("password"));
    }

    @Test
    public void agreementAndPrivacyShowTheirTextsAndGoBack() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.textbox);
        UserActivity user = next(login, UserActivity.class);
        // The page's text must equal the user_agreement string resource.
        assertEquals(user.getString(R.string.user_agreement), text(user.getWindow().getDecorView(), R.id.content));
        click(user, R.id.back);
        assertTrue(user.isFinishing());
        click(login, R.id.textbox1);
        PrivacyActivity privacy = next(login, PrivacyActivity.class);
        assertEquals(privacy.getString(R.string.privacy_policy), text(privacy.getWindow().getDecorView(), R.id.content));
        click(privacy, R.id.back);
        assertTrue(privacy.isFinishing());
    }

    /**
     * A short new password is refused locally, a wrong old one is refused by the server, and the
     * version button reports a newer build.
     */
    @Test
    public void settingsRefuseAShortOrWrongPasswordAndReportANewVersion() throws Exception {
        String phone = signIn();
        SettingActivity settings = start(SettingActivity.class);
        type(settings, R.id.old_password, "secret1");
        type(settings, R.id.new_password, "12345");
        press(settings, R.id.update_password);
        assertEquals("请输入正确密码！", ShadowToast.getTextOfLatestToast());
        type(settings, R.id.old_password, "wrong1");
        type(settings, R.id.new_password, "secret2");
        press(settings, R.id.update_password);
        // The server checks the old password, so the stored one stays secret1.
        waitForToast("原密码错误");
        assertEquals("secret1", server.driver(phone).get("password"));
        // The typed new password stays in its field after the refusal.
        assertEquals("secret2", text(settings.getWindow().getDecorView(), R.id.new_password));

        // The stand-in's version 14 is newer than this build's VERSION_CODE.
        press(settings, R.id.version);
        waitForToast("发现新版本 2.1.0");
        // The version label shows the same text as the toast.
        assertEquals("发现新版本 2.1.0", text(settings.getWindow().getDecorView(), R.id.tv_version));
    }

    /** Clicks after clearing the toasts, so a repeated text is a new toast. */
    private static void press(Activity activity, int id) {
        // Without the reset, a repeated check such as the second 请输入正确手机号！ would pass on the toast
        // left over from the earlier press.
        ShadowToast.reset();
        click(activity, id);
    }

    private static void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.tel, phone);
        type(login, R.id.password, password);
        press(login, R.id.login);
    }

    /**
     * Returns the tab the launcher added under this tag, or null if there is none.
     */
    private static Fragment tab(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
