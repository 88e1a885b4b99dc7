/*
 * Covers the bottom tabs of the main screen, the web tabs' session cookies, bridge and refresh,
 * and the start-up update check. shown() and page() are shared with the other main-screen tests:
 * shown returns a tab's fragment only while it is added and visible, and page reads a web tab's
 * private page address by reflection. The version tests seed the stub server before openMain so
 * the check run at start sees the chosen version.
 */
package com.lanrovel.yijiabao.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanrovel.yijiabao.AppTestBase;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.AppInfo;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.framework.activity.MainActivity;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.lanrovel.yijiabao.widget.HomeFragmentMyRefresh;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.ApiServer;

public class MainActivityTest extends AppTestBase {

    static Fragment shown(MainActivity main, String tag) {
        // Pending transactions are flushed first so a tab switch just clicked is visible; a
        // missing, detached or hidden fragment gives null, which lets tests assert a tab is off
        // screen.
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isAdded() && !fragment.isHidden() ? fragment : null;
    }

    /** The page a web tab loads. */
    static String page(Fragment webTab) throws Exception {
        // Reflection ties this helper to the field name webInfo in WebFragmentForHome; renaming
        // the field breaks every test that reads a tab's page.
        java.lang.reflect.Field webInfo = WebFragmentForHome.class.getDeclaredField("webInfo");
        webInfo.setAccessible(true);
        return (String) webInfo.get(webTab);
    }

    @Test
    public void tabsShowTheirPagesAndBackTwiceCloses() throws Exception {
        MainActivity main = openMain();
        AppInfo info = SoftApplication.softApplication.getAppInfo();
        assertEquals(info.yijiabaoAddress + "/homePage/work", page(shown(main, "WORK_TAG")));

        main.findViewById(R.id.tab_procure).performClick();
        assertEquals(info.yijiabaoAddress + "/product/relationShop", page(shown(main, "PROCURE_TAG")));
        // Each tab sets its own status bar colour: blue for procurement, white for market.
        assertEquals(Color.parseColor("#548AFF"), main.getWindow().getStatusBarColor());
        assertNull(shown(main, "WORK_TAG"));
        main.findViewById(R.id.tab_market).performClick();
        assertEquals(info.yijiabaoAddress + "/board", page(shown(main, "MARKET_TAG")));
        assertEquals(Color.WHITE, main.getWindow().getStatusBarColor());
        main.findViewById(R.id.tab_work).performClick();
        // Returning to the work tab shows a HomeFragment under HOME_TAG rather than the web page
        // seen at start.
        assertTrue(shown(main, "HOME_TAG") instanceof HomeFragment);
        main.findViewById(R.id.tab_market).performClick();
        // Keys other than back are not consumed.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        main.findViewById(R.id.tab_me).performClick();
        assertTrue(shown(main, "ME_TAG") instanceof MeFragment);

        // The first back only shows a warning toast and leaves the screen open; the second one
        // finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void webTabsGetTheSessionAnswerTheBridgeAndRefresh() throws Exception {
        MainActivity main = openMain();
        // The session token and organ id are set as cookies for the shop mall address once the
        // main screen is open.
        String cookies = CookieManager.getInstance().getCookie(SoftApplication.softApplication.getAppInfo().shopMallAddress);
        assertTrue(cookies, cookies.contains("Authorization=token-me"));
        assertTrue(cookies, cookies.contains("organId=" + SharedPrefHelper.getInstance().getOrganId()));

        Fragment work = shown(main, "WORK_TAG");
        WebView webView = work.getView().findViewById(R.id.webview);
        JSONObject organ = JSON.parseObject((String) bridge(webView, "getOrganInformation"));
        assertEquals("星河示例诊所", organ.getString("organName"));
        assertEquals("张医生", organ.getString("userName"));

        // URLs in the custom oasis scheme are handled by the client instead of being loaded.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "oasis://share&&&t"));

        HomeFragmentMyRefresh refresh = work.getView().findViewById(R.id.smartLayout);
        // Pull to refresh is on for the work tab and each refresh reloads its web view once; the
        // procurement tab has it off.
        assertTrue(refresh.isEnableRefresh());
        int loads = shadowOf(webView).getReloadInvocations();
        assertTrue(refresh.autoRefresh());
        assertEquals(loads + 1, shadowOf(webView).getReloadInvocations());

        main.findViewById(R.id.tab_procure).performClick();
        HomeFragmentMyRefresh procureRefresh = shown(main, "PROCURE_TAG").getView().findViewById(R.id.smartLayout);
        assertFalse(procureRefresh.isEnableRefresh());

        // After the page sets a colour through the bridge, the user info is cleared and the tabs
        // switched, and procurement's status bar is back to its blue.
        bridge(shown(main, "PROCURE_TAG").getView().findViewById(R.id.webview), "setStatusBar", "{\"navigationColor\":\"#FFF\"}");
        passTime(0);
        SoftApplication.softApplication.setUserInfo(null);
        main.findViewById(R.id.tab_work).performClick();
        main.findViewById(R.id.tab_procure).performClick();
        assertEquals(Color.parseColor("#548AFF"), main.getWindow().getStatusBarColor());
    }

    @Test
    public void aNewerVersionIsOfferedAndInstalled() throws Exception {
        ApiServer server = startServer();
        // The server offers 1.1.0 with release notes and a payload; install permission is granted
        // up front so accepting leads to a VIEW intent with the package-archive type.
        server.setVersion("1.1.0", "修复了一些问题", new byte[]{1, 2, 3});
        shadowOf(SoftApplication.softApplication.getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity main = openMain();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复了一些问题", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void theSameVersionIsNotOffered() throws Exception {
        // A version the test treats as the current one: after a second of idle time no update
        // dialog has appeared.
        startServer().setVersion("1.0.0", "当前版本", new byte[]{1});
        openMain();
        passTime(1000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
