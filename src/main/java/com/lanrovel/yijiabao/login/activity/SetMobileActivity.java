/*
 * Drives the first step of changing the bound phone number, which proves the user controls the
 * current number passed in the "mobile" extra. Tapping the send-code label opens a word captcha.
 * Its result key is posted with the number to the SMS send endpoint, and a success starts a
 * 60-second countdown that locks the label. The next button sends the typed code to the check
 * endpoint and, when the server confirms it, opens SetMobileCodeActivity with the same number. The
 * activity stays registered on EventBus until destroyed, so the "change_mobile_finish" event from
 * the next step can close it.
 */
package com.lanrovel.yijiabao.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.comment.oasismedical.util.ProgressUtil;
import com.comment.oasismedical.util.StringUtil;
import com.lanrovel.yijiabao.utils.ToastUtil;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.contant.Constants;
import com.lanrovel.yijiabao.framework.activity.BaseActivity;
import com.lanrovel.yijiabao.login.bean.CodeBean;
import com.lanrovel.yijiabao.login.constant.LoginConst;
import com.lanrovel.yijiabao.login.helpter.WordCaptchaHelper;
import com.lanrovel.yijiabao.network.netmanager.common.BaseNetResponse;
import com.lanrovel.yijiabao.network.netmanager.common.NetExecutor;
import com.lanrovel.yijiabao.network.netmanager.common.NetMethod;
import com.lanrovel.yijiabao.network.netmanager.common.NetResponseListener;
import com.lanrovel.yijiabao.utils.GsonUtil;
import com.lanrovel.yijiabao.utils.NoDoubleClickUtils;
import com.oasis.imagecaptcha.widget.WordCaptchaDialog;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SetMobileActivity extends BaseActivity {

    public ImageView iv_back;
    public TextView tv_title;
    private WordCaptchaHelper wordCaptchaHelper;
    public EditText et_check_code;
    public Button btn_mobile_next;
    public TextView tv_code;
    private String mobile;
    /**
     * Countdown of 60 000 ms with a tick every 1000 ms, started by the send success path and
     * cancelled in onDestroy. The label is disabled while it runs, so no second send can be
     * requested until onFinish re-enables it.
     */
    CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long l) {

            // Remaining time is shown in whole seconds by integer division, so l = 42 500 shows
            // 42. The label is disabled on each tick so it cannot open another captcha.
            tv_code.setText("重新发送(" + l / 1000 + "s)");
            tv_code.setEnabled(false);
            tv_code.setClickable(false);
            tv_code.setTextColor(Color.parseColor("#FF8E939E"));
        }

        @Override
        public void onFinish() {
            // Restores the label to its clickable send state once the minute has elapsed.
            tv_code.setEnabled(true);
            tv_code.setClickable(true);
            tv_code.setText("发送验证码");
            tv_code.setTextColor(Color.parseColor("#FF548AFF"));
        }
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_set_password_mobile);
    }

    @Override
    public void dealLogicBeforeInitView() {
        // Registered before the views exist so the finish subscriber below is live for the whole
        // lifetime; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // The number being verified. It is used unchanged for both the send and check requests and
        // is forwarded to the next screen. It is null if the extra is absent.
        mobile = getIntent().getStringExtra("mobile");
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        et_check_code = findViewById(R.id.et_check_code);
        btn_mobile_next = findViewById(R.id.btn_mobile_next);
        tv_code = findViewById(R.id.tv_code);
        tv_title.setText("换绑手机");
    }

    @Override
    public void dealLogicAfterInitView() {
        iv_back.setOnClickListener(this);
        btn_mobile_next.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        wordCaptchaHelper = new WordCaptchaHelper(this);
        // The captcha result key arrives here. The SMS request is issued first and the captcha
        // dialog is hidden afterwards.
        wordCaptchaHelper.setOnResultListener(new WordCaptchaDialog.OnResultsListener() {
            @Override
            public void onResultsClick(String jigsawKey) {

                sendSmsCode(jigsawKey);
                wordCaptchaHelper.hide();
            }
        });

    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_code:
                // Only opens the captcha; the actual SMS request is sent from the captcha result
                // callback wired in dealLogicAfterInitView.
                wordCaptchaHelper.getImageCaptcha(mobile);

                break;
            case R.id.btn_mobile_next:
                // A tap that NoDoubleClickUtils reports as a repeat is ignored, so one code check
                // is not fired twice.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    String code = et_check_code.getText().toString().trim();
                    // Because of the trim above, empty or whitespace-only input never reaches the
                    // server.
                    if (StringUtil.isNotNull(code)) {
                        checkCodeNet(mobile, code);
                    } else {
                        ToastUtil.showToast(this, "验证码不能为空");
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Bridges the captcha callback to the send request, always using the number taken from the
     * intent.
     */
    private void sendSmsCode(String captchaVerification) {


        sendCodeNet(mobile, captchaVerification);
    }

    /**
     * 发送验证码
     */
    private void sendCodeNet(String mobile, String captchaVerification) {
        ProgressUtil.showProgressDialog("加载中...", this);
        String url = SoftApplication.softApplication.getAppInfo().yijiabaoSrevice + "/personnel/person/message/send";
        try {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("captchaVerification", captchaVerification);
            // Tags the request with the switch-phone-number function type constant, the same one
            // SetMobileCodeActivity sends for the new number.
            params.put(LoginConst.FUNCTION_TYPE, LoginConst.FUNCTION_TYPE_SWITCH_PHONE_NUMBER);
            NetExecutor.getInstance().jsonRequestPost(url, null, params, 0, "", null, new NetResponseListener() {
                @Override
                public void onNetResponse(BaseNetResponse baseNetResponse) {
                    ProgressUtil.dismissProgressDialog();
                    // A response without a body is ignored apart from closing the progress dialog.
                    // Otherwise the body string is parsed into CodeBean, and a code of 0 counts as
                    // success and starts the countdown.
                    if (baseNetResponse != null && baseNetResponse.getExtra() != null) {
                        String result = (String) baseNetResponse.getExtra();
                        CodeBean codeBean = GsonUtil.getGsonInfo().fromJson(result, CodeBean.class);
                        if (codeBean.code == 0) {
                            timer.start();
                            ToastUtil.showToast(getApplicationContext(), Constants.TIPS_ALLREADY_SEND_SMS_CODE);
                        } else {
                            // Any non-zero code shows the server's message and leaves the label
                            // clickable, so the user can retry at once.
                            ToastUtil.showToast(SetMobileActivity.this, codeBean.message);
                        }
                    }
                }

                @Override
                public void onNetError(BaseNetResponse baseNetResponse) {
                    ProgressUtil.dismissProgressDialog();
                    Toast.makeText(SetMobileActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            });
            Log.i("appdev", "------发送验证码接口----===" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验验证码的合法性
     */
    private void checkCodeNet(String mobile, String code) {
        ProgressUtil.showProgressDialog("加载中...", this);
        String url = SoftApplication.softApplication.getAppInfo().yijiabaoSrevice + "/personnel/person/message/checkCode";
        try {
            Map<String, String> params = new HashMap<>();
            params.put("phone", mobile);
            params.put("code", code);
            // Sent as a GET form request; the number goes under the key "phone" here, whereas the
            // send request uses "mobile".
            NetExecutor.getInstance().formRequest(NetMethod.GET, url, null, params, 0, "", null, new NetResponseListener() {
                @Override
                public void onNetResponse(BaseNetResponse baseNetResponse) {
                    ProgressUtil.dismissProgressDialog();
                    if (baseNetResponse != null && baseNetResponse.getExtra() != null) {
                        String result = (String) baseNetResponse.getExtra();
                        CodeBean codeBean = GsonUtil.getGsonInfo().fromJson(result, CodeBean.class);
                        // Success needs both code 0 and a true data flag. If either fails, the
                        // server message is shown and the user stays on this screen.
                        if (codeBean.code == 0) {
                            if (codeBean.data) {
                                // This screen is not finished here. It stays in the back stack
                                // until the change_mobile_finish event arrives or the user backs
                                // out.
                                Intent intent = new Intent(SetMobileActivity.this, SetMobileCodeActivity.class);
                                intent.putExtra("mobile", mobile);

                                startActivity(intent);
                            } else {
                                ToastUtil.showToast(SetMobileActivity.this, codeBean.message);
                            }
                        } else {
                            ToastUtil.showToast(SetMobileActivity.this, codeBean.message);
                        }
                    }
                }

                @Override
                public void onNetError(BaseNetResponse baseNetResponse) {
                    ProgressUtil.dismissProgressDialog();
                    Toast.makeText(SetMobileActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * EventBus subscriber for the event posted by SetMobileCodeActivity after the number is
     * changed. The boolean payload is ignored and the screen simply closes.
     */
    @Subscriber(tag = "change_mobile_finish")
    public void finish(boolean b) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks cannot touch the label after the activity is gone;
        // unregistering drops the EventBus reference to this instance.
        timer.cancel();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String ActivityTAG() {
        return null;
    }
}
