/*
 * Hosts the app's bottom tab bar. Five fragments, four of them web pages whose URLs are built from
 * the configured base address, are registered by tag with a SwitchManager, which swaps them into
 * one container as radio buttons are checked. The fragment on screen is also kept in mFragment,
 * and back presses and activity results are forwarded to it. A back press outside the web tabs
 * goes through a two-press exit that finishes every activity in the application's undestroyed
 * list. The activity also drives installing a downloaded APK: it asks for the install permission
 * or opens settings when needed, and retries when the result returns.
 */
package com.lanrovel.yijiabao.framework.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.bizutil.BizUtil;
import com.lanrovel.yijiabao.login.helpter.LoginBizUtil;
import com.lanrovel.yijiabao.main.HomeFragment;
import com.lanrovel.yijiabao.main.MeFragment;
import com.lanrovel.yijiabao.main.WebFragmentForHome;
import com.lanrovel.yijiabao.manager.SwitchManager;
import com.lanrovel.yijiabao.utils.ApkUtil;
import com.lanrovel.yijiabao.utils.DisplayUtil;
import com.lanrovel.yijiabao.utils.PixUtils;
import com.lanrovel.yijiabao.utils.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * Listens to its own tab RadioGroup; each tab change must set mFragment together with the shown
 * tag so that forwarding reaches the fragment actually on screen.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    private WebFragmentForHome procurefragment;
    private WebFragmentForHome marketfragment;
    private WebFragmentForHome workfragment;

    private MeFragment mineFragment;
    private static final String TAG = "MainActivity";
    private String tabTag;
    private HomeFragment homeFragment;//首页的类

    //添加动态权限申请的标记
    public final static int REQ_PERMISSION_CODE = 0x1000;
    public final static int REQ_PERMISSION_CODE2 = 0x1002;
    public static final int REQ_PERMISSION_CODE3 = 0x1003;
    private SwitchManager manager;

    /**
     * These strings are the keys of fragmentMap, and showFragment passes them straight to
     * SwitchManager, so they must match the keys used when the map is filled.
     */
    public final String HOME_TAG = "HOME_TAG";
    public final String PROCURE_TAG = "PROCURE_TAG";
    public final String MARKET_TAG = "MARKET_TAG";
    public final String ME_TAG = "ME_TAG";
    public static final String TAB_TAG = "tab_tag";
    public static final String WORK_TAG = "WORK_TAG";
    /**
     * Back presses and onActivityResult are forwarded to this fragment, so it is set before each
     * showFragment call.
     */
    private Fragment mFragment;

    private Map<String, Fragment> fragmentMap;
    private RadioButton tabMarket;
    private RadioButton rbtabWork;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void dealLogicBeforeInitView() {
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        BizUtil.setUserInfo();
        // Each web tab's URL is the configured yijiabaoAddress with a fixed path appended; the
        // base is read once per URL from the application's app info.
        String workUrl =
                SoftApplication.softApplication.getAppInfo().yijiabaoAddress
                        + "/homePage/work";
        String procureUrl =
                SoftApplication.softApplication.getAppInfo().yijiabaoAddress
                        + "/product/relationShop";
        String marketUrl =
                SoftApplication.softApplication.getAppInfo().yijiabaoAddress + "/board";

        // findViewById only works here because the content view is already set by this point.
        rbtabWork = findViewById(R.id.tab_work);
        homeFragment = new HomeFragment();
        workfragment = new WebFragmentForHome();
        workfragment.setUrl(workUrl);
        procurefragment = new WebFragmentForHome();
        procurefragment.setUrl(procureUrl);
        marketfragment = new WebFragmentForHome();
        marketfragment.setUrl(marketUrl);

        mineFragment = new MeFragment();
        fragmentMap = new HashMap<>();
        fragmentMap.put(WORK_TAG, workfragment);
        fragmentMap.put(HOME_TAG, homeFragment);
        fragmentMap.put(PROCURE_TAG, procurefragment);
        fragmentMap.put(MARKET_TAG, marketfragment);
        fragmentMap.put(ME_TAG, mineFragment);

        // SwitchManager receives the whole map and the container id; any tag later passed to
        // switchFragment has to be one of the map's keys.
        manager = new SwitchManager(this, fragmentMap, R.id.main_fragment_id);
        tabTag = getIntent().getStringExtra(TAB_TAG);
        // The work fragment is shown first, and mFragment is set to match so a back press at start
        // reaches its web view.
        mFragment = workfragment;
        showFragment(WORK_TAG);
        checkPermission();
    }

    @Override
    public void initView() {
        radioGroup = findViewById(R.id.tab_menu);
        radioGroup.setOnCheckedChangeListener(this);
        adaptationRadioButton();
    }

    @Override
    public void dealLogicAfterInitView() {
        LoginBizUtil.checkJpushReport();
        SoftApplication.softApplication.getVersionUpgrade(this, "");

    }


    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String ActivityTAG() {
        return TAG;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a web tab is current, back goes to that fragment and is reported as handled, so
        // exit() is not reached here; other keys go on as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && mFragment instanceof WebFragmentForHome) {
            ((WebFragmentForHome) mFragment).onKeyDown(event.getKeyCode(), event);
            return true;

        } else {
            // From a non-web tab, back runs the two-press exit and returns false without calling
            // super.
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                exit();
                return false;
            } else

                return super.onKeyDown(keyCode, event);

        }
    }

    /**
     * Holds the time of the last back press that showed the exit hint; starting at 0 means the
     * first press always shows it.
     */
    private long exitTime = 0;

    public void exit() {
        // Example: a press at time 10000 with exitTime 0 gives a gap of 10000, above 2000, so it
        // shows the hint and stores 10000; a press at 11500 gives a gap of 1500, so it exits, and
        // so does a gap of exactly 2000.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showToast("再按一次退出");
            exitTime = System.currentTimeMillis();
        } else {
            try {
                // The other listed activities are finished and the list cleared before this one
                // finishes, so nothing from the list is left behind the closing main screen.
                if (!SoftApplication.unDestroyActivityList.isEmpty()) {
                    for (Activity unDestroyActivity : SoftApplication.unDestroyActivityList) {
                        if (unDestroyActivity != null) {
                            unDestroyActivity.finish();
                        }
                    }
                    SoftApplication.unDestroyActivityList.clear();
                }
                finish();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int resId) {
        // The tab_home button shows the work fragment and tab_work shows homeFragment; each case
        // sets mFragment, switches by tag and then recolours the status bar.
        switch (resId) {
            case R.id.tab_home:
                mFragment = workfragment;
                showFragment(WORK_TAG);
                StatusBarUtil.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
                break;
            case R.id.tab_work:
                mFragment = homeFragment;
                showFragment(HOME_TAG);
                StatusBarUtil.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
                break;
            case R.id.tab_procure:
                mFragment = procurefragment;
                showFragment(PROCURE_TAG);
                // Only the procure tab uses a blue status bar; every other tab sets it back to
                // white.
                StatusBarUtil.setStatusBarColor(this, Color.parseColor("#548AFF"));
                break;
            case R.id.tab_market:
                mFragment = marketfragment;
                showFragment(MARKET_TAG);
                StatusBarUtil.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
                break;
            case R.id.tab_me:
                mFragment = mineFragment;
                showFragment(ME_TAG);
                StatusBarUtil.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
                break;
            default:
                break;
        }


    }


    /**
     * Holds TAG until the first showFragment call, then holds the tag last switched to.
     */
    public String mCurrentTag = TAG;

    private void showFragment(String fragmentTag) {
        // A null or empty tag returns at once, leaving mCurrentTag and the shown fragment
        // unchanged.
        if (TextUtils.isEmpty(fragmentTag)) {
            return;
        }
        mCurrentTag = fragmentTag;
        manager.switchFragment(fragmentTag);
    }


    private void adaptationRadioButton() {
        // The icon side is the screen width times the ratio of the two dimens. For example, a
        // 1080-pixel screen with dimens of 22 and 375 gives 1080*22/375 = 63.36, and the cast to
        // int keeps 63.
        int radioButtonWidth = (int) (DisplayUtil.getScreenWidth(MainActivity.this) * PixUtils.getDimensDp(this, R.dimen.px44) / PixUtils.getDimensDp(this, R.dimen.px750));

        RadioButton rbtabhome = findViewById(R.id.tab_home);
        RadioButton rbtabWork = findViewById(R.id.tab_work);
        RadioButton rbtabProcure = findViewById(R.id.tab_procure);
        tabMarket = findViewById(R.id.tab_market);
        RadioButton rbtabMe = findViewById(R.id.tab_me);
        adaptationSpecialRadioButton(rbtabhome, radioButtonWidth);
        adaptationSpecialRadioButton(rbtabWork, radioButtonWidth);
        adaptationSpecialRadioButton(rbtabProcure, radioButtonWidth);
        adaptationSpecialRadioButton(tabMarket, radioButtonWidth);
        adaptationSpecialRadioButton(rbtabMe, radioButtonWidth);
    }

    /**
     * Reads the button's left, top, right and bottom drawables and resizes only the top icon to a
     * square of widthOfIcon. Each tab button must have a top drawable, because index 1 is used
     * without a null check. setCompoundDrawables then applies the bounds as set instead of the
     * drawable's own size.
     */
    private void adaptationSpecialRadioButton(RadioButton radioButton, int
            widthOfIcon) {
        //设置radioButton的icon对应顶底部的显示
        Drawable[] drawables = radioButton.getCompoundDrawables();

        //调整icon的大小,0代表左上角的x,1代表左上角的y,2代表右下角的x,3代表右下角的y
        drawables[1].setBounds(0, 0, widthOfIcon, widthOfIcon);
        //重设compoundDrawables
        radioButton.setCompoundDrawables(drawables[0], drawables[1], drawables[2],
                drawables[3]);
    }

    /**
     * Below API 23 it returns true with no request. Otherwise it gathers the missing permissions
     * into a list: an empty list returns true, and a non-empty one is requested in one call under
     * REQ_PERMISSION_CODE and returns false.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> lackPermissions = new ArrayList<>();

            if (lackPermissions.size() == 0) {
                return true;
            } else {
                String[] requestPermissions = lackPermissions.toArray(new String[lackPermissions.size()]);
                ActivityCompat.requestPermissions(this, requestPermissions, REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }


    /**
     * 检验是否为安卓8.0以上版本，安卓8.0以上版本有一些新的特性
     * 1:安装app的时候需要请求权限
     */
    File file = null;

    /**
     * Stores the APK in the file field for the permission and activity-result callbacks, which
     * install it later. Below API 26 it does nothing. On 26 and above it opens the installer
     * directly, or asks for REQUEST_INSTALL_PACKAGES first.
     */
    public void checkIsAndroidO(File file) {
        this.file = file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                // The FileProvider authority used here is the package name, so the manifest's
                // provider must declare that same authority or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(this, getPackageName(),
                        file);
                Intent intent = new Intent();
                // NEW_TASK starts the installer as its own task, and the read grant lets it open
                // the content URI, which it could not read otherwise.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android" +
                        ".package-archive");
                startActivity(intent);

            } else {
                //8.0需要请求权限
                //请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUEST_CODE);
            }
        }

    }

    /**
     * Request code shared by the install-permission request in checkIsAndroidO and its branch in
     * onRequestPermissionsResult.
     */
    public static final int INSTALL_PACKAGES_REQUEST_CODE = 0x1002;

    /**
     * 权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case INSTALL_PACKAGES_REQUEST_CODE:
                // If granted, the APK stored by checkIsAndroidO is installed. An empty result
                // array, as when the request is interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ApkUtil.install(MainActivity.this, file);
                } else {
                    // 跳转到应用页面
                    Uri packageURI =
                            Uri.parse("package:" + getPackageName());
                    // On denial the app opens its own unknown-sources settings page; request code
                    // 10086 lets onActivityResult retry the install when the user returns.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(intent, 10086);
                }
                break;
            case REQ_PERMISSION_CODE3:
                // Results under REQ_PERMISSION_CODE3 are handed to homeFragment, whichever tab is
                // shown.
                homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK stops here, so neither the install retry nor the
        // fragment forwarding runs.
        if (resultCode != Activity.RESULT_OK) return;
        // Returning from the unknown-sources settings retries the install with the same stored
        // file.
        if (requestCode == 10086)
            ApkUtil.install(MainActivity.this, file);
        // Every OK result, including 10086, is also passed to the fragment currently on screen.
        mFragment.onActivityResult(requestCode, resultCode, data);
    }
}
