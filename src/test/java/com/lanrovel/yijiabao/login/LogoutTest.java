/*
 * Walks through account cancellation against the stub API server: the terms screen, the balance
 * check that leads either to the SMS check or to the failure screen, the SMS check itself, the
 * success screen, and a login attempt afterwards. open registers a signed-in account with the
 * given balance and builds the terms screen. next waits until a screen starts another activity and
 * returns that activity's class name.
 */
package com.lanrovel.yijiabao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrovel.yijiabao.AppTestBase;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.login.activity.LoginActivity;
import com.lanrovel.yijiabao.login.activity.LogoutActivity;
import com.lanrovel.yijiabao.login.activity.LogoutFailActivity;
import com.lanrovel.yijiabao.login.activity.LogoutPhoneCheckActivity;
import com.lanrovel.yijiabao.login.activity.LogoutSuccessActivity;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.lanrovel.yijiabao.utils.NoDoubleClickUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

public class LogoutTest extends AppTestBase {

    private ApiServer.Account me;

    /**
     * The balance is a string as the server sends it; "0" lets cancellation go on, while "12.50"
     * leads to the failure screen.
     */
    private LogoutActivity open(String balance) throws Exception {
        startServer();
        me = server.addAccount("13800138000", "abc12345", "张医生");
        me.token = "token-me";
        me.balance = balance;
        storeSession(me);
        return Robolectric.buildActivity(LogoutActivity.class).setup().get();
    }

    /**
     * Peeks first so the wait leaves the intent queued, then takes it with get.
     */
    private static String next(Activity activity) throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void click(Activity activity, int id) {
        NoDoubleClickUtils.initLastClickTime();
        activity.findViewById(id).performClick();
    }

    @Test
    public void theTermsScreenShowsThePhoneAndOpensTheTerms() throws Exception {
        LogoutActivity logout = open("0");
        // The phone appears inside the sentence, masked to its first three and last four digits.
        assertEquals("将138****8000所绑定的账号注销", ((TextView) logout.findViewById(R.id.tv_phone)).getText().toString());
        click(logout, R.id.ll_agree);
        assertEquals("https://app.example/cancellation", shadowOf(logout).getNextStartedActivity().getStringExtra("webInfo"));
    }

    @Test
    public void nextChecksTheBalance() throws Exception {
        LogoutActivity clear = open("0");
        click(clear, R.id.btn_next);
        assertEquals(LogoutPhoneCheckActivity.class.getName(), next(clear));

        // The stub account is changed in place, and a newly built terms screen then sees the new
        // balance when next is tapped.
        me.balance = "12.50";
        LogoutActivity owing = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        click(owing, R.id.btn_next);
        assertEquals(LogoutFailActivity.class.getName(), next(owing));
    }

    @Test
    public void theSmsCheckCancelsTheAccount() throws Exception {
        open("0");
        LogoutPhoneCheckActivity check = Robolectric.buildActivity(LogoutPhoneCheckActivity.class).setup().get();
        check.findViewById(R.id.btn_get_check_code).performClick();
        solveCaptcha(true);
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // One second after the code is sent, the send button is still disabled.
        passTime(1000);
        assertFalse(check.findViewById(R.id.btn_get_check_code).isEnabled());
        String code = server.lastSmsCode("13800138000", "LOGOUT");

        // The code is checked locally first, empty and then the short "123". Only then does a
        // wrong six-digit code reach the server, which refuses it and leaves the account in place.
        click(check, R.id.btn_commit);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.et_check_code)).setText("123");
        click(check, R.id.btn_commit);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.et_check_code)).setText(code.equals("000000") ? "111111" : "000000");
        click(check, R.id.btn_commit);
        waitUntil(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.account("13800138000") != null);

        ((EditText) check.findViewById(R.id.et_check_code)).setText(code);
        click(check, R.id.btn_commit);
        waitUntil(() -> shadowOf(check).peekNextStartedActivity() != null);
        assertNull(server.account("13800138000"));

        // the success screen: back does nothing, done clears everything and opens login anew
        LogoutSuccessActivity done = Robolectric.buildActivity(LogoutSuccessActivity.class,
                shadowOf(check).getNextStartedActivity()).setup().get();
        assertTrue(done.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(done.isFinishing());
        click(done, R.id.btn_commit);
        Intent login = shadowOf(done).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries exactly NEW_TASK and CLEAR_TASK, and the stored token and phone
        // are both empty strings.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("", SharedPrefHelper.getInstance().getUserToken());
        assertEquals("", SharedPrefHelper.getInstance().getMobile());

        // Logging in with the old password now fails, because the server no longer has the
        // account.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        again.findViewById(R.id.login_type_password).performClick();
        ((EditText) again.findViewById(R.id.et_phone_or_account)).setText("13800138000");
        ((EditText) again.findViewById(R.id.et_code_or_password)).setText("abc12345");
        again.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "此手机号还未注册".equals(ShadowToast.getTextOfLatestToast()));
    }
}
