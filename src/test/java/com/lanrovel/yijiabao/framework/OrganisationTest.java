/*
 * Exercises the organisation screens against the stub API server: choosing one of the user's
 * organisations, the empty state, joining an organisation by scanning its QR code and applying,
 * refusing a code that names no organisation, and the create and back buttons. Each test first
 * calls openChoice, which registers the signed-in account and its organisations, stores that
 * session and builds the choice screen once its data has arrived. Activities started by a tap are
 * not launched on their own. The test reads each recorded intent, builds the next activity from it
 * and hands results back itself.
 */
package com.lanrovel.yijiabao.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovel.yijiabao.AppTestBase;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.base.bean.activity.WebActivityForHome;
import com.lanrovel.yijiabao.framework.activity.AddToMyCollectionActivity;
import com.lanrovel.yijiabao.framework.activity.ApplyOrganActivity;
import com.lanrovel.yijiabao.framework.activity.EnterOrganActivity;
import com.lanrovel.yijiabao.framework.activity.MainActivity;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.zxing.acitivity.MipcaActivityCapture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.ApiServer;

public class OrganisationTest extends AppTestBase {

    /**
     * The signed-in account set by openChoice; the QR test checks that the stored application
     * carries its staff id.
     */
    private ApiServer.Account me;

    /**
     * Organisations are named by index, so with 2 the list holds "诊所0" and "诊所1". Each is added
     * with this account's phone as the third argument, the slot the QR test fills with the
     * manager's phone. Waiting on the static dataBean makes sure the server's answer has been
     * applied before the views are checked.
     */
    private EnterOrganActivity openChoice(int organisations) throws Exception {
        startServer();
        me = server.addAccount("13900139000", "abc12345", "李护士");
        me.token = "token-me";
        for (int i = 0; i < organisations; i++) {
            server.addOrgan("诊所" + i, null, me.phone);
        }
        storeSession(me);
        EnterOrganActivity choice = Robolectric.buildActivity(EnterOrganActivity.class).setup().get();
        waitUntil(() -> EnterOrganActivity.dataBean != null);
        return choice;
    }

    /**
     * Takes the next recorded started intent off Robolectric's queue and returns its class name,
     * or null when there is none, so a later call sees only later starts.
     */
    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void choosingAnOrganisationStoresItAndOpensMain() throws Exception {
        EnterOrganActivity choice = openChoice(2);
        ListView list = choice.findViewById(R.id.my_organ_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("加入其他机构", ((TextView) choice.findViewById(R.id.btn_join)).getText().toString());

        // Position 1 is the second row, "诊所1"; the test expects that organisation to be stored as
        // the current one, MainActivity to start and the choice screen to finish.
        list.performItemClick(list, 1, 1);
        assertEquals(MainActivity.class.getName(), started(choice));
        assertTrue(choice.isFinishing());
        assertEquals("诊所1", SharedPrefHelper.getInstance().getOrganName());
        assertTrue(SharedPrefHelper.getInstance().isOrganManager());
        assertEquals("1", SharedPrefHelper.getInstance().getOrganDays());
    }

    @Test
    public void withoutOrganisationsThePlaceholderAndJoinShow() throws Exception {
        // With no organisations the placeholder replaces the list and the join button's label
        // drops the 其他 ("other") wording.
        EnterOrganActivity choice = openChoice(0);
        assertEquals(View.VISIBLE, choice.findViewById(R.id.place_holder).getVisibility());
        assertEquals(View.GONE, choice.findViewById(R.id.my_organ_list).getVisibility());
        assertEquals("加入机构", ((TextView) choice.findViewById(R.id.btn_join)).getText().toString());
    }

    @Test
    public void joiningByQrCodeAppliesAndReachesMain() throws Exception {
        EnterOrganActivity choice = openChoice(0);
        ApiServer.Account manager = server.addAccount("13800138000", "abc12345", "张医生");
        ApiServer.Organ organ = server.addOrgan("星河示例诊所", null, manager.phone);

        // The join button starts AddToMyCollectionActivity for a result, and that screen first
        // asks for the camera permission.
        choice.findViewById(R.id.btn_join).performClick();
        Intent join = shadowOf(choice).getNextStartedActivityForResult().intent;
        Activity asking = Robolectric.buildActivity(AddToMyCollectionActivity.class, join).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(SoftApplication.softApplication).grantPermissions(Manifest.permission.CAMERA);
        // The result value 0 is PackageManager.PERMISSION_GRANTED. After it, the first instance
        // starts a second AddToMyCollectionActivity, which is built separately and is the one that
        // opens the scanner.
        asking.onRequestPermissionsResult(AddToMyCollectionActivity.REQ_PERMISSION_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{0});
        AddToMyCollectionActivity adding = Robolectric.buildActivity(AddToMyCollectionActivity.class,
                shadowOf(asking).getNextStartedActivity()).setup().get();

        Intent scan = shadowOf(adding).getNextStartedActivityForResult().intent;
        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
        // The QR text is "organ" followed by the organisation id. The scanner must finish with
        // RESULT_OK, and its result intent is passed to the adding screen by hand.
        showQrCode(scanner, "organ" + organ.id);
        waitUntil(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        shadowOf(adding).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());

        Intent apply = shadowOf(adding).getNextStartedActivity();
        assertEquals(organ.id, apply.getStringExtra("clinicId"));
        ApplyOrganActivity applying = Robolectric.buildActivity(ApplyOrganActivity.class, apply).setup().get();
        // The member count is loaded from the server, so the test waits for it before checking the
        // organisation name.
        waitUntil(() -> "(共1人)".equals(((TextView) applying.findViewById(R.id.tv_peopel_num)).getText().toString()));
        assertEquals("星河示例诊所", ((TextView) applying.findViewById(R.id.tv_organ_name)).getText().toString());

        applying.findViewById(R.id.btn_apply).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_cotent) != null);
        assertEquals("您好，已申请成功，请耐心等待管理员审核",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_cotent)).getText().toString());
        // The server records the application under this account's staff id, and the choice screen
        // is expected to have started MainActivity.
        assertEquals(me.staffId, server.applications(organ).get(0).get("accountId"));
        assertEquals(MainActivity.class.getName(), started(choice));

        // A second tap on apply for the same organisation must be answered with the
        // already-applied toast.
        applying.findViewById(R.id.btn_apply).performClick();
        waitUntil(() -> "您已提交过申请，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCodeThatIsNoOrganisationIsRefused() throws Exception {
        openChoice(0);
        // With the permission granted up front, the adding screen opens the scanner directly. The
        // faked result "hello" is not of the organ-plus-id form, so the screen must show the
        // not-found toast and finish.
        shadowOf(SoftApplication.softApplication).grantPermissions(Manifest.permission.CAMERA);
        AddToMyCollectionActivity adding = Robolectric.buildActivity(AddToMyCollectionActivity.class).setup().get();
        Intent scan = shadowOf(adding).getNextStartedActivityForResult().intent;
        shadowOf(adding).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "hello"));
        assertEquals("未找到该机构", ShadowToast.getTextOfLatestToast());
        assertTrue(adding.isFinishing());
    }

    @Test
    public void createOpensTheCreatePageAndBackOpensMain() throws Exception {
        EnterOrganActivity choice = openChoice(0);
        // Create opens WebActivityForHome at the app's yijiabaoAddress plus "/echanismList"; back
        // opens MainActivity and finishes the choice screen.
        choice.findViewById(R.id.btn_create).performClick();
        Intent create = shadowOf(choice).getNextStartedActivity();
        assertEquals(WebActivityForHome.class.getName(), create.getComponent().getClassName());
        assertEquals(SoftApplication.softApplication.getAppInfo().yijiabaoAddress + "/echanismList",
                create.getStringExtra("webInfo"));

        choice.findViewById(R.id.iv_back).performClick();
        assertEquals(MainActivity.class.getName(), started(choice));
        assertTrue(choice.isFinishing());
    }
}
