/*
 * Tests WebActivityForHome under Robolectric: extras that shape the title bar, refresh and the
 * obj4H5 bridge, the session cookies, the URL schemes its WebViewClient takes over, back handling,
 * bridge methods the page calls, file choosing for file inputs and getImage, and payment. open()
 * starts with a webInfo address under yijiabaoAddress, which the extras may replace, and resets
 * web and webView, which later steps and next() read. loggedIn() seeds the session and
 * organisation settings and comes before open() wherever cookies or session answers are checked.
 */
package com.lanrovel.yijiabao.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanrovel.yijiabao.AppTestBase;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.base.bean.activity.WebActivityForHome;
import com.lanrovel.yijiabao.login.activity.LoginActivity;
import com.lanrovel.yijiabao.main.ScanCodeActivity;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.lanrovel.yijiabao.splash.SDKInitUtil;
import com.lanrovel.yijiabao.splash.TestActivity;
import com.lanrovel.yijiabao.widget.HomeFragmentMyRefresh;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ApiServer;

public class WebActivityForHomeTest extends AppTestBase {

    /**
     * An address outside yijiabaoAddress; a page loaded from it gets no obj4H5 interface, and it
     * also serves as the failing URL in the load-error test.
     */
    private static final String OTHER = "https://portal.example/page";

    /**
     * Replaced by each open() call; assertions always act on the most recently built activity and
     * its webview.
     */
    private WebActivityForHome web;
    private WebView webView;

    /**
     * Seeds an account with the token token-me plus the organisation id, organisation name and
     * city code that the cookie, getOrganInformation and login-result checks read back.
     */
    private void loggedIn() throws Exception {
        startServer();
        ApiServer.Account me = server.addAccount("13800138000", "abc12345", "张医生");
        me.token = "token-me";
        storeSession(me);
        SharedPrefHelper.getInstance().setOrganId("1002");
        SharedPrefHelper.getInstance().setOrganName("星河示例诊所");
        SharedPrefHelper.getInstance().setCityCode("330100");
    }

    private WebActivityForHome open(Intent extras) {
        // The default webInfo is put first and the given extras are merged after it, so a webInfo
        // in the extras overrides it.
        Intent intent = new Intent(SoftApplication.softApplication, WebActivityForHome.class)
                .putExtra("webInfo", SoftApplication.softApplication.getAppInfo().yijiabaoAddress + "/page");
        intent.putExtras(extras);
        SDKInitUtil.initBaiduLocationSDK(SoftApplication.softApplication);
        web = Robolectric.buildActivity(WebActivityForHome.class, intent).setup().get();
        webView = web.findViewById(R.id.webview);
        return web;
    }

    /**
     * Removes the intent it returns from the queue, so each call consumes one started activity.
     */
    private Intent next() {
        return shadowOf(web).getNextStartedActivity();
    }

    /**
     * Writes a 20x20 PNG into the activity's external pictures directory so a real file Uri can be
     * returned as a picked image.
     */
    private File picture() throws Exception {
        File file = new File(web.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "chosen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void aPageOpensWithItsTitleBarTitleAndErrorView() throws Exception {
        // ifNavigation "0" shows the title bar and isRefresh 1 turns pull-to-refresh off; the
        // later open() with no extras gives a hidden title bar and refresh turned on.
        open(new Intent().putExtra("ifNavigation", "0").putExtra("isRefresh", 1));
        assertEquals(View.VISIBLE, web.findViewById(R.id.rl_title).getVisibility());
        assertFalse(web.<HomeFragmentMyRefresh>findViewById(R.id.smartLayout).isEnableRefresh());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "我的订单");
        assertEquals("我的订单", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());

        // A load error hides the WebView and shows the empty view. Its retry button reloads
        // exactly once and shows the WebView again, and its back button finishes the activity.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", OTHER);
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.ll_emputyView).getVisibility());
        int reloads = shadowOf(webView).getReloadInvocations();
        web.findViewById(R.id.button_emptyNewwork_again).performClick();
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());
        assertEquals(View.VISIBLE, webView.getVisibility());
        web.findViewById(R.id.button_emptyNewwork_back).performClick();
        assertTrue(web.isFinishing());

        open(new Intent());
        assertEquals(View.GONE, web.findViewById(R.id.rl_title).getVisibility());
        assertTrue(web.<HomeFragmentMyRefresh>findViewById(R.id.smartLayout).isEnableRefresh());
        // The obj4H5 bridge is added for a page under the app's own address and left out when
        // webInfo is the outside OTHER address.
        assertTrue(shadowOf(webView).getJavascriptInterface("obj4H5") != null);
        open(new Intent().putExtra("webInfo", OTHER));
        assertNull(shadowOf(webView).getJavascriptInterface("obj4H5"));
    }

    @Test
    public void theSessionGoesToThePageByCookies() throws Exception {
        loggedIn();
        open(new Intent());
        // Cookies are read for shopMallAddress, not for the page address, and must carry the
        // token, account id, organisation id, city code and URL-encoded user name.
        String shop = SoftApplication.softApplication.getAppInfo().shopMallAddress;
        String cookies = CookieManager.getInstance().getCookie(shop);
        assertTrue(cookies, cookies.contains("ACCESS_TOKEN=token-me"));
        assertTrue(cookies, cookies.contains("accountid=" + SharedPrefHelper.getInstance().getAccountId()));
        assertTrue(cookies, cookies.contains("organId=1002"));
        assertTrue(cookies, cookies.contains("cityCode=330100"));
        assertTrue(cookies, cookies.contains("name=" + java.net.URLEncoder.encode("张医生", "UTF-8")));

        // After the user is dropped, the page's loadNewWebView call rewrites the cookies with an
        // empty accountid; passTime(0) lets posted work run before the check.
        SoftApplication.softApplication.setUserInfo(null);
        bridge(webView, "loadNewWebView");
        passTime(0);
        assertTrue(CookieManager.getInstance().getCookie(shop).contains("accountid=;"));
    }

    @Test
    public void linksDialCloseLogInAndHandOnToPaymentApps() throws Exception {
        open(new Intent());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4000000000"));
        assertEquals(Uri.parse("tel:4000000000"), next().getData());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepay=1");
        assertEquals("weixin", next().getData().getScheme());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp"));
        assertEquals("alipays", next().getData().getScheme());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "oasis://login"));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // Once Robolectric checks that started activities resolve, no WeChat activity is found, so
        // the weixin link ends in the install-WeChat toast instead.
        shadowOf(SoftApplication.softApplication).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepay=2"));
        assertEquals("您还未安装微信，请安装微信后再调用此功能", ShadowToast.getTextOfLatestToast());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "oasis://back");
        assertTrue(web.isFinishing());
    }

    @Test
    public void backAsksThePageThenHistoryThenCloses() throws Exception {
        open(new Intent());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back first asks the page through javascript:backButtonClicked(), and the callback value
        // decides the outcome. "false" keeps the page open. "null" with history goes back one
        // step. "true" with no history finishes the activity.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("javascript:backButtonClicked()", shadowOf(webView).getLastEvaluatedJavascript());
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertFalse(web.isFinishing());
        shadowOf(webView).setCanGoBack(true);
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertTrue(web.isFinishing());

        // An earlier TestActivity is built first so there is another activity to close. Back with
        // isBackHome "1", and the close button with no extras, each finish that activity as well
        // as the page.
        Activity other = Robolectric.buildActivity(TestActivity.class).setup().get();
        open(new Intent().putExtra("isBackHome", "1"));
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(other.isFinishing());
        assertTrue(web.isFinishing());

        Activity another = Robolectric.buildActivity(TestActivity.class).setup().get();
        open(new Intent());
        web.findViewById(R.id.tv_close_webActivityForHome).performClick();
        assertTrue(another.isFinishing());
        assertTrue(web.isFinishing());
    }

    @Test
    public void theBridgeAnswersThePage() throws Exception {
        loggedIn();
        open(new Intent());
        // UI effects of bridge calls are checked only after passTime(0) lets posted work run.
        bridge(webView, "oasisshowtoast", "{\"message\":\"已保存\"}");
        passTime(0);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        String app = SoftApplication.softApplication.getAppInfo().yijiabaoAddress;
        // With islogin "1", openwebviewForToken appends ?token= only to links under
        // yijiabaoAddress; the outside link is passed on unchanged.
        bridge(webView, "openwebviewForToken", "{\"linkurl\":\"" + app + "/orders\",\"islogin\":\"1\"}");
        assertEquals(app + "/orders?token=token-me", next().getStringExtra("webInfo"));
        bridge(webView, "openwebviewForToken", "{\"linkurl\":\"https://portal.example/orders\",\"islogin\":\"1\"}");
        assertEquals("https://portal.example/orders", next().getStringExtra("webInfo"));
        // With no user, openwebview for a link that needs login starts LoginActivity for a result.
        // Once a session exists again, RESULT_OK makes the page load applogin with the stored
        // account id.
        SoftApplication.softApplication.setUserInfo(null);
        bridge(webView, "openwebview", "{\"linkurl\":\"https://portal.example/cart\",\"islogin\":\"1\"}");
        Intent login = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        loggedIn();
        shadowOf(web).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals("javascript:applogin ('" + SharedPrefHelper.getInstance().getAccountId() + "')",
                shadowOf(webView).getLastLoadedUrl());

        // A six-digit #FF0000 becomes the status bar color. The later calls, a three-digit color
        // and navigationTextColor "1", leave the light status bar flag cleared.
        bridge(webView, "setStatusBar", "{\"navigationColor\":\"#FF0000\",\"navigationTextColor\":\"0\"}");
        passTime(0);
        assertEquals(Color.RED, web.getWindow().getStatusBarColor());
        bridge(webView, "setStatusBar", "{\"navigationColor\":\"#F00\"}");
        passTime(0);
        bridge(webView, "setStatusBar", "{\"navigationTextColor\":\"1\"}");
        passTime(0);
        assertEquals(0, web.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // setWebview with navigation "1" shows the hidden title bar.
        bridge(webView, "setWebview", "{\"navigation\":\"1\"}");
        passTime(0);
        assertEquals(View.VISIBLE, web.findViewById(R.id.rl_title).getVisibility());

        // getOrganInformation and getPosition return JSON strings straight to the page. With GPS
        // and network providers both off, getPosition returns "{}" and posts a dialog asking for
        // location to be turned on. With GPS on, it answers longitude 116.403875.
        assertEquals("星河示例诊所", JSON.parseObject((String) bridge(webView, "getOrganInformation")).getString("organName"));
        LocationManager manager = (LocationManager) web.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals("{}", bridge(webView, "getPosition"));
        passTime(0);
        assertEquals("打开定位开关", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView2)).getText().toString());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals("116.403875", JSON.parseObject((String) bridge(webView, "getPosition")).getString("longitude"));
        // getCityPosition returns null for a city it cannot place and coordinates for a known one.
        // Repeating the unknown query after a hit shows that the earlier answer is not reused.
        assertNull(bridge(webView, "getCityPosition", "{\"city\":\"纽约\"}"));
        JSONObject city = JSON.parseObject((String) bridge(webView, "getCityPosition", "{\"city\":\"杭州\"}"));
        assertEquals(120.1551, city.getDoubleValue("longitude"), 0.001);
        assertNull(bridge(webView, "getCityPosition", "{\"city\":\"纽约\"}"));

        // getVerification opens ScanCodeActivity. applyImmediately ends the page with result code
        // 88 and puts the desc field in the result intent.
        bridge(webView, "getVerification");
        assertEquals(ScanCodeActivity.class.getName(), next().getComponent().getClassName());
        bridge(webView, "applyImmediately", "{\"id\":\"7\",\"desc\":\"会诊\",\"expect_time\":\"明天\"}");
        assertEquals(88, shadowOf(web).getResultCode());
        assertEquals("会诊", shadowOf(web).getResultIntent().getStringExtra("desc"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void pagesGetPicturesFromTheirFileInputAndGetImage() throws Exception {
        open(new Intent());
        shadowOf(SoftApplication.softApplication).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One-element arrays let the lambdas store the chosen Uris.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> input = value -> chosen[0] = value;
        // For a file input, the chooser dialog's textView3 starts ACTION_PICK and hands the picked
        // data Uri back. textView4 starts a camera capture whose EXTRA_OUTPUT Uri is returned even
        // though the result intent carries no data.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, input, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.textView3).performClick();
        Intent album = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri file = Uri.fromFile(picture());
        shadowOf(web).receiveResult(album, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, input, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.textView4).performClick();
        Intent camera = shadowOf(web).getNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), chosen[0][0]);
        Uri[] single = new Uri[1];
        // The older single-Uri openFileChooser path goes through the same dialog and also gets the
        // camera's EXTRA_OUTPUT Uri, here with a null result intent.
        shadowOf(webView).getWebChromeClient().openFileChooser(value -> single[0] = value, "image/*", "camera");
        ShadowDialog.getLatestDialog().findViewById(R.id.textView4).performClick();
        camera = shadowOf(web).getNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), single[0]);

        // getImage opens the same dialog; after a picture is picked, the page's setImage receives
        // JSON carrying the requested type and a url longer than 20 characters.
        bridge(webView, "getImage", "{\"type\":\"head\"}");
        passTime(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.textView3).performClick();
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
        passTime(0);
        String call = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(call, call.startsWith("javascript:setImage('"));
        JSONObject handed = JSON.parseObject(call.substring("javascript:setImage('".length(), call.length() - 2));
        assertEquals("head", handed.getString("type"));
        assertTrue(handed.getString("url").length() > 20);

        // A cancelled pick still answers the page, with an empty url and an empty second argument.
        bridge(webView, "getImage", "{\"type\":\"head\"}");
        passTime(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.textView3).performClick();
        Intent cancelled = shadowOf(web).getNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
        passTime(0);
        assertEquals("javascript:setImage('{\"type\":\"head\",\"url\":\"\"}','')", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void paymentIsNeverPaidHere() throws Exception {
        // PayTask answers every pay call with resultStatus 6001, so status "0" with paymsg ends in
        // the cancelled toast, and status "1" ends in the install-WeChat toast. When obligationUrl
        // is present, the cancellation instead finishes the page and opens that address.
        open(new Intent());
        bridge(webView, "unifiedPayment", "{\"status\":\"0\",\"paymsg\":\"order\"}");
        waitUntil(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        bridge(webView, "unifiedPayment", "{\"status\":\"1\",\"wxmsg\":\"{}\"}");
        passTime(0);
        assertEquals("您还未安装微信，请安装微信后再调用此功能", ShadowToast.getTextOfLatestToast());

        bridge(webView, "unifiedPayment", "{\"status\":\"0\",\"paymsg\":\"order\",\"obligationUrl\":\"https://portal.example/unpaid\"}");
        waitUntil(() -> web.isFinishing());
        assertEquals("https://portal.example/unpaid", next().getStringExtra("webInfo"));
    }
}
