/*
 * Drives the home tab of the main screen: location permission and the header, the city picker, the
 * search button and the home page's JavaScript bridge. openHome seeds three cities on the stub
 * server, the last with both flags false, initialises the location SDK, fakes a GPS fix and only
 * then opens the main screen on the work tab, so every test starts from a known place and city
 * list. The picker is a separate activity built from the intent the home tab starts, and the city
 * it chooses reaches the home header through shared preferences.
 */
package com.lanrovel.yijiabao.main;

import static com.lanrovel.yijiabao.main.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanrovel.yijiabao.AppTestBase;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.base.bean.activity.WebActivityForHome;
import com.lanrovel.yijiabao.framework.activity.MainActivity;
import com.lanrovel.yijiabao.framework.activity.SelectCityActivity;
import com.lanrovel.yijiabao.framework.bean.CityListBean;
import com.lanrovel.yijiabao.login.activity.LoginActivity;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.lanrovel.yijiabao.splash.SDKInitUtil;
import com.lanrovel.yijiabao.utils.NoDoubleClickUtils;
import com.lanrovel.yijiabao.widget.LetterIndexView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeFragmentTest extends AppTestBase {

    private MainActivity main;
    private View home;

    private void openHome(double latitude, double longitude) throws Exception {
        // The cities and the fake fix are in place before the main screen is built, so whatever
        // the home tab asks for on start already finds them.
        startServer();
        server.addCity("北京", "110100", "beijing", true, true);
        server.addCity("杭州", "330100", "hangzhou", true, true);
        server.addCity("拉萨", "540100", "lasa", false, false);
        SDKInitUtil.initBaiduLocationSDK(SoftApplication.softApplication);
        deviceIsAt(latitude, longitude);
        main = openMain();
        main.findViewById(R.id.tab_work).performClick();
        home = shown(main, "HOME_TAG").getView();
    }

    private static void deviceIsAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) SoftApplication.softApplication.getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled before the fix is simulated; the fix carries the current
        // time.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    /** Where the letter stands on the side bar. */
    private static float letterY(SelectCityActivity picker, char letter) {
        View bar = picker.findViewById(R.id.letterIndexView_select_city);
        // The bar is split into 26 equal bands from A to Z and the touch goes to the middle of a
        // band; for 'L', index 11, on a 520-pixel bar that is (11 + 0.5) * 520 / 26 = 230.
        return (letter - 'A' + 0.5f) * bar.getHeight() / 26f;
    }

    private String homeText() {
        return ((TextView) home.findViewById(R.id.tv_location)).getText().toString();
    }

    @Test
    public void theLocationBannerAsksAndTheHeaderShowsThePlace() throws Exception {
        openHome(31.2304, 121.4737);
        // This city is added only after the home tab is open; it is needed by the lookup that runs
        // once permission is granted below.
        server.addCity("上海", "310100", "shanghai", true, true);
        // Without location permission the banner is visible; its button opens a dialog whose
        // confirm requests coarse location.
        assertEquals(View.VISIBLE, home.findViewById(R.id.location_ll).getVisibility());
        home.findViewById(R.id.open_location).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // Granting in the shadow alone does not reach the screen, so the result callback is called
        // by hand with the activity's request code and a result of 0, which is PERMISSION_GRANTED.
        shadowOf(SoftApplication.softApplication).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        main.onRequestPermissionsResult(MainActivity.REQ_PERMISSION_CODE3,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{0});
        WebView page = home.findViewById(R.id.webView);
        // Once located, the page is told the city code through a javascript: URL, the header shows
        // the district, and preferences keep the city code, name and latitude as a string.
        waitUntil(() -> "javascript:app(310100)".equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals("黄浦区", homeText());
        assertEquals("310100", SharedPrefHelper.getInstance().getSelectCityCode());
        assertEquals("上海", SharedPrefHelper.getInstance().getSelectCityName());
        assertEquals("31.2304", SharedPrefHelper.getInstance().getLatitude());
    }

    @Test
    public void theCityPickerListsSearchesRefusesClosedCitiesAndUpdatesHome() throws Exception {
        openHome(30.2741, 120.1551);
        home.findViewById(R.id.ll_location).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), pick.getComponent().getClassName());
        SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.xlv_select_city);
        // Row 0 is not a city: after every filter in this test the first city sits at position 1,
        // so four rows means three cities here.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        // After the located city resolves, its code is stored as the location city, the picker
        // shows the name with its suffix, and the grid holds only the two cities seeded with both
        // flags true.
        passTime(1000);
        waitUntil(() -> "330100".equals(SharedPrefHelper.getInstance().getLocationCityCode()));
        assertEquals("杭州市", ((TextView) picker.findViewById(R.id.tv_location)).getText().toString());
        assertEquals(2, ((android.widget.GridView) picker.findViewById(R.id.gridView_select_city)).getAdapter().getCount());

        picker.<LetterIndexView>findViewById(R.id.letterIndexView_select_city).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letterY(picker, 'L'), 0));
        assertEquals("拉萨", ((CityListBean) list.getItemAtPosition(list.getSelectedItemPosition())).getAreaname());

        EditText search = picker.findViewById(R.id.edt_search_select);
        search.requestFocus();
        // Typing the pinyin prefix leaves the non-city row plus the one match, whose letter header
        // is L; clicking a city seeded as closed only raises a toast.
        search.setText("la");
        waitUntil(() -> list.getAdapter().getCount() == 2);
        View lasa = list.getAdapter().getView(1, null, list);
        assertEquals("拉萨", ((TextView) lasa.findViewById(R.id.tv_city_name)).getText().toString());
        assertEquals("L", ((TextView) lasa.findViewById(R.id.tv_letter)).getText().toString());
        lasa.findViewById(R.id.tv_city_name).performClick();
        assertEquals("暂未开通此城市", ShadowToast.getTextOfLatestToast());

        // Clearing the search restores all rows; choosing an open city finishes the picker, stores
        // its code and the home header shows the name as stored.
        search.setText("");
        waitUntil(() -> list.getAdapter().getCount() == 4);
        View beijing = list.getAdapter().getView(1, null, list);
        assertEquals("北京", ((TextView) beijing.findViewById(R.id.tv_city_name)).getText().toString());
        beijing.findViewById(R.id.tv_city_name).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("110100", SharedPrefHelper.getInstance().getSelectCityCode());
        assertEquals("北京", homeText());

        home.findViewById(R.id.ll_location).performClick();
        SelectCityActivity again = Robolectric.buildActivity(SelectCityActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // In a second picker the located-city row chooses that city directly, and the header shows
        // the short name without the suffix.
        again.findViewById(R.id.tv_location).performClick();
        assertEquals("330100", SharedPrefHelper.getInstance().getSelectCityCode());
        assertEquals("杭州", homeText());

        // A picker opened with flag 1 hands the choice back; a city without pinyin lists first.
        server.addCity("无拼音", "990100", null, true, false);
        SelectCityActivity chooser = Robolectric.buildActivity(SelectCityActivity.class,
                new Intent(main, SelectCityActivity.class).putExtra("flag", 1)).setup().get();
        ListView choices = chooser.findViewById(R.id.xlv_select_city);
        // The added city makes five rows and lists at position 1; with flag 1 the click puts its
        // code in the result under cityCode, while the stored selection keeps the earlier code.
        waitUntil(() -> choices.getAdapter().getCount() == 5);
        choices.getAdapter().getView(1, null, choices).findViewById(R.id.tv_city_name).performClick();
        assertEquals("990100", shadowOf(chooser).getResultIntent().getStringExtra("cityCode"));
        assertEquals("330100", SharedPrefHelper.getInstance().getSelectCityCode());
    }

    @Test
    public void searchAndTheHomeBridge() throws Exception {
        openHome(30.2741, 120.1551);
        // The search button opens the web screen on the hospital search page; the expected address
        // ends with a space, so the test pins that exact string.
        home.findViewById(R.id.search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivityForHome.class.getName(), search.getComponent().getClassName());
        assertEquals(SoftApplication.softApplication.getAppInfo().h_oasiapp_address + "hospital/searchPage ",
                search.getStringExtra("webInfo"));

        WebView page = home.findViewById(R.id.webView);
        // Each bridge call names a page handler and passes an optional JSON string; the asserts
        // read back its toast, its network answer and the stored latitude as JSON.
        bridge(page, "oasisshowtoast", "{\"message\":\"你好\"}");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        assertEquals(true, bridge(page, "isNet"));
        SharedPrefHelper.getInstance().setLatitude("30.2741");
        assertEquals("30.2741", JSON.parseObject((String) bridge(page, "getPosition")).getString("latitude"));

        String app = SoftApplication.softApplication.getAppInfo().yijiabaoAddress;
        // A link under the app's own address marked as needing login gets the session token
        // appended as a token query parameter.
        bridge(page, "openwebviewForToken", "{\"linkurl\":\"" + app + "/orders\",\"islogin\":\"1\"}");
        assertEquals(app + "/orders?token=token-me", shadowOf(main).getNextStartedActivity().getStringExtra("webInfo"));
        // Resetting the click guard lets this second open go through straight after the first.
        NoDoubleClickUtils.initLastClickTime();
        bridge(page, "openwebview", "{\"linkurl\":\"https://other.example/a\",\"islogin\":\"0\",\"ifNavigation\":\"1\"}");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("https://other.example/a", open.getStringExtra("webInfo"));
        assertEquals("1", open.getStringExtra("ifNavigation"));

        // The push request opens a page under the shop mall address; the home web view is also set
        // never to load mixed content.
        bridge(page, "h5PushApp", "{\"islogin\":\"1\",\"pushStr\":\"2\"}");
        assertEquals(SoftApplication.softApplication.getAppInfo().shopMallAddress + "hxim/#/index",
                shadowOf(main).getNextStartedActivity().getStringExtra("webInfo"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());

        // oasislogin opens the login screen, and once user info is cleared a link needing login
        // opens login instead of the page.
        bridge(page, "oasislogin");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        SoftApplication.softApplication.setUserInfo(null);
        bridge(page, "openwebview", "{\"linkurl\":\"" + app + "/orders\",\"islogin\":\"1\"}");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
