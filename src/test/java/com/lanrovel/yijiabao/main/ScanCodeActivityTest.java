/*
 * Tests the write-off screen, which checks a code, scanned or typed, against the stub server and
 * opens the write-off web page only for codes of the selected organisation. writeOffCodes seeds
 * one account with two organisations of one code each, stores the session and selects the first
 * organisation, so the other's code is the foreign case. writeOffPage builds the page address the
 * screen is expected to open for a code.
 */
package com.lanrovel.yijiabao.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanrovel.yijiabao.AppTestBase;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.base.bean.activity.WebActivityForHome;
import com.lanrovel.yijiabao.bizutil.BizUtil;
import com.lanrovel.yijiabao.framework.bean.OrganBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

public class ScanCodeActivityTest extends AppTestBase {

    private ApiServer.Organ organ;

    private void writeOffCodes() throws Exception {
        startServer();
        ApiServer.Account me = server.addAccount("13800138000", "abc12345", "张医生");
        me.token = "token-me";
        organ = server.addOrgan("星河示例诊所", null, me.phone);
        server.addWriteOffCode(organ, "WO10001");
        ApiServer.Organ other = server.addOrgan("别家诊所", null, me.phone);
        server.addWriteOffCode(other, "WO20001");
        // Session and organ selection come before the activity is built, because the check
        // compares the code's organisation with the selected one.
        storeSession(me);
        OrganBean.DataBean chosen = new OrganBean.DataBean();
        chosen.id = organ.id;
        BizUtil.selectOrgan(chosen);
    }

    private String writeOffPage(String code) {
        return SoftApplication.softApplication.getAppInfo().yijiabaoAddress + "/orderPrd/writeOff?verification=" + code;
    }

    @Test
    public void aScannedCodeIsCheckedAndOpensTheWriteOffPage() throws Exception {
        writeOffCodes();
        ActivityController<ScanCodeActivity> controller = Robolectric.buildActivity(ScanCodeActivity.class).setup();
        ScanCodeActivity scan = controller.get();
        // Setup requests the camera; the grant is replayed through the result callback and the
        // pause and resume cycle runs after it, so the resumed screen has the permission.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scan).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(SoftApplication.softApplication).grantPermissions(Manifest.permission.CAMERA);
        scan.onRequestPermissionsResult(ScanCodeActivity.REQ_PERMISSION_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{0});
        controller.pause().resume();

        // A code of the other organisation is refused and the screen stays open; one of the
        // selected organisation finishes it and opens the page with the code as the verification
        // parameter.
        showQrCode(scan, "WO20001");
        waitUntil(() -> "该核销码不属于本机构".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scan.isFinishing());

        showQrCode(scan, "WO10001");
        waitUntil(scan::isFinishing);
        Intent page = shadowOf(scan).getNextStartedActivity();
        assertEquals(WebActivityForHome.class.getName(), page.getComponent().getClassName());
        assertEquals(writeOffPage("WO10001"), page.getStringExtra("webInfo"));
    }

    @Test
    public void aTypedCodeIsCheckedTheSameWay() throws Exception {
        writeOffCodes();
        // Here the camera permission is granted before the activity is built.
        shadowOf(SoftApplication.softApplication).grantPermissions(Manifest.permission.CAMERA);
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        View panel = scan.findViewById(R.id.verify_code_view);
        // The typed-code panel starts hidden, opens from its button and hides again on cancel.
        assertEquals(View.GONE, panel.getVisibility());
        scan.findViewById(R.id.btn_input_veification_code).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        scan.findViewById(R.id.cancel).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        scan.findViewById(R.id.btn_input_veification_code).performClick();
        // An empty code is refused locally, an unknown one by the server, and a valid one leads to
        // the same page as a scanned code.
        scan.findViewById(R.id.confirm).performClick();
        assertEquals("请输入核销码", ShadowToast.getTextOfLatestToast());
        ((EditText) scan.findViewById(R.id.verify_code)).setText("WO99999");
        scan.findViewById(R.id.confirm).performClick();
        waitUntil(() -> "核销码不存在".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) scan.findViewById(R.id.verify_code)).setText("WO10001");
        scan.findViewById(R.id.confirm).performClick();
        waitUntil(scan::isFinishing);
        assertEquals(writeOffPage("WO10001"), shadowOf(scan).getNextStartedActivity().getStringExtra("webInfo"));
    }
}
