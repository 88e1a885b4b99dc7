/*
 * Hosts the app's home web page inside a pull-to-refresh layout and exposes native features to the
 * page through a JavaScript bridge named obj4H5. setUrl must run before dealLogicAfterInitView,
 * because initView reads webInfo. initView configures the refresh layout and then syncs login
 * cookies, which also loads webInfo. Each time the fragment is shown again, it refreshes clinic
 * data, reapplies the saved status bar color, rewrites cookies and reloads the page. WebView calls
 * bridge methods on a background thread, so most of them post their UI work through runOnUiThread.
 * EventBus registration starts after view setup and ends in onDestroy.
 */
package com.lanrovel.yijiabao.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.comment.oasismedical.util.StringUtil;
import com.lanrovel.yijiabao.utils.ToastUtil;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.base.bean.activity.WebActivityForHome;
import com.lanrovel.yijiabao.base.imagepick.ImagePickHelper;
import com.lanrovel.yijiabao.framework.activity.BaseFragment;
import com.lanrovel.yijiabao.framework.activity.MainActivity;
import com.lanrovel.yijiabao.framework.bean.OrganBean;
import com.lanrovel.yijiabao.framework.fragment.BaseWebFragment;
import com.lanrovel.yijiabao.network.netmanager.common.BaseNetResponse;
import com.lanrovel.yijiabao.network.netmanager.common.NetExecutor;
import com.lanrovel.yijiabao.network.netmanager.common.NetMethod;
import com.lanrovel.yijiabao.network.netmanager.common.NetResponseListener;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.lanrovel.yijiabao.utils.DisplayUtil;
import com.lanrovel.yijiabao.utils.GsonUtil;
import com.lanrovel.yijiabao.utils.LocalCacheUtils;
import com.lanrovel.yijiabao.utils.StatusBarUtil;
import com.lanrovel.yijiabao.widget.HomeFragmentMyRefresh;
import com.lanrovel.yijiabao.widget.InnerHeaderHomeFragmentScrollView;
import com.lanrovel.yijiabao.widget.WebView4ScrollView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @Description: 首页-Fragment
 */
public class WebFragmentForHome extends BaseWebFragment implements InnerHeaderHomeFragmentScrollView.ScrollViewListener {
    private static String WEBINFO = "webInfo";//web地址
    /**
     * Time of the last back press that showed the exit prompt; starting at 0 makes the first press
     * always prompt instead of exiting.
     */
    private long exitTime = 0;
    /**
     * Page URL; it must be set through setUrl before initView runs, since initView calls contains
     * on it and syncCookie loads it.
     */
    private String webInfo;//web地址

    private HomeFragmentMyRefresh customMyRefresh;
    private ImagePickHelper imagePickHelper;
    private ImageView xlistview_header_arrow;
    /**
     * Set to true only by the choose_organ_work event handler.
     */
    private boolean isReload = false;
    /**
     * Last status bar color string accepted from the page's setStatusBar call; onHiddenChanged
     * reapplies it when the fragment becomes visible again.
     */
    private String navigationColor;

    /**
     * URL the login cookies are stored under; it is read in initView, before the first syncCookie
     * call needs it.
     */
    String shopMallAddressInfo;


    //========初始化======

    @Override
    protected void dealLogicAfterInitView() {
        // Created before the bridge is registered, because getImage and the activity and
        // permission result callbacks all use this helper.
        imagePickHelper = new ImagePickHelper(getActivity());
        initView();
        // Registration lets setWebViewReload receive choose_organ_work events; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        Log.i("zhuds", "========WebFragmentForHome=======webInfo======" + webInfo);
        if (webView != null) {
            // Asks the page to run its backRefreshUI function; onResume repeats the same call.
            webView.loadUrl("javascript:backRefreshUI ()");
        }
    }

    /**
     * Keeps the URL locally for initView and cookie sync, and also hands it to the base fragment.
     */
    public void setUrl(String webInfo) {
        this.webInfo = webInfo;
        setWebUrl(webInfo);
    }

    public void initView() {
        // Page scripts reach the inner bridge object under the name obj4H5, for example
        // obj4H5.back().
        webView.addJavascriptInterface(new Obj4H5(getActivity()), "obj4H5");
        xlistview_header_arrow = view.findViewById(R.id.loading_image_xuanzhun_img);
        customMyRefresh = view.findViewById(R.id.smartLayout);
        customMyRefresh.setDragRate(0.5f);
        customMyRefresh.setEnableHeaderTranslationContent(true);
        customMyRefresh.setHeaderMaxDragRate(4.0f);

        shopMallAddressInfo = softApplication.getAppInfo().shopMallAddress;
        // Pull-to-refresh is on only for URLs containing "/homePage/work", for example
        // ".../homePage/work?tab=1"; any other page starts with it off. The page can later turn it
        // off through setWebview.
        if (webInfo.contains("/homePage/work")) {
            customMyRefresh.setEnableRefresh(true);
        } else {
            customMyRefresh.setEnableRefresh(false);
        }
        customMyRefresh.setEnableOverScrollBounce(false);
        // On a pull, the header image starts spinning and the refresh finishes at once. The page
        // is then reloaded, with cookies rewritten first, but only if the network is available.
        customMyRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //网络请求
                Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_xuanzhuan);
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                // The check runs after setInterpolator has already used the animation, so it only
                // guards the startAnimation call.
                if (operatingAnim != null) {
                    xlistview_header_arrow.startAnimation(operatingAnim);
                }

                // The argument is a delay in milliseconds, so the header closes almost immediately
                // while the page reload carries on by itself.
                customMyRefresh.finishRefresh(1);
                customMyRefresh.setEnableRefresh(true);

                // Without a network, nothing is reloaded and the current page stays as it is.
                if (BaseFragment.isNetworkAvailable(getActivity())) {
                    syncUserCookie();
                    loadNew();
                }
            }
        });


        // webView is taken from the layout here and told about the refresh layout that wraps it.
        webView = view.findViewById(R.id.webview);
        webView.setViewGroup(customMyRefresh);

        // When a user is logged in, this writes the cookies and loads webInfo through syncCookie.
        syncUserCookie();
    }


    /**
     * Reloads the current page, makes the WebView visible and hides the base fragment's empty
     * view, so an earlier error state is cleared.
     */
    private void loadNew() {
        Log.i("zhuds", "loadNew ++++++");
        webView.reload();
        webView.setVisibility(View.VISIBLE);
        hideEmputyViewforWeb();
    }

    /**
     * With a logged-in user, cookies are written and the page is loaded. Without one, only
     * pre-Lollipop devices get a cookie sync, and no URL is loaded on this path.
     */
    private void syncUserCookie() {
        if (softApplication.getUserInfo() != null) {
            syncCookie();
            Log.i("首页", "----accountid--" + "首页" + "---" + softApplication.getUserInfo().accountid + "设置1");
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getActivity()).sync();
        }
        Log.i("zhuds", "=========HomeFragment====webInfo======" + webInfo);
    }


    /**
     * Writes seven cookies for shopMallAddressInfo, each with Max_Age=3600 and path=/. It then
     * persists them, loads webInfo, and returns true when the cookie manager reports a non-empty
     * cookie string for that URL. The user info must not be null, because its fields are read
     * directly.
     */
    public boolean syncCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(shopMallAddressInfo, "accountid=" + SoftApplication.softApplication.getUserInfo().staffId + ";Max_Age=3600;path=/;domain=medapp.example");
        cookieManager.setCookie(shopMallAddressInfo, "AccountType=" + SoftApplication.softApplication.getUserInfo().atAccountType + ";Max_Age=3600;path=/;domain=medapp.example");
        cookieManager.setCookie(shopMallAddressInfo, "Authorization=" + SharedPrefHelper.getInstance().getUserToken() + ";Max_Age=3600;path=/;domain=medapp.example");
        cookieManager.setCookie(shopMallAddressInfo, "mobile=" + SoftApplication.softApplication.getUserInfo().phone + ";Max_Age=3600;path=/;domain=medapp.example");
        cookieManager.setCookie(shopMallAddressInfo, "organId=" + SharedPrefHelper.getInstance().getOrganId() + ";Max_Age=3600;path=/;domain=medapp.example");
        cookieManager.setCookie(shopMallAddressInfo, "userName=" + SoftApplication.softApplication.getUserInfo().userName + ";Max_Age=3600;path=/;domain=medapp.example");
        cookieManager.setCookie(shopMallAddressInfo, "staffType=" + SoftApplication.softApplication.getUserInfo().staffType + ";Max_Age=3600;path=/;domain=medapp.example");

        // The cookies are read back before they are persisted; this value is used only for the
        // return result.
        String cookies = cookieManager.getCookie(shopMallAddressInfo);
        // On old devices, CookieSyncManager must be created before getInstance can be used below,
        // so sync runs twice there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getActivity()).sync();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
        // The page loads only after the cookies are set, so its first request already carries
        // them.
        webView.loadUrl(webInfo);
        return !TextUtils.isEmpty(cookies);
    }


    /**
     * 获取诊所信息
     */
    private void getOrganNet() {
        // Sends a GET request to the clinic query endpoint and parses the body into OrganBean. A
        // code of 0 with a non-empty data list updates the common clinic headers; any other code
        // shows the server's message.
        String url = SoftApplication.softApplication.getAppInfo().yijiabaoSrevice + "/personnel/clinic/clin-clinic/queryClinics";
        try {
            NetExecutor.getInstance().formRequest(NetMethod.GET, url, null,
                    null, 0, "", null, new NetResponseListener() {

                        @Override
                        public void onNetResponse(BaseNetResponse response) {
                            final FragmentActivity activity = getActivity();
                            // The response can arrive after the fragment has detached; it is then
                            // ignored, so there is no null Activity for the toast.
                            if (activity == null) {
                                return;
                            }
                            if (response != null && response.getExtra() != null) {
                                // The response body is taken as the raw JSON string in the extra
                                // field.
                                String json = (String) response.getExtra();
                                OrganBean organBean = GsonUtil.getGsonInfo().fromJson(json, OrganBean.class);
                                if (organBean.code == 0) {
                                    if (organBean.data != null) {
                                        List<OrganBean.DataBean> list = organBean.data;
                                        // Only the presence of clinics matters here; the list
                                        // contents are not read.
                                        if (list != null && list.size() > 0) {
                                            LocalCacheUtils.setCommonHeadersClinic();
                                        }
                                    }
                                } else {
                                    ToastUtil.showToast(activity, organBean.message);
                                }
                            }
                        }

                        @Override
                        public void onNetError(BaseNetResponse response) {
                            final FragmentActivity activity = getActivity();
                            if (activity == null){
                                return;
                            }
                            // Every network error shows the same generic server error toast.
                            Toast.makeText(activity, "服务器异常", Toast.LENGTH_SHORT).show();
                        }

                    });
        } catch (Exception e) {
            // Catches exceptions thrown while the request is being built or sent, not failures
            // reported later to the listener.
            e.printStackTrace();
        }
    }


    /**
     * Shows a confirmation dialog for the given number. Confirming opens the dialer with the
     * number filled in through ACTION_DIAL, which does not place the call. With a null or empty
     * number, the call button only closes the dialog.
     */
    public void showCallPhoneDialog(final String phone) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_call_phone);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int width = DisplayUtil.getScreenWidth(getActivity());//获取屏幕宽度
        // Multiplying before dividing keeps integer rounding small: a width of 1079 gives 5*1079/6
        // = 899, while 5*(1079/6) would give 895.
        lp.width = 5 * width / 6; //宽度为屏幕5/6
        dialogWindow.setAttributes(lp);

        TextView btn_cancel = dialog.findViewById(R.id.textView3);//取消按钮
        TextView textView1 = dialog.findViewById(R.id.textView1);//电话内容
        textView1.setText("您确定要拨打 " + phone + " 吗？");

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView btn_call = dialog.findViewById(R.id.textView4);//拨打按钮
        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    if (!StringUtil.isNullOrEmpty(phone)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }


    @Override
    public void onScrollChanged(InnerHeaderHomeFragmentScrollView scrollView, int x, int y, int oldx,
                                int oldy) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        // The page's backRefreshUI runs each time the fragment resumes, before the base resume
        // logic.
        if (webView != null) {
            webView.loadUrl("javascript:backRefreshUI ()");
        }
        super.onResume();
        Log.i("zhuds", "====WebFragmentForHome====onResume=====");
    }

    //所有节点进入都会走进这个方法
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("zhuds", "====onHiddenChanged=========" + hidden);
        if (!hidden) {
            getOrganNet();

            if (navigationColor != null) {//离开在回来刷新
                StatusBarUtil.setStatusBarColor(getActivity(), Color.parseColor(navigationColor));
            }

            // Posts with the tag choose_organ_home; this class itself subscribes only to
            // choose_organ_work.
            EventBus.getDefault().post("choose_organ_home", "choose_organ_home");
            //所有节点跳转都会到达这里，所以这里面给webView加载一次cookie
            syncUserCookie();
            // When a user is logged in, syncUserCookie has already called loadUrl, so this reload
            // follows that load.
            webView.reload();
        }
    }

    @Override
    public String FragmentTAG() {
        return "WebFragmentForHome";
    }

    // ====按键事件===
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one step back in web history first. Only when no history is left does it fall
        // through to the double-press exit check. Every path returns false, so the key is never
        // reported as consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                exit();
            }
        }
        return false;
    }


    public void exit() {
        // Two presses within 2000 ms exit the app. For example, a press at t=10000 with exitTime 0
        // shows the prompt and stores 10000; a press at t=11500 differs by 1500 and exits.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showToast("再按一次退出");
            exitTime = System.currentTimeMillis();
        } else {
            try {
                // Closes every Activity in the shared list, skipping null entries, before
                // finishing this host.
                for (Activity activity : SoftApplication.unDestroyActivityList) {
                    if (activity != null)
                        activity.finish();
                }
                // Clearing after the loop, rather than during it, avoids changing the list while
                // it is being iterated.
                SoftApplication.unDestroyActivityList.clear();
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fired by events posted with the tag choose_organ_work; the string payload is not used.
     */
    @Subscriber(tag = "choose_organ_work")
    public void setWebViewReload(String s) {
        isReload = true;
        Log.i("zhuds", "===========setWebViewReload===========");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All results are forwarded, so the helper can pick out its own camera or gallery results.
        imagePickHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0x1001 is passed on to the image helper.
        if (requestCode == 0x1001) {
            imagePickHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //===内部类===
    class Obj4H5 {
        private Context activity;
        private String islogin;

        /**
         * The context passed in is kept; the bridge methods reach the host through the fragment's
         * getActivity instead.
         */
        public Obj4H5(Context activity) {
            this.activity = activity;
        }

        /**
         * h5调用原生返回
         */
        @JavascriptInterface
        public void back() {
            // Runs on the UI thread because WebView methods called from the bridge thread must be
            // moved there. With no web history left, it finishes the host Activity instead.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        FragmentActivity  mActivity = getActivity();
                        if (mActivity != null)
                            mActivity.finish();
                    }
                }
            });
        }

        //====原生代码跳转web=====
        @JavascriptInterface
        public void openwebview(String s) {
            // Expects JSON with a required linkurl; if it is missing, the JSONException is logged
            // and nothing opens. ifNavigation defaults to "0" and isRefresh to 0. For example,
            // {"linkurl":"u","isRefresh":1} opens WebActivityForHome with "u", "0" and 1.
            Log.i("zhuds", "======openwebview====WebFragmentForHome==" + s);
            try {
                JSONObject json = new JSONObject(s);
                String linkurl = json.getString("linkurl");//url
                String ifNavigation = "0";//是否显示导航栏
                // Key presence is tested by a substring search of the raw text. If the word
                // appears but is not a key, getString throws and the whole call is abandoned.
                if (s.contains("ifNavigation")) {
                    ifNavigation = json.getString("ifNavigation");
                }

                int isRefresh = 0;
                if (s.contains("isRefresh")) {
                    isRefresh = json.getInt("isRefresh");
                }
                Intent intent = new Intent(getActivity(), WebActivityForHome.class);
                intent.putExtra("webInfo", linkurl);
                intent.putExtra("ifNavigation", ifNavigation);
                intent.putExtra("isRefresh", isRefresh);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //====h5设置页面导航与下拉刷新=====
        @JavascriptInterface
        public void setWebview(final String param) {
            // The parameter is parsed on the UI thread because the refresh layout is changed
            // there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(param);
                        Log.d("zhuds", "=======setWebview======" + param);
                        String navigation;
                        // Both navigation branches are empty, so a navigation value has no effect
                        // here.
                        if (param.contains("navigation")) {//开关自定义导航
                            navigation = json.getString("navigation"); //0 是隐藏 1 显示
                            if (navigation.equals("1")) {

                            } else if (navigation.equals("0")) {

                            }
                        }
                        String refresh = "0";
                        if (param.contains("refresh")) {//下拉刷新
                            refresh = json.getString("refresh");
                            // Only "0" has an effect: it turns pull-to-refresh off and over-scroll
                            // bounce on. Any other value leaves the layout as it is.
                            if (refresh.equals("0")) {
                                customMyRefresh.setEnableRefresh(false);
                                customMyRefresh.setEnableOverScrollBounce(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * h5添加分享功能
         * shareUrl:              分享url
         * shareTitle:            分享title
         * shareContent:          分享内容
         * shareImage:            分享图标
         */
        @JavascriptInterface
        public void oasisshare(String param) {
            // All four keys are required; if any is missing, nothing is shared. The image is
            // passed before the content, unlike the order of the keys.
            try {
                JSONObject json = new JSONObject(param);
                String shareUrl = json.getString("shareurl");
                String shareTitle = json.getString("sharetitle");
                String shareContent = json.getString("sharecontent");
                String shareImage = json.getString("shareimage");
                shareMethod(shareUrl, shareTitle, shareImage, shareContent);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * h5添加finish功能
         */
        @JavascriptInterface
        public void oasisfinish() {
            // Only steps back in web history; unlike back, it does nothing when no history is
            // left.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });
        }

        /**
         * h5添加showtoast功能
         *
         * @param messages
         */
        @JavascriptInterface
        public void oasisshowtoast(String messages) {
            // Expects {"message": "..."}; parsing stays on the bridge thread and only the toast is
            // posted to the UI thread.
            try {
                JSONObject json = new JSONObject(messages);
                final String message = json.getString("message");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(message);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * h5添加loadNewWebView功能
         */
        @JavascriptInterface
        public void loadNewWebView() {
            // Posted to the UI thread because loadNew calls WebView and view methods.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadNew();
                }
            });
        }

        /**
         * h5添加状态栏功能
         */
        @JavascriptInterface
        public void setStatusBar(final String param) {
            // Does nothing unless the host MainActivity's current tag is "PROCURE_TAG".
            // navigationColor must be a form Color.parseColor accepts, such as "#FF8800". An
            // invalid color throws IllegalArgumentException before it is saved, so the previous
            // saved color stays.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("zhuds", "========setStatusBar==========" + param);
                    JSONObject json = null;
                    try {

                        String currTag = ((MainActivity) getActivity()).mCurrentTag;
                        if (currTag.equals("PROCURE_TAG")) {
                            json = new JSONObject(param);

                            String navigationColor = "";
                            if (param.contains("navigationColor")) {//状态栏颜色
                                navigationColor = json.getString("navigationColor");

                                StatusBarUtil.setStatusBarColor(getActivity(), Color.parseColor(navigationColor));
                                // Saved in the fragment's field rather than the local one, so
                                // onHiddenChanged can reapply it.
                                WebFragmentForHome.this.navigationColor = navigationColor;
                            }

                            String navigationTextColor;//状态栏文字颜色
                            if (param.contains("navigationTextColor")) {
                                navigationTextColor = json.getString("navigationTextColor");
                                // "1" asks for a non-dark status bar theme and "0" for a dark one;
                                // any other value changes nothing.
                                if (navigationTextColor.equals("1")) {
                                    StatusBarUtil.setStatusBarDarkTheme(getActivity(), false);
                                } else if (navigationTextColor.equals("0")) {
                                    StatusBarUtil.setStatusBarDarkTheme(getActivity(), true);
                                }
                            }
                        }
                    } catch (JSONException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

            });
        }

        /**
         * h5获取当前诊所信息
         */
        @JavascriptInterface
        public String getOrganInformation() {
            // Returns a JSON string whose key names differ from the preference names: the account
            // name goes under userName and organ days under organTime. org.json's put with a null
            // value removes the key, so an unset preference is left out. Returns null if building
            // the JSON fails.
            try {
                String organHead = SharedPrefHelper.getInstance().getOrganHead();
                String organName = SharedPrefHelper.getInstance().getOrganName();
                String accountName = SharedPrefHelper.getInstance().getAccountName();
                String organDays = SharedPrefHelper.getInstance().getOrganDays();

                JSONObject json = new JSONObject();
                json.put("organHead", organHead);
                json.put("organName", organName);
                json.put("userName", accountName);
                json.put("organTime", organDays);
                String jsonString = json.toString();
                Log.i("zhuds", "=====getOrganInformation========" + jsonString);
                return jsonString;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        //        获取当前城市经纬度
        @JavascriptInterface
        public String getPosition() {
            // Returns a JSON string with longitude and latitude as stored strings, or an empty
            // string if building it fails.
            JSONObject json = new JSONObject();
            try {
                String latitude = SharedPrefHelper.getInstance().getLatitude();
                String longitude = SharedPrefHelper.getInstance().getLongitude();

                json.put("longitude", longitude);
                json.put("latitude", latitude);
                String jsonString = json.toString();
                Log.i("zhuds", "=======城市经纬度===wk==f===" + jsonString);
                return jsonString;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }


        @JavascriptInterface
        public void getVerification() {
            try {
                // Opens the scan screen; any failure to start it is only logged.
                Intent intent = new Intent(getContext(), ScanCodeActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void getImage(final String json) {
            // The page's JSON is handed to the picker and sent back to the page with a "url" field
            // added.
            Log.i("zhuds", "getImage" + json);
            imagePickHelper.showSelectPictureDialog(getActivity(), json, new ImagePickHelper.CallBack() {
                @Override
                public void onResult(String url) {
                    // On success, {"id":3} with url "u" becomes
                    // setImage("{\"id\":3,\"url\":\"u\"}"). toJSONString on a String gives a
                    // quoted, escaped literal, so the object text reaches JavaScript as one string
                    // argument.
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
                    jsonObject.put("url", url);
                    // the JSON text is passed as an escaped JS string literal
                    final String js = "javascript:setImage(" + JSON.toJSONString(jsonObject.toJSONString()) + ")";
                    Log.i("zhuds", "------上传图片setImage:" + js);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // evaluateJavascript must run on the UI thread; the value it returns
                            // is ignored.
                            webView.evaluateJavascript(js, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {

                                }
                            });
                        }
                    });
                }

                @Override
                public void onFail() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure, the same JSON is sent back with an empty url, and
                            // setImage gets a second empty-string argument.
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
                            jsonObject.put("url", "");
                            final String js = "javascript:setImage(" + JSON.toJSONString(jsonObject.toJSONString()) + ",'')";

                            webView.evaluateJavascript(js, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {

                                }
                            });
                        }
                    });
                }
            });
        }
    }
}
