/*
 * Exercises the app's network paths under Robolectric: the logged-in splash flow that looks up the
 * account's organisations and routes to MainActivity or EnterOrganActivity, a NetExecutor request
 * to a MockServer address, a RequestMaker request parsed into a CityCodeResponse, and
 * OAuthInterceptor handling a 403 response. Tests that need the stub server call startServer() and
 * seed it with accounts, organisations or cities before the code under test runs. Asynchronous
 * results land in AtomicReference holders, and each test asserts only after waitUntil sees a
 * holder set.
 */
package com.lanrovel.yijiabao.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanrovel.yijiabao.AppTestBase;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.framework.activity.EnterOrganActivity;
import com.lanrovel.yijiabao.framework.activity.MainActivity;
import com.lanrovel.yijiabao.framework.network.HttpRequestAsyncTask;
import com.lanrovel.yijiabao.framework.network.RequestMaker;
import com.lanrovel.yijiabao.network.netmanager.common.BaseNetResponse;
import com.lanrovel.yijiabao.network.netmanager.common.NetExecutor;
import com.lanrovel.yijiabao.network.netmanager.common.NetMethod;
import com.lanrovel.yijiabao.network.netmanager.common.NetResponseListener;
import com.lanrovel.yijiabao.network.netmanager.interceptor.OAuthInterceptor;
import com.lanrovel.yijiabao.network.netmanager.mock.MockServer;
import com.lanrovel.yijiabao.response.CityCodeResponse;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.lanrovel.yijiabao.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.ApiServer;

public class NetworkLayerTest extends AppTestBase {

    /**
     * Seeds one account with a fixed token and the given number of organisations added under that
     * account's phone, then stores the session. Clearing the in-memory user before launch means
     * the phone check afterwards shows that launching SplashActivity set the user again.
     */
    private SplashActivity startLoggedIn(int organisations) throws Exception {
        startServer();
        ApiServer.Account account = server.addAccount("13800138000", "abc12345", "张医生");
        account.token = "token-1";
        for (int i = 0; i < organisations; i++) {
            server.addOrgan("诊所" + i, null, account.phone);
        }
        storeSession(account);
        SoftApplication.softApplication.setUserInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("13800138000", SoftApplication.softApplication.getUserInfo().phone);
        // Advances the clock by 1000 ms so the splash's delayed step can run, then waits until an
        // activity start is queued; callers read that queued intent from the returned splash.
        passTime(1000);
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    @Test
    public void loggedInStartWithOneOrganisationSelectsItAndOpensMain() throws Exception {
        SplashActivity splash = startLoggedIn(1);
        // With exactly one organisation the splash selects it without asking: its name is stored
        // and the account is marked as manager of an organisation that was added with this
        // account's phone.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("诊所0", SharedPrefHelper.getInstance().getOrganName());
        assertTrue(SharedPrefHelper.getInstance().isOrganManager());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInStartWithSeveralOrganisationsOpensTheChoice() throws Exception {
        SplashActivity splash = startLoggedIn(2);
        assertEquals(EnterOrganActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // With two organisations nothing is selected yet: the list is handed to
        // EnterOrganActivity's static dataBean and the stored organisation name stays empty.
        assertEquals(2, EnterOrganActivity.dataBean.size());
        assertEquals("", SharedPrefHelper.getInstance().getOrganName());
    }

    @Test
    public void mockServerAddressIsAnsweredLocally() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        // No startServer() call precedes this request, yet the listener receives the response body
        // as the extra. A network error would store "error ..." instead, which fails the equality
        // check rather than leaving the test waiting.
        NetExecutor.getInstance().formRequest(NetMethod.GET, MockServer.REQUEST_SPORTS_TYPES, null, null, 0, "", null,
                listener(body));
        waitUntil(() -> body.get() != null);
        assertEquals("{\"msg\":\" token无效\",\"code\":\"800\"}", body.get());
    }

    @Test
    public void requestMakerRequestComesBackParsed() throws Exception {
        startServer().addCity("杭州", "330100", "hangzhou", true, true);
        AtomicReference<CityCodeResponse> result = new AtomicReference<>();
        // onError leaves the holder unset, so only a parsed response with code "0" and the seeded
        // area code passes.
        SoftApplication.softApplication.requestNetWork(RequestMaker.getInstance().getCityCode("杭州市"),
                new HttpRequestAsyncTask.OnCompleteListener<CityCodeResponse>() {
                    @Override
                    public void onComplete(CityCodeResponse response, String resultString) {
                        result.set(response);
                    }

                    @Override
                    public void onError() {
                    }
                });
        waitUntil(() -> result.get() != null);
        assertEquals("0", result.get().code);
        assertEquals("330100", result.get().areacode);
    }

    @Test
    public void anErrorBodyWithoutCodeIsHandledByItsStatus() {
        // Runs once with a JSON body that has no code and once with an empty body. In both cases
        // intercept must report the response as handled and toast the message set on it, so the
        // status code drives the handling, not the body.
        for (String body : new String[]{"{\"msg\":\"无权访问\"}", ""}) {
            BaseNetResponse response = new BaseNetResponse().setStatusCode(403).setMessage("无权访问").setExtra(body);
            assertTrue(OAuthInterceptor.getInstance().intercept(response));
            assertEquals("无权访问", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Both callbacks write to the same holder, so a failed request still ends the wait; errors
     * carry an "error " prefix so they cannot be mistaken for a body.
     */
    private static NetResponseListener listener(AtomicReference<String> body) {
        return new NetResponseListener() {
            @Override
            public void onNetResponse(BaseNetResponse response) {
                body.set((String) response.getExtra());
            }

            @Override
            public void onNetError(BaseNetResponse response) {
                body.set("error " + response.getException());
            }
        };
    }
}
