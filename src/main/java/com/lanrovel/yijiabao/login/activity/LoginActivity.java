/*
 * Login screen that signs a user in either by phone plus SMS code or by account plus password,
 * with loginTypeIsCode choosing the mode. Asking for a code is a chain of steps: checkCodeNet asks
 * the server whether the phone is registered. For a registered number a word-captcha dialog opens,
 * and its result key goes to sendCodeNet, which starts the 60-second resend countdown once the
 * server accepts. loginNet posts the credentials in the shape the current mode needs, then saves
 * the returned auth info, registers push and hands over to OrganHelper. The mobile field is shared
 * state: each click path rewrites it from the input before the later network callbacks read it.
 */
package com.lanrovel.yijiabao.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.comment.oasismedical.util.ProgressUtil;
import com.comment.oasismedical.util.StringUtil;
import com.lanrovel.yijiabao.utils.ToastUtil;
import com.comment.oasismedical.util.VerifyCheck;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.contant.Constants;
import com.lanrovel.yijiabao.framework.activity.BaseActivity;
import com.lanrovel.yijiabao.framework.helper.OrganHelper;
import com.lanrovel.yijiabao.login.bean.CheckCodeBean;
import com.lanrovel.yijiabao.login.bean.CodeBean;
import com.lanrovel.yijiabao.login.bean.LoginBean;
import com.lanrovel.yijiabao.login.constant.LoginConst;
import com.lanrovel.yijiabao.login.helpter.LoginBizUtil;
import com.lanrovel.yijiabao.login.helpter.WordCaptchaHelper;
import com.lanrovel.yijiabao.network.netmanager.common.BaseNetResponse;
import com.lanrovel.yijiabao.network.netmanager.common.NetExecutor;
import com.lanrovel.yijiabao.network.netmanager.common.NetMethod;
import com.lanrovel.yijiabao.network.netmanager.common.NetResponseListener;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.lanrovel.yijiabao.utils.GsonUtil;
import com.lanrovel.yijiabao.utils.LocalCacheUtils;
import com.lanrovel.yijiabao.utils.NoDoubleClickUtils;
import com.lanrovel.yijiabao.utils.StatusBarUtil;
import com.oasis.imagecaptcha.widget.WordCaptchaDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity {


    /**
     * Intent extra key read once in dealLogicBeforeInitView; a missing extra reads as 0, which
     * skips the cookie and activity cleanup in clearUserCache.
     */
    public static final String FROM = "from";
    private OrganHelper organHelper;
    public int from;
    public TextView login_type_code;
    public TextView login_type_password;
    public TextView btn_register;
    public Button btn_login;
    public EditText et_phone_or_account;
    /**
     * Besides choosing the request fields in loginNet, this flag drives the hints, input types,
     * password masking and the length limit applied by the setMaxLength watcher.
     */
    public boolean loginTypeIsCode = true; //true 验证码登录，false 账号密码登录
    public EditText et_code_or_password;
    public TextView tv_get_code;
    /**
     * Last phone text read by a click; sendCodeNet and the login callback read it later, so it
     * must hold the number the user is acting on before the captcha result or login response
     * arrives.
     */
    private String mobile;
    private WordCaptchaHelper wordCaptchaHelper;

    /**
     * Started only after the server confirms an SMS was sent; while it runs the code button is
     * disabled and shows the seconds left, and onDestroy cancels it.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000)// 倒计时总共60秒，每隔1秒调用onTick，
    {
        // 调用start()方法后调用
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows as 59s.
            tv_get_code.setText("重新发送(" + (millisUntilFinished / 1000) + "s)");
            tv_get_code.setEnabled(false);
            tv_get_code.setClickable(false);
            tv_get_code.setTextColor(Color.parseColor("#FF8E939E"));
        }

        @Override
        public void onFinish() {
            // Restores the enabled state, label and colour so another code can be requested.
            tv_get_code.setEnabled(true);
            tv_get_code.setClickable(true);
            tv_get_code.setText("发送验证码");
            tv_get_code.setTextColor(Color.parseColor("#FF548AFF"));
        }
    };

    /**
     * 这里是内容区域布局设置
     */
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_login_main);
    }

    @Override
    public void dealLogicBeforeInitView() {
        // Created here so the login success callback can call getMyOrganList.
        organHelper = new OrganHelper(this);
        // Runs before initView, so it must not touch views. It does nothing unless the caller sent
        // from as 1 (sign-out and session expiry).
        from = getIntent().getIntExtra(FROM, 0);
        clearUserCache();

        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
    }

    /**
     * When from is 1, wipes WebView cookies and finishes each non-null tracked activity other than
     * this one, leaving this login screen as the screen in front.
     */
    private void clearUserCache() {
        if (from == 1) {
            //清除cookie
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            List<Activity> unDestroyActivityList = SoftApplication.unDestroyActivityList;
            if (unDestroyActivityList != null) {
                for (Activity activity : unDestroyActivityList) {
                    // This screen is skipped so this cleanup never finishes the screen that is
                    // running it; an older login screen goes with the rest.
                    if (activity != null && activity != this) {
                        activity.finish();
                    }
                }
                // Emptied after the loop so the shared list no longer holds the finished
                // activities; this one is dropped too if it was listed.
                unDestroyActivityList.clear();
            }
        }

    }

    /**
     * 对控件进行绑定
     */
    @Override
    public void initView() {
        login_type_code = findViewById(R.id.login_type_code);
        login_type_password = findViewById(R.id.login_type_password);
        btn_register = findViewById(R.id.btn_register);
        btn_login = findViewById(R.id.btn_login);
        et_phone_or_account = findViewById(R.id.et_phone_or_account);
        et_code_or_password = findViewById(R.id.et_code_or_password);
        tv_get_code = findViewById(R.id.tv_get_code);

        // Each listener is this activity, so the clicks land in onClickEvent.
        tv_get_code.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        login_type_code.setOnClickListener(this);
        login_type_password.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    /**
     * 这里是业务处理逻辑-bundle映射-缓存读取等
     * 在initview之后执行
     */
    @Override
    public void dealLogicAfterInitView() {
        //设置默认的手机号
        String mobile = SharedPrefHelper.getInstance().getMobile();
        if (StringUtil.isNotNull(mobile)) {
            et_phone_or_account.setText(mobile);
            Editable etext = et_phone_or_account.getText();
            Selection.setSelection(etext, etext.length());
        }

        // The watcher added here picks its limit from loginTypeIsCode at each change (11 in code
        // mode, 12 in password mode), not from the number passed.
        setMaxLength(et_phone_or_account, 11);
        // Matches the initial code mode, so the field opens with a phone keypad.
        et_phone_or_account.setInputType(InputType.TYPE_CLASS_PHONE);//默认是输入手机号

        // Strips spaces and CJK characters from both fields as they are typed.
        setInputListenner();

        wordCaptchaHelper = new WordCaptchaHelper(LoginActivity.this);
        // Captcha success path: the returned key authorises the SMS send, then the dialog is
        // hidden.
        wordCaptchaHelper.setOnResultListener(new WordCaptchaDialog.OnResultsListener() {
            @Override
            public void onResultsClick(String flagKey) {
                sendCodeNet(flagKey);
                wordCaptchaHelper.hide();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * 当前activity内所有的点击事件会去到这个方法
     *
     * @param view
     */
    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            // Login only checks that both fields are non-empty, with the hint text of the current
            // mode as the message; phone format is checked only on the code-request path.
            case R.id.btn_login:
                hideKeyboard();
                String codeOrPsw;

                // Stored in the field because the login success callback passes it to push
                // registration.
                mobile = et_phone_or_account.getText().toString().trim();
                codeOrPsw = et_code_or_password.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(mobile)) {
                    showToast(getResources().getString(loginTypeIsCode ? R.string.phone_hint : R.string.account_hint));
                    et_phone_or_account.requestFocus();
                    return;
                }
                if (StringUtil.isNullOrEmpty(codeOrPsw)) {
                    showToast(getResources().getString(loginTypeIsCode ? R.string.code_hint : R.string.password_hint));
                    et_code_or_password.requestFocus();
                    return;
                }

                loginNet(mobile, codeOrPsw);

                break;
            // Code request: an empty number and a number that fails VerifyCheck each show a toast
            // and stop; otherwise the account check runs.
            case R.id.tv_get_code:
                mobile = et_phone_or_account.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(mobile)) {
                    showToast(Constants.NO_PHONE);
                    return;
                }
                if(!VerifyCheck.isMobilePhoneVerify(mobile)){
                    showToast(Constants.ERROR_PHONE);
                    return;
                }
                if (StringUtil.isNotNull(mobile)) {
                    // Drops rapid repeat taps so only one account check and captcha start.
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        checkCodeNet(mobile);
                    }
                }
                break;
            case R.id.login_type_code:
                toggleLoginType(true);
                break;
            case R.id.login_type_password:
                toggleLoginType(false);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Switches between code and password mode; returns early when already in the requested mode,
     * so repeated taps on the active tab leave the typed text alone.
     */
    private void toggleLoginType(boolean isCode) {
        if (loginTypeIsCode == isCode) {
            return;
        }

        loginTypeIsCode = isCode;
        Resources resources = getResources();
        // Cleared so text typed for one mode is not submitted as the other.
        et_code_or_password.setText("");

        login_type_code.setTextColor(resources.getColor(isCode ? R.color.dack_gray : R.color.gray3));
        login_type_password.setTextColor(resources.getColor(isCode ? R.color.gray3 : R.color.dack_gray));
        // The get-code button exists only in code mode; GONE also removes its space from the
        // layout.
        tv_get_code.setVisibility(isCode ? View.VISIBLE : View.GONE);

        et_phone_or_account.setInputType(isCode ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
        et_phone_or_account.setHint(resources.getString(isCode ? R.string.phone_hint : R.string.account_hint));

        et_code_or_password.setInputType(isCode ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
        // Only a password is masked; a null transformation shows the code as typed.
        if (!isCode) {
            et_code_or_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            et_code_or_password.setTransformationMethod(null);
        }
        et_code_or_password.setHint(resources.getString(isCode ? R.string.code_hint : R.string.password_hint));

        setMaxLength(et_phone_or_account, isCode ? 11 : 12);
    }


    /**
     * Asks the server whether the phone has an account, sending the package name as version and a
     * fixed platform. Code 0 with exist true opens the captcha; code 0 with exist false toasts
     * that the number is unregistered; any other code toasts the server's message. Both callbacks
     * dismiss the progress dialog first.
     */
    private void checkCodeNet(String phone) {
        ProgressUtil.showProgressDialog("加载中...", this);
        String serverBaseUrl = SoftApplication.softApplication.getAppInfo().yijiabaoSrevice;
        String url = serverBaseUrl + "/personnel/person/per-person-account/checkAccount";
        try {
            Map<String, String> reqMap = new HashMap<>();
            reqMap.put("phone", phone);
            reqMap.put("version", getPackageName());
            reqMap.put("platform", "android");
            NetExecutor.getInstance().formRequest(NetMethod.GET, url, null, reqMap,
                    0, "", null, new NetResponseListener() {
                        @Override
                        public void onNetResponse(BaseNetResponse baseNetResponse) {
                            ProgressUtil.dismissProgressDialog();
                            // With no response or no body, the dialog is only dismissed and
                            // nothing is shown.
                            if (baseNetResponse != null && baseNetResponse.getExtra() != null) {
                                String result = (String) baseNetResponse.getExtra();
                                CheckCodeBean bean = GsonUtil.getGsonInfo().fromJson(result, CheckCodeBean.class);
                                if (bean.code == 0) {
                                    if (bean.data.exist) {
                                        // Uses the field mobile, which the click handler set to
                                        // the same value as phone just before this request.
                                        wordCaptchaHelper.getImageCaptcha(mobile);
                                    } else {
                                        ToastUtil.showToast(LoginActivity.this, "医企好:此手机号还未注册！");
                                    }
                                } else {
                                    ToastUtil.showToast(LoginActivity.this, bean.message);
                                }
                            }

                        }

                        @Override
                        public void onNetError(BaseNetResponse baseNetResponse) {
                            ProgressUtil.dismissProgressDialog();
                            Toast.makeText(LoginActivity.this, "访问失败", Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (Exception e) {
            // Exceptions raised while building or sending the request are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Posts the mobile field, the captcha key and the login function type as JSON; on code 0 it
     * toasts that the SMS was sent and starts the countdown, otherwise it toasts the server's
     * message.
     */
    private void sendCodeNet(String flagKey) {
        ProgressUtil.showProgressDialog("加载中...", this);
        String serverBaseUrl = SoftApplication.softApplication.getAppInfo().yijiabaoSrevice;
        String url = serverBaseUrl + "/personnel/person/message/send";
        try {
            Map<String, String> reqMap = new HashMap<>();
            reqMap.put("mobile", mobile);
            reqMap.put("captchaVerification", flagKey);
            reqMap.put(LoginConst.FUNCTION_TYPE, LoginConst.FUNCTION_TYPE_LOGIN);
            NetExecutor.getInstance().jsonRequestPost(url, null, reqMap,
                    0, "", null, new NetResponseListener() {
                        @Override
                        public void onNetResponse(BaseNetResponse baseNetResponse) {
                            ProgressUtil.dismissProgressDialog();
                            if (baseNetResponse != null && baseNetResponse.getExtra() != null) {
                                String result = (String) baseNetResponse.getExtra();
                                CodeBean bean = GsonUtil.getGsonInfo().fromJson(result, CodeBean.class);
                                if (bean.code == 0) {
                                    ToastUtil.showToast(getApplicationContext(), Constants.TIPS_ALLREADY_SEND_SMS_CODE);
                                    // The timer starts only on success, so a failed send leaves
                                    // the button usable for another try.
                                    timer.start();
                                } else {
                                    ToastUtil.showToast(LoginActivity.this, bean.message);
                                }
                            }

                        }

                        @Override
                        public void onNetError(BaseNetResponse baseNetResponse) {
                            ProgressUtil.dismissProgressDialog();
                            Toast.makeText(LoginActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    });

            Log.i("LoginDebug", "------发送验证码接口----===" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one JSON body whose secret key depends on the mode: code mode sends code, password
     * mode sends passWord, each alongside the phone, package name and platform.
     */
    private void loginNet(String phone, String codeOrPsw) {
        ProgressUtil.showProgressDialog("正在登录...", this);
        String serverBaseUrl = SoftApplication.softApplication.getAppInfo().yijiabaoSrevice;

        String url = serverBaseUrl + "/personnel/person/per-person-account/login";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("version", getPackageName());
            jsonObject.put("platform", "android");
            if (loginTypeIsCode) {
                jsonObject.put("code", codeOrPsw);
            } else {
                jsonObject.put("passWord", codeOrPsw);
            }
            jsonObject.put("loginType", loginTypeIsCode ? "2" : "1");  //1 密码，2 验证码

            NetExecutor.getInstance().jsonRequestPost(url, null, jsonObject.toString(),
                    0, "", null, new NetResponseListener() {
                        @Override
                        public void onNetResponse(BaseNetResponse baseNetResponse) {
                            ProgressUtil.dismissProgressDialog();
                            if (baseNetResponse != null && baseNetResponse.getExtra() != null) {
                                String result = (String) baseNetResponse.getExtra();
                                LoginBean bean = GsonUtil.getGsonInfo().fromJson(result, LoginBean.class);
                                if (bean.code == 0) {
                                    // Auth info is saved before push setup and the organisation
                                    // fetch run; this screen neither navigates nor finishes
                                    // itself, leaving what follows to organHelper.
                                    LocalCacheUtils.saveOauthInfo(bean);
                                    LoginBizUtil.initJpush(LoginActivity.this, mobile, null);

                                    organHelper.getMyOrganList();
                                } else {
                                    ToastUtil.showToast(LoginActivity.this, bean.message);
                                }
                            }

                        }

                        @Override
                        public void onNetError(BaseNetResponse baseNetResponse) {
                            ProgressUtil.dismissProgressDialog();
                            Toast.makeText(LoginActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One watcher per field, each holding its own EditText so it can rewrite that field.
     */
    private void setInputListenner() {
        et_phone_or_account.addTextChangedListener(new MyTextWatcher(et_phone_or_account));
        et_code_or_password.addTextChangedListener(new MyTextWatcher(et_code_or_password));
    }

    /**
     * Keeps a field free of spaces and CJK Unified Ideographs while the user types.
     */
    class MyTextWatcher implements TextWatcher {
        private EditText editText;

        public MyTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //去除空格
            if (s.toString().contains(" ")) {
                String[] parts = s.toString().split(" ");
                StringBuffer joined = new StringBuffer();
                for (int i = 0; i < parts.length; i++) {
                    joined.append(parts[i]);
                }
                editText.setText(joined.toString());
                editText.setSelection(start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                for (int i = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    //过滤汉字
                    if (c >= '\u4e00' && c <= '\u9fff') {
                        s.delete(i, i + 1);
                    }
                }
            }

        }
    }


    /**
     * EditText自定义设置maxlength
     */
    private void setMaxLength(final EditText editText, int maxLength) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                if (loginTypeIsCode) {
                    if (temp.length() > 11) {
                        // setText fires this watcher again, but the shortened text is within the
                        // limit so it stops there.
                        editText.setText(temp.substring(0, 11));
                        editText.requestFocus();
                        editText.setSelection(editText.getText().length());
                    }
                } else {
                    if (temp.length() > 12) {
                        editText.setText(temp.substring(0, 12));
                        editText.requestFocus();
                        editText.setSelection(editText.getText().length());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so no further ticks touch this screen's views after it is destroyed, and the
        // dialog is dismissed in case a request is still pending.
        timer.cancel();
        ProgressUtil.dismissProgressDialog();

    }

    @Override
    public String ActivityTAG() {
        return null;
    }

    public void onViewClicked(View view) {
        view.getId();
    }
}
