/*
 * Tests the Me tab: the account and organisation header, its rows, the organisation QR card,
 * switching organisations, and what happens once the server stops honouring the stored token.
 * openMe opens the main screen, adds any extra organisations for the seeded phone, then switches
 * to the tab and waits until both header texts are loaded from the server. opened() describes the
 * next started activity by class, or by action and data when the intent has no component.
 */
package com.lanrovel.yijiabao.main;

import static com.lanrovel.yijiabao.main.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanrovel.yijiabao.AppTestBase;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.base.bean.activity.WebActivityForHome;
import com.lanrovel.yijiabao.framework.activity.MainActivity;
import com.lanrovel.yijiabao.login.activity.LoginActivity;
import com.lanrovel.yijiabao.login.activity.MyAccount;
import com.lanrovel.yijiabao.login.activity.SettingsActivity;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MeFragmentTest extends AppTestBase {

    private MainActivity main;
    private View me;

    private void openMe(String... moreOrganisations) throws Exception {
        main = openMain();
        // Organisations are added after openMain but before the tab is shown, so the tab's load
        // includes them.
        for (String name : moreOrganisations) {
            server.addOrgan(name, null, "13800138000");
        }
        main.findViewById(R.id.tab_me).performClick();
        me = shown(main, "ME_TAG").getView();
        // The organ label gains its fixed prefix only once loaded, so waiting on the prefix and a
        // non-empty name keeps the asserts from reading the header early.
        waitUntil(() -> text(R.id.tv_organ_name).startsWith("当前机构") && !text(R.id.tv_user_name).isEmpty());
    }

    private String text(int id) {
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    private String opened() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Dial intents carry no component, so they are described as action plus URI and compared
        // with one string.
        return next.getComponent() == null ? next.getAction() + " " + next.getData() : next.getComponent().getClassName();
    }

    @Test
    public void theMeTabShowsTheAccountAndOrganisationAndItsRows() throws Exception {
        openMe();
        assertEquals("张医生", text(R.id.tv_user_name));
        assertEquals("当前机构：星河示例诊所", text(R.id.tv_organ_name));
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_information).getVisibility());

        me.findViewById(R.id.ll_information).performClick();
        // Organisation info opens the app's edit page with the current organ id; procurement only
        // shows a toast, service dials a number and the other rows open their screens.
        assertEquals(SoftApplication.softApplication.getAppInfo().yijiabaoAddress + "/echanismList/addEchanism?id="
                + SharedPrefHelper.getInstance().getOrganId(), shadowOf(main).getNextStartedActivity().getStringExtra("webInfo"));
        me.findViewById(R.id.ll_procure).performClick();
        assertEquals("暂缓开通", ShadowToast.getTextOfLatestToast());
        me.findViewById(R.id.ll_service).performClick();
        assertEquals(Intent.ACTION_DIAL + " " + Uri.parse("tel:400-000-0000"), opened());
        me.findViewById(R.id.ll_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), opened());
        me.findViewById(R.id.rl_head).performClick();
        assertEquals(MyAccount.class.getName(), opened());
        me.findViewById(R.id.ll_about).performClick();
        assertEquals(WebActivityForHome.class.getName(), opened());
    }

    @Test
    public void theQrCardShowsTheOrganisationsCode() throws Exception {
        openMe();
        me.findViewById(R.id.iv_zxing_pic).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("星河示例诊所", ((TextView) card.findViewById(R.id.tv_organ_dialog_name)).getText().toString());
        // The QR bitmap is decoded with ZXing from its ARGB pixels; its content must be the word
        // organ followed by the current organ id.
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_pic)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("organ" + SharedPrefHelper.getInstance().getOrganId(), text);
    }

    @Test
    public void thePickerChangesTheOrganisation() throws Exception {
        openMe("星河示例药房");
        me.findViewById(R.id.rl_organ).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = picker.getListView();
        // One extra organisation gives two choices; picking position 1 updates the header label
        // and the stored organ name.
        assertEquals(2, choices.getAdapter().getCount());
        choices.performItemClick(choices, 1, 1);
        assertEquals("当前机构：星河示例药房", text(R.id.tv_organ_name));
        assertEquals("星河示例药房", SharedPrefHelper.getInstance().getOrganName());
    }

    @Test
    public void anEndedSessionOpensLoginOnceAndLoggingInAgainGoesOn() throws Exception {
        main = openMain();
        // Replacing the account's token on the server leaves the stored one unknown to it, so the
        // Me tab's requests end the session.
        server.account("13800138000").token = "ended-by-the-server";
        main.findViewById(R.id.tab_me).performClick();
        ShadowApplication app = shadowOf(SoftApplication.softApplication);
        waitUntil(() -> app.peekNextStartedActivity() != null);
        // Two more half-second steps give any repeated failure time to start login again; the
        // asserts then require exactly one login intent.
        passTime(500);
        passTime(500);

        Intent login = app.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login is started with from set to 1, the stored token is emptied, and only the login
        // prompt is shown, never the invalid-token message.
        assertEquals(1, login.getIntExtra("from", 0));
        assertNull(app.getNextStartedActivity());
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("token无效"));
        assertEquals("", SharedPrefHelper.getInstance().getUserToken());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // Building the login screen finishes the old main screen.
        assertTrue(main.isFinishing());
        again.findViewById(R.id.login_type_password).performClick();
        ((EditText) again.findViewById(R.id.et_phone_or_account)).setText("13800138000");
        ((EditText) again.findViewById(R.id.et_code_or_password)).setText("abc12345");
        again.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        // Password login with the seeded credentials returns to the main screen and stores the
        // server's current token; a further second passes with no new login start.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(server.account("13800138000").token, SharedPrefHelper.getInstance().getUserToken());
        passTime(1000);
        assertNull(app.getNextStartedActivity());
    }
}
