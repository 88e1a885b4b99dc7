/*
 * Drives a signed-in user's account screens against the stub API server: the account page with its
 * avatar upload and rows, signing out, editing personal data, changing the password, changing the
 * phone in two steps, the settings page, and the identity-number rule on its own. loggedIn
 * registers one account with a fixed token and stores it as the session before any screen is
 * built. Taps go through click, which first clears the last-click time kept by NoDoubleClickUtils.
 * Checks read the latest toast right after a tap, or wait for it when the server has to answer
 * first.
 */
package com.lanrovel.yijiabao.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovel.yijiabao.AppTestBase;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.base.bean.activity.WebActivityForHome;
import com.lanrovel.yijiabao.framework.bean.AccountInfo;
import com.lanrovel.yijiabao.login.activity.LoginActivity;
import com.lanrovel.yijiabao.login.activity.LogoutActivity;
import com.lanrovel.yijiabao.login.activity.ModifyPersonalInformation;
import com.lanrovel.yijiabao.login.activity.MyAccount;
import com.lanrovel.yijiabao.login.activity.SetMobileActivity;
import com.lanrovel.yijiabao.login.activity.SetMobileCodeActivity;
import com.lanrovel.yijiabao.login.activity.SetPassWordActivity;
import com.lanrovel.yijiabao.login.activity.SettingsActivity;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.lanrovel.yijiabao.splash.SDKInitUtil;
import com.lanrovel.yijiabao.utils.CheckStringUtil;
import com.lanrovel.yijiabao.utils.GsonUtil;
import com.lanrovel.yijiabao.utils.NoDoubleClickUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubserver.ApiServer;

public class AccountScreensTest extends AppTestBase {

    /**
     * The account registered by loggedIn; tests read its fields on the stub server to see what the
     * app sent.
     */
    private ApiServer.Account me;

    private void loggedIn() throws Exception {
        startServer();
        me = server.addAccount("13800138000", "abc12345", "张医生");
        me.token = "token-me";
        storeSession(me);
        SDKInitUtil.initBaiduLocationSDK(SoftApplication.softApplication);
    }

    /**
     * Sets the field's text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The last-click time is cleared before every tap because these tests press the same buttons
     * several times in quick succession.
     */
    private static void click(Activity activity, int id) {
        NoDoubleClickUtils.initLastClickTime();
        activity.findViewById(id).performClick();
    }

    /**
     * Suits only checks whose toast appears during the tap itself; checks that depend on a server
     * reply use waitUntil instead.
     */
    private static String toastAfter(Activity activity, int id) {
        click(activity, id);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void myAccountChangesTheAvatarAndOpensItsRows() throws Exception {
        loggedIn();
        shadowOf(SoftApplication.softApplication).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyAccount account = Robolectric.buildActivity(MyAccount.class).setup().get();
        // The phone is masked to its first three and last four digits: 13800138000 shows as
        // 138****8000.
        assertEquals("138****8000", ((TextView) account.findViewById(R.id.tv_mobile)).getText().toString());

        // The head row opens a dialog, and its textView1 entry starts an ACTION_PICK for a result.
        click(account, R.id.rl_choose_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.textView1).performClick();
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 40 by 30 PNG is written to the app's external pictures directory, so the Uri
        // handed back points to an actual image file.
        File picture = new File(account.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "chosen.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picked image goes on to a crop intent. An empty result intent is enough for the
        // screen to upload, after which the stub account holds a head URL under the server's own
        // /open/file/ path and the same URL is stored locally.
        Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(account).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitUntil(() -> me.head != null);
        assertTrue(me.head.startsWith("http://127.0.0.1:" + server.port() + "/open/file/"));
        assertEquals(me.head, SharedPrefHelper.getInstance().getAccountHead());

        // The remaining rows open the password screen, the phone screen with the current number as
        // its mobile extra, and the shipping-address web page.
        click(account, R.id.rl_modify_password);
        assertEquals(SetPassWordActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        click(account, R.id.rl_set_mobile);
        assertEquals("13800138000", shadowOf(account).getNextStartedActivity().getStringExtra("mobile"));
        click(account, R.id.rl_shipping_address);
        assertEquals(SoftApplication.softApplication.getAppInfo().yijiabaoAddress + "/mineaddress/index",
                shadowOf(account).getNextStartedActivity().getStringExtra("webInfo"));
    }

    @Test
    public void signOutAsksThenClearsTheSessionAndOpensLogin() throws Exception {
        loggedIn();
        MyAccount account = Robolectric.buildActivity(MyAccount.class).setup().get();
        // Sign-out first asks for confirmation. passTime(0) lets queued work run before the
        // started intent is read.
        click(account, R.id.bt_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        passTime(0);
        Intent login = shadowOf(account).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login opens with from set to 1, the stored token becomes the empty string and the
        // account page finishes.
        assertEquals(1, login.getIntExtra("from", 0));
        assertEquals("", SharedPrefHelper.getInstance().getUserToken());
        assertTrue(account.isFinishing());
    }

    @Test
    public void personalDataIsFilledCheckedSavedAndShownAgain() throws Exception {
        loggedIn();
        // The stub account and the AccountInfo in the intent carry the same values, so the screen
        // starts from what the server holds.
        me.name = "张医生";
        me.birthday = "1990-05-06T00:00:00";
        me.sexcode = 1;
        AccountInfo info = GsonUtil.getGsonInfo().fromJson(
                "{\"code\":0,\"data\":{\"name\":\"张医生\",\"birthday\":\"1990-05-06T00:00:00\",\"sexcode\":1}}", AccountInfo.class);
        ModifyPersonalInformation data = Robolectric.buildActivity(ModifyPersonalInformation.class,
                new Intent(SoftApplication.softApplication, ModifyPersonalInformation.class).putExtra("AccountBean", info)).setup().get();
        assertEquals("张医生", ((EditText) data.findViewById(R.id.et_name)).getText().toString());
        // The server's "1990-05-06T00:00:00" is shown as the date part only, and sexcode 1 is
        // shown as 女.
        assertEquals("1990-05-06", ((TextView) data.findViewById(R.id.tv_birthday)).getText().toString());
        assertEquals("女", ((TextView) data.findViewById(R.id.tv_sex)).getText().toString());

        click(data, R.id.rl_sex);
        // Item 0 of the sex list shows 男 and is later saved as sexcode 0.
        ListView sexes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sexes.performItemClick(sexes, 0, 0);
        assertEquals("男", ((TextView) data.findViewById(R.id.tv_sex)).getText().toString());
        click(data, R.id.rl_birthday);
        DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (1988, 0, 2) is 2 January 1988. It is shown as
        // 1988-01-02 and sent as 1988-01-02T00:00:00.
        dates.updateDate(1988, 0, 2);
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        passTime(0);
        assertEquals("1988-01-02", ((TextView) data.findViewById(R.id.tv_birthday)).getText().toString());

        type(data, R.id.et_name, "张三");
        // This number fails the identity check, so saving stops at the toast; the second number
        // passes and the save reaches the server.
        type(data, R.id.et_identity_card, "110101199003071234");
        assertEquals("请填写正确的身份证号", toastAfter(data, R.id.btn_keep));
        type(data, R.id.et_identity_card, "11010519491231002X");
        click(data, R.id.btn_keep);
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张三", me.name);
        assertEquals("1988-01-02T00:00:00", me.birthday);
        assertEquals(0, me.sexcode);
        assertEquals("11010519491231002X", me.identity);
    }

    @Test
    public void passwordChangeChecksInOrderAndTheNewOneLogsIn() throws Exception {
        loggedIn();
        SetPassWordActivity password = Robolectric.buildActivity(SetPassWordActivity.class).setup().get();
        // Each tap shows one toast, and the checks run in a fixed order: original empty, new
        // empty, confirmation empty, mismatch, then the format of the new password, which refuses
        // "new1" but accepts "newpass1". Only then is the server asked. It refuses the wrong
        // original, and with the right one the screen finishes and the stub account holds the new
        // password.
        assertEquals("请输入原密码", toastAfter(password, R.id.btn_submit));
        type(password, R.id.et_password_old, "wrong-old");
        assertEquals("请设置新密码", toastAfter(password, R.id.btn_submit));
        type(password, R.id.et_new_password, "new1");
        assertEquals("请确认新密码", toastAfter(password, R.id.btn_submit));
        type(password, R.id.et_ok_password, "new2");
        assertEquals("两次密码不一致", toastAfter(password, R.id.btn_submit));
        type(password, R.id.et_ok_password, "new1");
        assertEquals("请设置正确密码", toastAfter(password, R.id.btn_submit));
        type(password, R.id.et_new_password, "newpass1");
        type(password, R.id.et_ok_password, "newpass1");
        click(password, R.id.btn_submit);
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(password, R.id.et_password_old, "abc12345");
        click(password, R.id.btn_submit);
        waitUntil(password::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", me.password);
    }

    @Test
    public void phoneChangeInTwoStepsStoresTheNewPhone() throws Exception {
        loggedIn();
        // Step one sends a SWITCH_PHONE_NUMBER code to the current number once the captcha is
        // solved; entering that code starts the bind screen.
        Intent step1 = new Intent(SoftApplication.softApplication, SetMobileActivity.class).putExtra("mobile", me.phone);
        SetMobileActivity verify = Robolectric.buildActivity(SetMobileActivity.class, step1).setup().get();
        click(verify, R.id.tv_code);
        solveCaptcha(true);
        waitUntil(() -> server.lastSmsCode("13800138000", "SWITCH_PHONE_NUMBER") != null);
        type(verify, R.id.et_check_code, server.lastSmsCode("13800138000", "SWITCH_PHONE_NUMBER"));
        click(verify, R.id.btn_mobile_next);
        waitUntil(() -> shadowOf(verify).peekNextStartedActivity() != null);

        SetMobileCodeActivity bind = Robolectric.buildActivity(SetMobileCodeActivity.class,
                shadowOf(verify).getNextStartedActivity()).setup().get();
        // Step two sends a code of the same type to the new number. Confirming the success dialog
        // finishes both screens.
        type(bind, R.id.et_mobile, "13700137000");
        click(bind, R.id.tv_code);
        solveCaptcha(true);
        waitUntil(() -> server.lastSmsCode("13700137000", "SWITCH_PHONE_NUMBER") != null);
        type(bind, R.id.et_check_code, server.lastSmsCode("13700137000", "SWITCH_PHONE_NUMBER"));
        click(bind, R.id.btn_set_mobile);
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(bind.isFinishing());
        assertTrue(verify.isFinishing());

        // The new number is stored on the server and locally, and a newly built account page masks
        // it as 137****7000.
        assertEquals("13700137000", me.phone);
        assertEquals("13700137000", SharedPrefHelper.getInstance().getMobile());
        MyAccount account = Robolectric.buildActivity(MyAccount.class).setup().get();
        assertEquals("137****7000", ((TextView) account.findViewById(R.id.tv_mobile)).getText().toString());
    }

    @Test
    public void settingsKeepTheSwitchAndOpenAgreementsAndCancellation() throws Exception {
        loggedIn();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox recommend = settings.findViewById(R.id.id_cb_ad_recommend);
        // Recommendation is on by default. After one tap, a newly built settings screen reads it
        // as off, so the choice outlives the view.
        assertTrue(recommend.isChecked());
        recommend.performClick();
        assertFalse(Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .<CheckBox>findViewById(R.id.id_cb_ad_recommend).isChecked());

        // The three agreement rows open these pages in this order, each in WebActivityForHome.
        String[] agreements = {"https://app.example/new_protocol", "https://app.example/new_register", "https://app.example/privacy"};
        int[] rows = {R.id.rl_business_agreement, R.id.rl_user_agreement, R.id.rl_privacy_agreement};
        String[] opened = new String[3];
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            Intent web = shadowOf(settings).getNextStartedActivity();
            assertEquals(WebActivityForHome.class.getName(), web.getComponent().getClassName());
            opened[i] = web.getStringExtra("webInfo");
        }
        assertArrayEquals(agreements, opened);
        click(settings, R.id.rl_logout);
        assertEquals(LogoutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void idNumberRule() {
        // Lower-case x is accepted like X. The refused numbers have a different check character,
        // month 13, only 17 characters, or a letter among the digits.
        assertTrue(CheckStringUtil.is18ByteIdCardComplex("11010519491231002X"));
        assertTrue(CheckStringUtil.is18ByteIdCardComplex("11010519491231002x"));
        assertFalse(CheckStringUtil.is18ByteIdCardComplex("110105194912310021"));
        assertFalse(CheckStringUtil.is18ByteIdCardComplex("110105194913310028"));
        assertFalse(CheckStringUtil.is18ByteIdCardComplex("11010519491231002"));
        assertFalse(CheckStringUtil.is18ByteIdCardComplex("1101051949123100AX"));
    }
}
