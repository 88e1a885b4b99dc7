/*
 * Hosts a configured WebView as the base for web screens, tying together page navigation, custom
 * URL schemes, file uploads and login cookies. setContentLayout inflates the layout, initWeb binds
 * the views and the network-error placeholder, initData applies WebView settings and installs both
 * clients, and the subclass's initWebView runs last. A page file input reaches the chrome client,
 * which parks the WebView callback in uploadMessage or uploadMessageAboveL, checks runtime
 * permissions and opens a pick dialog. The gallery or camera result returns through
 * onActivityResult, which hands the chosen Uris to that parked callback and clears it. Login state
 * reaches pages through cookies written by syncCookie or loadNew, and through a javascript
 * applogin call.
 */
package com.lanrovel.yijiabao.framework.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.baidu.mapapi.BMapManager;
import com.comment.oasismedical.util.StringUtil;
import com.lanrovel.yijiabao.utils.ToastUtil;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.login.activity.LoginActivity;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.lanrovel.yijiabao.utils.BuryingPointUtil;
import com.lanrovel.yijiabao.utils.DialogUtil;
import com.lanrovel.yijiabao.utils.DisplayUtil;
import com.lanrovel.yijiabao.utils.StatusBarUtil;
import com.lanrovel.yijiabao.widget.WebView4ScrollView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.simple.eventbus.EventBus;

/**
 * Abstract base: subclasses supply initWebView and may override shareMethod; everything else
 * drives the shared WebView held in the webView field.
 */
public abstract class BaseWebActivity extends BaseActivity {

    /**
     * Request code for the runtime permission request in checkPermission;
     * onRequestPermissionsResult reacts only to this value.
     */
    public static final int REQ_PERMISSION_CODE = 0x1001;
    /**
     * Two activity request codes: 1 for the camera capture, 10000 for the gallery pick.
     * onActivityResult routes uploads by these values.
     */
    private static final int CAMERA_RESULT_CODE = 1;
    private static final int GALLERY_RESULT_CODE = 10000;
    private static String SHAREIMAGEURL = "http://www.share.example/test/friend.png";
    public WebView4ScrollView webView;
    public LinearLayout rl_title;
    public LinearLayout ll_right;
    public FrameLayout fl_window;
    /**
     * Holds the request code of the latest onActivityResult call, whatever screen it came from.
     */
    public int currentcode;
    /**
     * Network-error placeholder inflated in initEmputyView and added over the page in initWeb.
     */
    protected View emputyView_net;
    public ImageView iv_right;
    Button tv_back;
    Button tv_refresh;
    Dialog permissionDialog = null;
    private WebSettings webSettings;
    private LinearLayout ll_emputyView;
    private LinearLayout ll_left;
    /**
     * Pending single-Uri file callback from the openFileChooser entry points; it must be answered
     * once, with a Uri or null, and is then set back to null.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending Uri-array callback from onShowFileChooser; like uploadMessage, it is answered once
     * and then cleared so a stale callback is never reused.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Target Uri for the camera photo, set in take; it also serves as the fallback result when a
     * capture returns no data.
     */
    private Uri imageUri;
    private TextView tv_title;
    private TextView tv_close_webActivityForHome;

    private String sharecontent;
    private String sharetitle;
    private String shareurl;
    private String shareimage;
    private String shopMallAddressInfo;
    /**
     * Absolute path of the latest camera file, recorded only on the FileProvider branch of take.
     */
    private String filePath;
    /**
     * Holds the last result of setEncode.
     */
    private String encode;

    @Override
    public void setContentLayout() {
        // Order matters: initWeb must find webView before initData configures it, and initWebView
        // runs after both so the subclass works with a fully set-up view and clients.
        setContentView(R.layout.activity_web_home);
        initWeb();
        initData();
        initWebView();
    }

    protected abstract void initWebView();

    /**
     * 初始化ＷＥＢ
     */
    private void initWeb() {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initEmputyView();
        FrameLayout frameLayout = findViewById(R.id.ll_all);
        // The error placeholder sits in the same frame as the page, so showEmputyView and
        // hideEmputyView only need to toggle its inner layout.
        frameLayout.addView(emputyView_net);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#ffffff"));
        // Cached shop-mall address; loadNew and syncCookie write every cookie against this URL.
        shopMallAddressInfo = softApplication.getAppInfo().shopMallAddress;
        EventBus.getDefault().register(this);
        iv_right = findViewById(R.id.iv_right);
        iv_right.setBackgroundResource(R.drawable.ic_share);
        rl_title = findViewById(R.id.rl_title);
        ll_left = findViewById(R.id.ll_left);
        ll_left.setOnClickListener(this);
        ll_right = findViewById(R.id.ll_right);
        tv_title = findViewById(R.id.tv_title);
        tv_close_webActivityForHome = findViewById(R.id.tv_close_webActivityForHome);
        tv_close_webActivityForHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes every tracked activity except MainActivity, then empties the list so
                // finished activities are not visited again; the same steps as isCloseAndBack.
                for (Activity activity : SoftApplication.unDestroyActivityList) {
                    if (activity != null && !(activity instanceof MainActivity)) {
                        activity.finish();
                    }
                }
                SoftApplication.unDestroyActivityList.clear();
            }
        });
        webView = findViewById(R.id.webview);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        ll_right.setOnClickListener(this);
        fl_window = findViewById(R.id.fl_window);
        fl_window.setOnClickListener(this);
        findViewById(R.id.ll_left).setOnClickListener(this);
    }

    private void initData() {
        webSettings = webView.getSettings();
        String useragent = webSettings.getUserAgentString();
        // Appends an app marker and the version name to the default agent string, so pages can
        // detect they run inside this client.
        webSettings.setUserAgentString(useragent + "&&&android-oasisapp-client-yiqile/" + softApplication.getAppVersionName());
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);//打开缓存功能
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebChromeClient(new WebChromeClient());
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultTextEncodingName("utf-8");

        // Gives WebView a private app directory named "database" for its database storage.
        String cacheDirPath = softApplication.getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webSettings.setSupportZoom(true);//支持缩放

        // MIXED_CONTENT_COMPATIBILITY_MODE exists from LOLLIPOP, so older versions keep their
        // default handling of http content on https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);//定位
        webSettings.setUseWideViewPort(true); //关键点
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.requestFocus();//触摸焦点起作用
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of a page with a certificate error instead of
                // proceeding.
                handler.cancel(); // 证书校验失败时不加载
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error swaps the page for the error placeholder; its refresh button
                // restores the page once a network is connected.
                webView.setVisibility(View.GONE);
                showEmputyView("");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Hands the pay URL to whatever app handles it through ACTION_VIEW; without one,
                // ActivityNotFoundException is caught and a toast is shown.
                if (url.contains("weixin://wap/pay?")) {//微信支付
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.showToast(BaseWebActivity.this, "您还未安装微信，请安装微信后再调用此功能");
                    }
                    return true;
                }

                // Any failure to start the handler for alipays: or alipay URLs falls back to a
                // dialog whose positive button opens a download page in an external viewer.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {//支付宝支付
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(BaseWebActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                }

                if (url.startsWith("oasis://")) {
                    if (url.startsWith("oasis://back")) {
                        BaseWebActivity.this.finish();
                    }
                    if (url.startsWith("oasis://login")) {
                        BaseWebActivity.this.startActivity(new Intent(BaseWebActivity.this, LoginActivity.class));
                    }
                    if (url.startsWith("oasis://share") && url.split("&&&").length >= 4) {
                        Pattern p = Pattern.compile("&&&");
                        String[] list = p.split(url);
                        sharetitle = url.split("&&&")[1];
                        sharecontent = url.split("&&&")[2];
                        shareurl = url.split("&&&")[3];
                        if (list.length == 5) {
                            shareimage = url.split("&&&")[4];
                        } else {
                            shareimage = SHAREIMAGEURL;
                        }
                        try {
                            // Title and content arrive URL-encoded; a malformed escape throws
                            // IllegalArgumentException, and then both fall back to fixed
                            // placeholder text while url and image keep their raw values.
                            sharetitle = URLDecoder.decode(sharetitle, "UTF-8");
                            sharecontent = URLDecoder.decode(sharecontent, "UTF-8");
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                            sharetitle = "标题";
                            sharecontent = "简介";
                            e.printStackTrace();
                        }
                        shareMethod(shareurl, sharetitle, shareimage, sharecontent);
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    // Takes the part after the first colon: "tel:10086" gives "10086". The -1
                    // limit keeps the empty trailing segment, so "tel:" yields an empty string and
                    // no dialer is opened.
                    String num = url.split(":", -1)[1];
                    try {
                        if (!StringUtil.isNullOrEmpty(num)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + num);
                            intent.setData(data);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("wx.tenpay.com")) {//微信支付
                    HashMap<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", SoftApplication.softApplication.getAppInfo().shopMallAddress);
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            // The openFileChooser variants are the single-Uri entry points; each parks its
            // callback and shows the picker only if permissions are already granted, otherwise
            // onRequestPermissionsResult shows it later.
            public void openFileChooser(ValueCallback<Uri> filePathCallback) {
                uploadMessage = filePathCallback;
                if (checkPermission()) {
                    ShowPickDialog();
                }
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                if (checkPermission()) {
                    ShowPickDialog();
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                if (checkPermission()) {
                    ShowPickDialog();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.i("WebLog", "==========onShowFileChooser=====");
                uploadMessageAboveL = filePathCallback;
                if (checkPermission()) {
                    ShowPickDialog();
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    // Titles containing either of two fixed host strings are left out, so the bar
                    // keeps its previous text; the rest are shown and recorded through
                    // BuryingPointUtil.
                    if (!title.contains("portal.example") && !title.contains("service.example")) {
                        tv_title.setText(title);
                        BuryingPointUtil.setBuryingPoint(title);
                    }
                }
            }

        });


        // Calls the page's applogin function with the account id, or an empty string when no user
        // is logged in; onActivityResult repeats this for request code 1001.
        if (softApplication.getUserInfo() != null) {
            String accountid = softApplication.getUserInfo().accountid;
            webView.loadUrl("javascript:applogin " + "('" + accountid + "')");
        } else {
            webView.loadUrl("javascript:applogin " + "('" + "" + "')");
        }
    }

    @Override
    public void dealLogicAfterInitView() {
        String useragent = webView.getSettings().getUserAgentString();
        // Appends the app marker and version name to whatever agent string is current when this
        // runs.
        webView.getSettings().setUserAgentString(useragent + "&&&android-oasisapp-client-yiqile/" + softApplication.getAppVersionName());
    }

    public void shareMethod(String shareurl, String sharetitle, String shareImage, String contentstr) {

    }

    @Override
    public void initView() {
    }

    //初始化展位图
    @Override
    public void initEmputyView() {
        // Inflated with a null parent because initWeb adds the view to its frame afterwards.
        emputyView_net = LayoutInflater.from(this).inflate(R.layout.empty_view_network, null);
        ll_emputyView = emputyView_net.findViewById(R.id.ll_emputyView);
        tv_back = emputyView_net.findViewById(R.id.button_emptyNewwork_back);
        tv_refresh = emputyView_net.findViewById(R.id.button_emptyNewwork_again);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseWebActivity.this.finish();
            }
        });
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh only reloads when isNetworkAvailable finds a connected network;
                // otherwise the placeholder stays and the page stays hidden.
                if (isNetworkAvailable(getApplicationContext())) {
                    webView.reload();
                    webView.setVisibility(View.VISIBLE);
                    ll_emputyView.setVisibility(View.GONE);
                } else {
                    ll_emputyView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }
        });
    }

    /***
     * 检测网络是否可用
     */
    public boolean isNetworkAvailable(Context context) {
        // Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; a
        // missing service or an empty list gives false.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows a non-dismissable chooser, so the user must pick gallery, camera or the back icon, and
     * each choice leads to the pending callback being answered.
     */
    private void ShowPickDialog() {
        final Dialog dialog = new Dialog(this, R.style.Theme_dialog);
        dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        dialog.setCancelable(false);// 设置点击返回键dialog不消失
        dialog.setContentView(R.layout.dialog);
        TextView tv_title = dialog.findViewById(R.id.textView2);
        tv_title.setText("提示");
        TextView textView1 = dialog.findViewById(R.id.textView1);
        textView1.setText("请选择上传方式");
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Dialog width is five sixths of the screen: a 1080-pixel-wide screen gives 900.
        lp.width = DisplayUtil.getScreenWidth(this) * 5 / 6;
        dialogWindow.setAttributes(lp);
        TextView textView3 = dialog.findViewById(R.id.textView3);
        textView3.setText("相册");
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                @SuppressLint("IntentReset") Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The gallery result returns with GALLERY_RESULT_CODE and is routed by
                // onActivityResult.
                startActivityForResult(i, GALLERY_RESULT_CODE);
            }
        });

        TextView textView4 = dialog.findViewById(R.id.textView4);
        textView4.setText("照相");
        textView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                take();
            }
        });
        ImageView imageView = dialog
                .findViewById(R.id.iv_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Answers both pending callbacks with null so the page's file input is not left
                // waiting, then clears them so they are not answered twice.
                if (BaseWebActivity.this.uploadMessage != null) {
                    BaseWebActivity.this.uploadMessage.onReceiveValue(null);
                    BaseWebActivity.this.uploadMessage = null;
                }
                if (BaseWebActivity.this.uploadMessageAboveL != null) {
                    BaseWebActivity.this.uploadMessageAboveL.onReceiveValue(null);
                    BaseWebActivity.this.uploadMessageAboveL = null;
                }

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    private void take() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N a FileProvider content Uri is used. Its authority string must match the
        // provider declared for the app. filePath is recorded only on this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //获取外部存储目录
            File saveDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            // Names the file by the current time in milliseconds, such as <millis>.jpg, inside the
            // app's external pictures directory.
            File jpgFile = new File(saveDir, System.currentTimeMillis() + ".jpg");
            Log.i("WebLog", "take jpgFile = " + jpgFile.getAbsolutePath());
            //把文件转换成Uri格式
            imageUri = FileProvider.getUriForFile(this, "com.lanrovel.yijiabao", jpgFile);
            filePath = jpgFile.getAbsolutePath();
            // Lets the camera app read the content Uri it was handed.
            intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            //获取外部存储目录
            File saveDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // Below N a plain file Uri is passed to the camera, and filePath is not updated.
            imageUri = Uri.fromFile(new File(saveDir, System.currentTimeMillis() + ".jpg"));
        }

        // EXTRA_OUTPUT makes the camera write the photo to imageUri, which is why onActivityResult
        // can fall back to imageUri.
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intentFromCapture, CAMERA_RESULT_CODE);
    }

    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> lackedPermission = new ArrayList();
            // Each permission is checked against the context returned by BMapManager.getContext();
            // only missing ones are collected for the request.
            int camera = ActivityCompat.checkSelfPermission(BMapManager.getContext(), Manifest.permission.CAMERA);
            if (camera != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.CAMERA);
            }
            int readStorage = ActivityCompat.checkSelfPermission(BMapManager.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readStorage != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            int writeStorage = ActivityCompat.checkSelfPermission(BMapManager.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writeStorage != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // Shows an explanation dialog, requests the missing permissions and returns false; the
            // picker then opens from onRequestPermissionsResult instead of from the caller.
            if (lackedPermission.size() != 0) {
                // 权限待申请，显示提示框说明许可相机及存储本地文件
                permissionDialog = DialogUtil.showPermissionDialog(this, getString(R.string.permission_phone_storage));
                ActivityCompat.requestPermissions(this, lackedPermission.toArray(new String[0]), REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The explanation dialog from checkPermission is dismissed on any result.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        switch (requestCode) {
            case REQ_PERMISSION_CODE:
                // Only the first two results are checked: a request for camera and read storage
                // granted gives [granted, granted] and opens the picker even if a third entry is
                // denied; a single granted entry also opens it.
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    ShowPickDialog();
                } else if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ShowPickDialog();
                } else {
                    // On denial the pending callback gets null, which ends that file request.
                    ToastUtil.showToast(this, "用户没有允许相机权限，使用会受到限制！");
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(null);
                        uploadMessageAboveL = null;
                    }
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stores the request code before routing, whatever the outcome.
        currentcode = requestCode;
        Log.i("WebLog", "=====WebActivityForHome===requestCode============" + requestCode);
        switch (requestCode) {
            // Request code 1001 resends login state to the page, with the account id or an empty
            // string.
            case 1001:
                if (softApplication.getUserInfo() != null) {
                    String accountid = softApplication.getUserInfo().accountid;
                    webView.loadUrl("javascript:applogin " + "('" + accountid + "')");
                } else {
                    webView.loadUrl("javascript:applogin " + "('" + "" + "')");
                }
                break;
        }
        if (requestCode == 10000) {
            // Returns early when no upload is pending, so a stray gallery result does nothing.
            if (uploadMessage == null && uploadMessageAboveL == null) return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (uploadMessageAboveL != null) {
                // The array callback is routed to onActivityResultAboveL, which applies its own
                // cancel handling.
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                // With no picked Uri, the single-Uri callback gets imageUri instead, which holds
                // the last camera target if take ran, and null otherwise.
                if (result == null) {
                    uploadMessage.onReceiveValue(imageUri);
                    uploadMessage = null;
                } else {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
            }
        }

        // A camera result for the single-Uri callback is the photo written to imageUri, or null
        // on cancel.
        if (requestCode == CAMERA_RESULT_CODE && uploadMessage != null) {
            uploadMessage.onReceiveValue(resultCode == RESULT_OK ? imageUri : null);
            uploadMessage = null;
        }
        // The rest runs only for a camera result with a pending array callback.
        if (requestCode != CAMERA_RESULT_CODE || uploadMessageAboveL == null) {
            return;
        }

        // results stays null on cancel, so the callback gets null.
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            // A capture that used EXTRA_OUTPUT may return no data, or an intent without any, so
            // the stored imageUri stands for the photo.
            if (data == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = data.getDataString();

                // Clip data may list several Uris, but a non-null data string replaces that array
                // with a single Uri; with neither, imageUri stands for the photo.
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];

                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);

                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
                if (results == null)
                    results = new Uri[]{imageUri};
            }
        }

        // Both branches answer the callback once and clear it, so a later result cannot reach a
        // finished chooser.
        if (results != null) {
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        } else {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void onActivityResultAboveL(int requestCode, int resultCode,
                                        Intent intent) {
        // Handles only gallery results for a pending array callback; anything else returns without
        // touching the callback.
        if (requestCode != GALLERY_RESULT_CODE
                || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-item clip fills the array, but a data string, when present, replaces it
                // with that single Uri; a cancelled pick or no data passes null.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Logged in, cookies are rebuilt by syncCookie; logged out, accountid and ACCESS_TOKEN are
     * written with empty values so pages see no login.
     */
    public void loadNew() {
        if (SoftApplication.softApplication.getUserInfo() != null) {
            syncCookie();
        } else {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(shopMallAddressInfo, "accountid=;Max_Age=3600;" + "path=" + "/;" + "domain=portal.example");
            cookieManager.setCookie(shopMallAddressInfo, "ACCESS_TOKEN=;Max_Age=3600;" + "path=" + "/;" + "domain=portal.example");
            Log.i("首页", "----accountid--" + "首页---啦啦设置22");
            // From LOLLIPOP the sync call is skipped here, so writes are left to CookieManager's
            // own persistence.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(this).sync();
            }
        }
    }

    /**
     * Clears all cookies, then writes the session values for the shop-mall address and reloads the
     * page; returns true when reading the cookies back yields a non-empty string.
     */
    public boolean syncCookie() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();//移除
        cookieManager.removeAllCookie();
        // Blocks the calling thread for 500 ms between clearing and writing cookies.
        SystemClock.sleep(500);
        // The accountid, staffId and homecareAccountid cookies all carry the user's staffId value.
        String accountid = SoftApplication.softApplication.getUserInfo().staffId;
        Log.i("WebLog", "=========accountid==========" + accountid);
        cookieManager.setCookie(shopMallAddressInfo, "token=" + SharedPrefHelper.getInstance().getUserToken() + ";domain=portal.example");

        cookieManager.setCookie(shopMallAddressInfo, "ACCESS_TOKEN=" + SharedPrefHelper.getInstance().getUserToken() + ";Max_Age=3600;" + "path=" + "/;" + "domain=portal.example");

        cookieManager.setCookie(shopMallAddressInfo, "accountid=" + accountid + ";Max_Age=3600;" + "path=" + "/;" + "domain=portal.example");
        cookieManager.setCookie(shopMallAddressInfo, "staffId=" + SoftApplication.softApplication.getUserInfo().staffId + ";Max_Age=3600;" + "path=" + "/;" + "domain=portal.example");
        cookieManager.setCookie(shopMallAddressInfo, "homecareAccountid=" + accountid + ";Max_Age=3600;" + "path=" + "/;" + "domain=portal.example");
        // Optional profile fields are written only when non-null, so an absent field leaves no
        // cookie rather than the text "null".
        if (SoftApplication.softApplication.getUserInfo().customerid != null) {
            cookieManager.setCookie(shopMallAddressInfo, "customerid=" + SoftApplication.softApplication.getUserInfo().customerid + ";Max_Age=3600;" + "path=" + "/;" + "domain=portal.example");
        }
        if (SoftApplication.softApplication.getUserInfo().invitercode != null) {
            cookieManager.setCookie(shopMallAddressInfo, "invitercode=" + SoftApplication.softApplication.getUserInfo().invitercode + ";Max_Age=3600;" + "path=" + "/;" + "domain=portal.example");
        }
        if (SoftApplication.softApplication.getUserInfo().mobile != null) {
            cookieManager.setCookie(shopMallAddressInfo, "mobile=" + SoftApplication.softApplication.getUserInfo().mobile + ";Max_Age=3600;" + "path=" + "/;" + "domain=portal.example");
        }
        if (SoftApplication.softApplication.getUserInfo().name != null) {
            // The name is URL-encoded through setEncode before being placed in the cookie value.
            cookieManager.setCookie(shopMallAddressInfo, "name=" + setEncode(SoftApplication.softApplication.getUserInfo().name) + ";Max_Age=3600;" + "path=" + "/;" + "domain=portal.example");
        }
        if (SoftApplication.softApplication.getUserInfo().staffType != null) {
            cookieManager.setCookie(shopMallAddressInfo, "staffType=" + SoftApplication.softApplication.getUserInfo().staffType + ";Max_Age=3600;" + "path=" + "/;" + "domain=portal.example");
        }
        cookieManager.setCookie(shopMallAddressInfo, "Authorization=" + SharedPrefHelper.getInstance().getUserToken() + ";Max_Age=3600;" + "path=" + "/;" + "domain=portal.example");
        cookieManager.setCookie(shopMallAddressInfo, "organId=" + SharedPrefHelper.getInstance().getOrganId() + ";Max_Age=3600;" + "path=" + "/;" + "domain=portal.example");

        String cityCode = SharedPrefHelper.getInstance().getCityCode();
        Log.e("cityCode", "syncCookie cityCode = " + cityCode);
        // The same city code is written under two cookie names, webcityCode and cityCode.
        if (cityCode != null) {
            cookieManager.setCookie(shopMallAddressInfo, "webcityCode=" + cityCode + ";Max_Age=3600;" + "path=" + "/;" + "domain=portal.example");
            cookieManager.setCookie(shopMallAddressInfo, "cityCode=" +  cityCode  + ";" + "Max_Age=3600;" + "path=" + "/;domain=portal.example");
        }

        String newCookie = cookieManager.getCookie(shopMallAddressInfo);
        // 只记录是否写入成功，不输出含令牌的 cookie 内容
        Log.i("WebLog", "=========newCookie==========" + !TextUtils.isEmpty(newCookie));
        // Below LOLLIPOP the legacy CookieSyncManager sync persists the cookies; from LOLLIPOP on,
        // flush does that.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
        // Reloads so the page sees the new cookies, and clears any error placeholder left from an
        // earlier failed load.
        webView.reload();
        webView.setVisibility(View.VISIBLE);
        hideEmputyView();

        return !TextUtils.isEmpty(newCookie);
    }

    /**
     * Encodes with UTF-8 in form-URL style, so spaces become "+"; the result is also kept in the
     * encode field.
     */
    public String setEncode(String str) {
        try {
            encode = URLEncoder.encode(str, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }
        return encode;
    }

    /**
     * Finishes every tracked activity except MainActivity, then clears the tracking list.
     */
    public void isCloseAndBack() {
        for (Activity activity : SoftApplication.unDestroyActivityList) {
            if (activity != null && !(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
        SoftApplication.unDestroyActivityList.clear();
    }

    public void isCloseWebView() {
        // evaluateJavascript exists from KITKAT. Older versions skip asking the page.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            callEvaluateJavascript(webView);
        } else {
            finishWebView(true);
        }
    }

    public void callEvaluateJavascript(WebView webView) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Asks the page's backButtonClicked function whether to leave; "false" keeps the
                // page open, while "true" or any other result steps back or closes through
                // finishWebView.
                BaseWebActivity.this.webView.evaluateJavascript("javascript:backButtonClicked()", // 在此处传入要执行的js代码
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // 此处为 js 返回的结果
                                if ("true".equals(value)) {
                                    finishWebView(true);
                                } else if ("false".equals(value)) {

                                } else {
                                    finishWebView(true);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Goes back one step in WebView history when possible, otherwise finishes the activity;
     * passing false does nothing.
     */
    public void finishWebView(boolean isFinish) {
        if (isFinish) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    /**
     * 没有数据页面
     *
     * @param text
     */
    @Override
    public void showEmputyView(String text) {
        // The text argument is not shown; the null check covers calls made before initEmputyView
        // has inflated the placeholder.
        if (ll_emputyView != null) {
            ll_emputyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideEmputyView() {
        // Hides the placeholder only; callers restore the WebView's own visibility, as syncCookie
        // does.
        if (ll_emputyView != null) {
            ll_emputyView.setVisibility(View.GONE);
        }
    }
}
