/*
 * Runs the phone check that comes before account deletion: the stored mobile is shown masked, and
 * a word-click captcha must be passed before an SMS code is requested. The captcha result and the
 * mobile go to the message/send endpoint tagged with the logout function type. Only a success
 * reply starts the 60-second countdown that locks the send button. The commit button checks the
 * typed code locally, then sends it with the user token to logOutAccount and opens
 * LogoutSuccessActivity when the reply code is 0. The countdown timer is shared state, and
 * onDestroy cancels it.
 */
package com.lanrovel.yijiabao.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.comment.oasismedical.util.ProgressUtil;
import com.comment.oasismedical.util.StringUtil;
import com.lanrovel.yijiabao.utils.ToastUtil;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.contant.Constants;
import com.lanrovel.yijiabao.framework.activity.BaseActivity;
import com.lanrovel.yijiabao.framework.bean.CommonBean;
import com.lanrovel.yijiabao.login.bean.CodeBean;
import com.lanrovel.yijiabao.login.constant.LoginConst;
import com.lanrovel.yijiabao.login.helpter.WordCaptchaHelper;
import com.lanrovel.yijiabao.network.netmanager.common.BaseNetResponse;
import com.lanrovel.yijiabao.network.netmanager.common.NetExecutor;
import com.lanrovel.yijiabao.network.netmanager.common.NetMethod;
import com.lanrovel.yijiabao.network.netmanager.common.NetResponseListener;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.lanrovel.yijiabao.utils.GsonUtil;
import com.lanrovel.yijiabao.utils.NoDoubleClickUtils;
import com.lzy.okhttputils.interceptor.LoggerInterceptor;
import com.oasis.imagecaptcha.widget.WordCaptchaDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LogoutPhoneCheckActivity extends BaseActivity {
    private static final String TAG = LogoutPhoneCheckActivity.class.getSimpleName();
    public TextView tv_title;
    public LinearLayout ll_left;
    public TextView tv_phone;
    public TextView tv_logout_desc; // 注销说明
    public TextView btn_get_check_code;
    public EditText et_check_code;
    public Button btn_commit;

    private WordCaptchaHelper wordCaptchaHelper;
    /**
     * Read once before the views are built; used for the masked display, the captcha request, the
     * SMS request and the logout request.
     */
    private String mobile;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_phone_check);
    }

    @Override
    public void dealLogicBeforeInitView() {
        // initView masks this value for display, so it has to be set before initView runs.
        mobile = SharedPrefHelper.getInstance().getMobile();
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        ll_left = findViewById(R.id.ll_left);
        tv_phone = findViewById(R.id.tv_phone);
        tv_logout_desc = findViewById(R.id.tv_logout_desc);
        btn_get_check_code = findViewById(R.id.btn_get_check_code);
        et_check_code = findViewById(R.id.et_check_code);
        btn_commit = findViewById(R.id.btn_commit);

        String enCrptMobile = StringUtil.getEncryptPhone(mobile);
        tv_phone.setText(enCrptMobile);
        tv_title.setText("注销账号");
        tv_logout_desc.setVisibility(View.VISIBLE); // 顯示注銷説明
    }

    @Override
    public void dealLogicAfterInitView() {
        ll_left.setOnClickListener(this);
        btn_get_check_code.setOnClickListener(this);
        btn_commit.setOnClickListener(this);

        // The captcha callback is the only path to sendVerificationCode; the send button itself
        // never requests an SMS directly.
        wordCaptchaHelper = new WordCaptchaHelper(this);
        wordCaptchaHelper.setOnResultListener(new WordCaptchaDialog.OnResultsListener() {
            @Override
            public void onResultsClick(String verification) {
                // The captcha's verification string is forwarded as captchaVerification, and the
                // dialog is hidden whether or not the later SMS call succeeds.
                sendVerificationCode(mobile, verification);
                wordCaptchaHelper.hide();
            }
        });
    }

    @Override
    public void onClickEvent(View v) {
        int id = v.getId();
        switch(id){
            case R.id.ll_left: {
                finish();
            }
            break;
            case R.id.btn_get_check_code: {
                // 先进行文字点选验证
                wordCaptchaHelper.getImageCaptcha(this.mobile);
            }
            break;
            case R.id.btn_commit: {
                // The double-click guard stops a fast second tap from sending a second logout
                // request.
                if(!NoDoubleClickUtils.isDoubleClick()){
                    // The text passed here is not what gets checked; checkCodeNet reads and trims
                    // the field itself.
                    checkCodeNet(mobile, et_check_code.getText().toString());
                }
                break;
            }
        }
    }

    /**
     * 获取验证码
     * @param mobile
     */
    private void sendVerificationCode(final String mobile, String voucher) {
        String url = SoftApplication.softApplication.getAppInfo().yijiabaoSrevice +
                "/personnel/person/message/send";
        try {
            // Unlike logoutAccount, this request sends no Authorization header, only the body
            // parameters.
            Map<String, String> headers = null;
            Map<String, String> parameters = new HashMap<>();
            parameters.put("mobile", mobile);
            parameters.put("captchaVerification", voucher);
            // The function type marks the SMS as being for account logout rather than another use.
            parameters.put(LoginConst.FUNCTION_TYPE, LoginConst.FUNCTION_TYPE_LOGOUT); // 类型：注销
            NetExecutor.getInstance().jsonRequestPost(url, headers, parameters, 0, "",
                    null, new NetResponseListener() {

                        @Override
                        public void onNetResponse(BaseNetResponse response) {
                            // If the response or its extra is null, nothing is shown and the timer
                            // stays idle, so the button remains usable.
                            if (null != response && null != response.getExtra()) {
                                String json = (String) response.getExtra();
                                CodeBean codeBean = GsonUtil.getGsonInfo().fromJson(json, CodeBean.class);
                                // Only code 0 counts as sent; any other code shows the server's
                                // message and leaves the button enabled for another try.
                                if (codeBean.code == 0) {
                                    timer.start(); // 開始計時
                                    ToastUtil.showToast(getApplicationContext(), Constants.TIPS_ALLREADY_SEND_SMS_CODE);
                                } else {
                                    ToastUtil.showToast(LogoutPhoneCheckActivity.this, codeBean.message);
                                }
                            }
                        }

                        @Override
                        public void onNetError(BaseNetResponse response) {
                            Toast.makeText(LogoutPhoneCheckActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts 60000 ms in 1000 ms steps; the label shows whole seconds left by integer division,
     * e.g. 45200 ms gives 45200/1000 = 45, shown as a 45 s resend hint.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_check_code.setText("重新发送("+millisUntilFinished/1000+"s)");
            // Disabling again on every tick keeps the button locked for the full minute; onFinish
            // restores the enabled state, label and color.
            btn_get_check_code.setEnabled(false);
            btn_get_check_code.setClickable(false);
            btn_get_check_code.setTextColor(Color.parseColor("#BBBBBB"));
        }

        @Override
        public void onFinish() {
            btn_get_check_code.setEnabled(true);
            btn_get_check_code.setClickable(true);
            btn_get_check_code.setText("发送验证码");
            btn_get_check_code.setTextColor(Color.parseColor("#548AFF"));
        }
    };

    /**
     * 校验输入的验证码格式
     * 校验通过后发起注销请求
     */
    private void checkCodeNet(String mobile, String smsCode) {
        // Trimming first means a field holding only spaces counts as empty.
        String verifyCode = et_check_code.getText().toString().trim();
        if (!StringUtil.isNotNull(verifyCode)) {
            ToastUtil.showToast(this, "验证码不能为空");
            return;
        }

        // Only the length is checked, with no upper bound and no digit test: "123" is rejected,
        // while "1234" or "abcd" pass on to the server.
        if (verifyCode.length() < 4) {
            ToastUtil.showToast(this, "请输入正确的验证码");
            return;
        }

        logoutAccount(verifyCode);
    }

    /**
     * 注销账号请求
     * @param code: 手机收到的验证码
     */
    private void logoutAccount(String code) {
        // Both network callbacks dismiss this dialog, on success and on error alike.
        ProgressUtil.showProgressDialog("注销中...", this);
        String url = SoftApplication.softApplication.getAppInfo().yijiabaoSrevice +
                "/personnel/person/per-person-account/logOutAccount";
        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("phone", mobile);
            parameters.put("code", code);
            HashMap<String, String> headers = new HashMap<>();
            String userToken = SharedPrefHelper.getInstance().getUserToken();
            // The stored user token is sent as the Authorization value exactly as saved, with no
            // prefix added.
            headers.put("Authorization", userToken);
            // Sent as a GET with phone and code as form parameters.
            NetExecutor.getInstance().formRequest(NetMethod.GET, url, headers, parameters, 0, "",
                    null, new NetResponseListener() {

                        @Override
                        public void onNetResponse(BaseNetResponse response) {
                            ProgressUtil.dismissProgressDialog();
                            hideKeyboard();

                            if (null != response && null != response.getExtra()) {
                                String json = (String) response.getExtra();
                                Log.i(TAG, "=========注销成功==========" + json);
                                CommonBean commonBean = GsonUtil.getGsonInfo().fromJson(json, CommonBean.class);
                                // On success the next screen is opened but this activity is not
                                // finished, so it stays in the back stack until
                                // LogoutSuccessActivity clears the task.
                                if (commonBean.code == 0) {
                                    startActivity(new Intent(LogoutPhoneCheckActivity.this, LogoutSuccessActivity.class));
                                } else {
                                    ToastUtil.showToast(LogoutPhoneCheckActivity.this, commonBean.message);
                                }
                            }
                        }

                        @Override
                        public void onNetError(BaseNetResponse response) {
                            ProgressUtil.dismissProgressDialog();
                            Toast.makeText(LogoutPhoneCheckActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a JSON body holding only the phone to the same logOutAccount path through a new
     * OkHttpClient with a logging interceptor; the outcome is only written to the log.
     */
    private void logoutAccount3() {
        MediaType type = MediaType.parse("application/json;charset=UTF-8");

        JSONObject obj = new JSONObject();
        try {
            // fastjson's put does not throw here in practice; the catch only prints the stack
            // trace.
            obj.put("phone", mobile); //设置参数
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = obj.toString();

        // 构造 Request，传入 json的 字符串 body
        Request request = new Request.Builder()
                .url(SoftApplication.softApplication.getAppInfo().yijiabaoSrevice +
                        "/personnel/person/per-person-account/logOutAccount")
                .addHeader("Authorization", SharedPrefHelper.getInstance().getUserToken())
                .post(RequestBody.create(type, json)) // json 在这里作为 body，通过设置 contentType 告诉后台
                .build();

        // 创建 OkHttpClient
        OkHttpClient client = new OkHttpClient.Builder()
                // 添加日志拦截器
                .addInterceptor(new LoggerInterceptor("OkHttpClient", true))
                .build();

        // 为 OkHttpClient 配置 Request 发送请求
        client.newCall(request).enqueue(new okhttp3.Callback() {
            // OkHttp runs enqueue callbacks off the main thread; these only log, so no view is
            // touched.
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, response.protocol() + " " + response.code() + " " + response.message());
                Headers headers = response.headers();
                for (int i = 0; i < headers.size(); i++) {
                    Log.d(TAG, headers.name(i) + ":" + headers.value(i));
                }

                // string() reads and consumes the body, so it cannot be read a second time.
                Log.d(TAG, "onResponse: " + response.body().string());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the send button after the activity is gone.
        timer.cancel();
    }

    @Override
    public String ActivityTAG() {
        return null;
    }
} // class end
