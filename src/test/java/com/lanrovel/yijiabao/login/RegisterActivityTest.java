/*
 * Exercises the registration screen against the stub server that open() starts and seeds with one
 * account before the activity is built. The first test walks the form's checks in order, fixing
 * one field per click so each toast names the next rule still unmet. It then gets a real SMS code
 * through the captcha and expects the new account, its password and its stored token. The other
 * tests cover refusing the seeded phone, the two agreement links and the static phone helpers.
 */
package com.lanrovel.yijiabao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.comment.oasismedical.util.StringUtil;
import com.comment.oasismedical.util.VerifyCheck;
import com.lanrovel.yijiabao.AppTestBase;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.base.bean.activity.WebActivityForHome;
import com.lanrovel.yijiabao.framework.activity.EnterOrganActivity;
import com.lanrovel.yijiabao.login.activity.RegisterActivity;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.lanrovel.yijiabao.utils.NoDoubleClickUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestBase {

    private RegisterActivity register;

    /**
     * The server must be running and hold the seeded account before setup() builds the activity;
     * the refused-phone test reuses that seeded number as the already-registered case.
     */
    private void open() throws Exception {
        startServer();
        server.addAccount("13800138000", "abc12345", "张医生");
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    private void clickRegisterExpecting(String toast) {
        // Resetting the click guard lets each consecutive click in one test reach the handler
        // instead of being dropped as a double click.
        NoDoubleClickUtils.initLastClickTime();
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerChecksTheFormInOrderThenCreatesTheAccount() throws Exception {
        open();
        clickRegisterExpecting("手机号不能为空");
        // Ten digits fail the format rule; phoneRules below shows only eleven digits pass.
        type(R.id.et_phone_set, "1390013900");
        clickRegisterExpecting("手机号格式不正确");
        type(R.id.et_phone_set, "13900139000");
        clickRegisterExpecting("验证码不能为空");
        // Three digits fail the code check; the six-digit value only gets past the local check and
        // is later replaced by the code the server sent.
        type(R.id.et_code_set, "123");
        clickRegisterExpecting("请输入正确的验证码");
        type(R.id.et_code_set, "123456");
        clickRegisterExpecting("密码不能为空");
        type(R.id.et_password_set, "abc");
        clickRegisterExpecting("密码格式错误，请重新输入");
        type(R.id.et_password_set, "secret88");
        clickRegisterExpecting("请阅读并勾选协议");

        // Ticking the agreement box clears the last local rule, and the code button then asks for
        // an SMS code behind a captcha that solveCaptcha(true) passes.
        register.findViewById(R.id.cb_check_box).performClick();
        register.findViewById(R.id.tv_code).performClick();
        solveCaptcha(true);
        // The stub keys codes by phone and by purpose, so only a code sent for registering this
        // number is typed in.
        waitUntil(() -> server.lastSmsCode("13900139000", "REGISTERED") != null);
        type(R.id.et_code_set, server.lastSmsCode("13900139000", "REGISTERED"));
        NoDoubleClickUtils.initLastClickTime();
        register.findViewById(R.id.btn_register).performClick();
        // Registration completes asynchronously, so the test waits for the next activity start
        // before checking where it went and what the server recorded.
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);

        assertEquals(EnterOrganActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(server.account("13900139000"));
        assertEquals("secret88", server.account("13900139000").password);
        assertEquals(server.account("13900139000").token, SharedPrefHelper.getInstance().getUserToken());
    }

    @Test
    public void anExistingPhoneIsRefused() throws Exception {
        open();
        type(R.id.et_phone_set, "13800138000");
        register.findViewById(R.id.cb_check_box).performClick();
        register.findViewById(R.id.tv_code).performClick();
        // No register click is needed: asking for a code for a phone that already has an account
        // is refused with a toast.
        waitUntil(() -> "医企好:此手机号已注册！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void agreementLinksOpenTheWebScreen() throws Exception {
        open();
        register.findViewById(R.id.tv_business_agreement).performClick();
        Intent business = shadowOf(register).getNextStartedActivity();
        assertEquals(WebActivityForHome.class.getName(), business.getComponent().getClassName());
        assertEquals("https://portal.example/new_protocol", business.getStringExtra("webInfo"));
        register.findViewById(R.id.tv_policy_agreement).performClick();
        assertEquals("https://portal.example/privacy", shadowOf(register).getNextStartedActivity().getStringExtra("webInfo"));
    }

    @Test
    public void phoneRules() {
        // An eleven-digit number starting 13 passes, while a 12 prefix, ten digits or twelve
        // digits each fail; the mask keeps the first three and last four digits with four stars
        // between.
        assertTrue(VerifyCheck.isMobilePhoneVerify("13800138000"));
        assertFalse(VerifyCheck.isMobilePhoneVerify("12800138000"));
        assertFalse(VerifyCheck.isMobilePhoneVerify("1380013800"));
        assertFalse(VerifyCheck.isMobilePhoneVerify("138001380001"));
        assertEquals("138****8000", StringUtil.getEncryptPhone("13800138000"));
    }
}
