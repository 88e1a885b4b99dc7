/*
 * Tests the login screen against the stub API server with one registered account: sending an SMS
 * code, logging in by code or by password, captcha and code failures, an empty code, and opening
 * login after sign-out. open starts the server and builds the screen. sendCode types the
 * registered phone, taps the send button and answers the captcha. A successful login is detected
 * by waiting for the screen to start another activity, whose intent is then taken off the queue.
 */
package com.lanrovel.yijiabao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrovel.yijiabao.AppTestBase;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.AppInfo;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.framework.activity.EnterOrganActivity;
import com.lanrovel.yijiabao.login.activity.LoginActivity;
import com.lanrovel.yijiabao.login.helpter.LoginBizUtil;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.lanrovel.yijiabao.splash.TestActivity;
import com.lanrovel.yijiabao.utils.NoDoubleClickUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import stubserver.ApiServer;

public class LoginActivityTest extends AppTestBase {

    /**
     * The screen under test; type and click act on it, so open must run first.
     */
    private LoginActivity login;

    private LoginActivity open() throws Exception {
        startServer();
        server.addAccount("13800138000", "abc12345", "张医生");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return login;
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        NoDoubleClickUtils.initLastClickTime();
        login.findViewById(id).performClick();
    }

    /**
     * The flag is handed to solveCaptcha; false gives a wrong answer.
     */
    private void sendCode(boolean rightCaptcha) throws Exception {
        type(R.id.et_phone_or_account, "13800138000");
        click(R.id.tv_get_code);
        solveCaptcha(rightCaptcha);
    }

    /**
     * The wait uses peek, which leaves the intent queued, and only then is the intent taken with
     * get.
     */
    private Intent loginAndWait() throws Exception {
        click(R.id.btn_login);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void sendingACodeChecksThePhoneThenTheCaptcha() throws Exception {
        open();
        // Phone checks run in order: empty, then a number starting with 12 that is refused as
        // badly formed, then a well-formed but unregistered number. The last is refused by the
        // server, which is why that toast is waited for.
        type(R.id.et_phone_or_account, "");
        click(R.id.tv_get_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.et_phone_or_account, "12800138000");
        click(R.id.tv_get_code);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(R.id.et_phone_or_account, "13900139000");
        click(R.id.tv_get_code);
        waitUntil(() -> "医企好:此手机号还未注册！".equals(ShadowToast.getTextOfLatestToast()));

        sendCode(true);
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code the server recorded for the LOGIN purpose has six digits. One second later the
        // button shows a resend countdown.
        assertTrue(server.lastSmsCode("13800138000", "LOGIN").matches("\\d{6}"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        passTime(1000);
        assertTrue(((TextView) login.findViewById(R.id.tv_get_code)).getText().toString().startsWith("重新发送("));
    }

    @Test
    public void loginByCodeStoresTheSessionReportsThePushAliasAndGoesOn() throws Exception {
        open();
        sendCode(true);
        waitUntil(() -> server.lastSmsCode("13800138000", "LOGIN") != null);
        type(R.id.et_code_or_password, server.lastSmsCode("13800138000", "LOGIN"));
        Intent next = loginAndWait();

        // A code login leads to EnterOrganActivity and stores the server's token, staff id and
        // phone. The push alias begins with the phone and is reported to the server.
        assertEquals(EnterOrganActivity.class.getName(), next.getComponent().getClassName());
        ApiServer.Account account = server.account("13800138000");
        assertEquals(account.token, SharedPrefHelper.getInstance().getUserToken());
        assertEquals(account.staffId, SharedPrefHelper.getInstance().getAccountId());
        assertEquals("13800138000", SoftApplication.softApplication.getUserInfo().phone);
        assertTrue(JPushInterface.getAlias().startsWith("13800138000"));
        waitUntil(() -> server.deviceAlias("13800138000") != null);
        assertTrue(server.deviceAlias("13800138000").startsWith("13800138000"));

        // A later login's alias whose report the server refuses is the one that is retried.
        AppInfo info = SoftApplication.softApplication.getAppInfo();
        // Pointing newserverTestAddress at a path that does not exist makes the report fail and
        // clears the success flag. Once the address is restored, five seconds of time let the
        // retry send the current alias.
        String address = info.newserverTestAddress;
        info.newserverTestAddress = address + "/missing";
        LoginBizUtil.initJpush(login, "13800138000", null);
        waitUntil(() -> !SharedPrefHelper.getInstance().isJiPushReportSuccess());
        info.newserverTestAddress = address;
        passTime(5000);
        waitUntil(() -> JPushInterface.getAlias().equals(server.deviceAlias("13800138000")));
    }

    @Test
    public void loginByPasswordRefusesAWrongOneWithTheServersMessage() throws Exception {
        open();
        click(R.id.login_type_password);
        type(R.id.et_phone_or_account, "13800138000");
        type(R.id.et_code_or_password, "wrong-pass");
        click(R.id.btn_login);
        // The refusal text comes from the server, and no token is stored until the right password
        // is typed.
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SharedPrefHelper.getInstance().getUserToken());

        type(R.id.et_code_or_password, "abc12345");
        assertEquals(EnterOrganActivity.class.getName(), loginAndWait().getComponent().getClassName());
        assertEquals(server.account("13800138000").token, SharedPrefHelper.getInstance().getUserToken());
    }

    @Test
    public void aWrongCaptchaLoadsANewOneAndAWrongCodeIsRefused() throws Exception {
        open();
        sendCode(false);
        // refused: the dialog stays and shows a new captcha, which the right taps pass
        solveCaptcha(true);
        waitUntil(() -> server.lastSmsCode("13800138000", "LOGIN") != null);
        String code = server.lastSmsCode("13800138000", "LOGIN");
        // Picks a code that is sure to differ from the real one: 000000, or 111111 when the real
        // code is 000000.
        type(R.id.et_code_or_password, code.equals("000000") ? "111111" : "000000");
        click(R.id.btn_login);
        waitUntil(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SharedPrefHelper.getInstance().getUserToken());
    }

    @Test
    public void anEmptyCodeFocusesTheCodeField() throws Exception {
        open();
        type(R.id.et_phone_or_account, "13800138000");
        type(R.id.et_code_or_password, "");
        click(R.id.btn_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // An empty code is refused before any request and moves focus to the code field.
        assertTrue(login.findViewById(R.id.et_code_or_password).hasFocus());
    }

    @Test
    public void comingFromSignOutClosesTheOldScreens() throws Exception {
        Activity old = Robolectric.buildActivity(TestActivity.class).setup().get();
        // With from set to 1, the earlier TestActivity must finish while the new login screen
        // stays open.
        Intent intent = new Intent(SoftApplication.softApplication, LoginActivity.class).putExtra("from", 1);
        LoginActivity fresh = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertTrue(old.isFinishing());
        assertFalse(fresh.isFinishing());
        assertNotEquals(0, fresh.from);
    }
}
