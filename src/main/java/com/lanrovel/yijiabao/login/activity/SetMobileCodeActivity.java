/*
 * Drives the second step of changing the bound phone number. The user enters a new number,
 * requests an SMS code for it, and submits the change together with the previous number received
 * in the "mobile" extra. The send-code label validates the new number and opens a word captcha,
 * and the captcha key triggers the SMS send request, which locks the label for 60 seconds on
 * success. The submit button validates the number and code and calls the update endpoint. On
 * success the new number is saved to shared preferences and a confirmation dialog appears; its OK
 * button posts "change_mobile_finish" so the first step closes, then finishes this screen.
 */
package com.lanrovel.yijiabao.login.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.comment.oasismedical.util.ProgressUtil;
import com.comment.oasismedical.util.StringUtil;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.lanrovel.yijiabao.utils.ToastUtil;
import com.comment.oasismedical.util.VerifyCheck;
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
import com.lanrovel.yijiabao.utils.DisplayUtil;
import com.lanrovel.yijiabao.utils.GsonUtil;
import com.lanrovel.yijiabao.utils.NoDoubleClickUtils;
import com.oasis.imagecaptcha.widget.WordCaptchaDialog;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class SetMobileCodeActivity extends BaseActivity {

    public ImageView iv_back;
    public TextView tv_title;
    public Button btn_set_mobile;
    public EditText et_mobile;
    public EditText et_check_code;
    private String oldMobile;
    private WordCaptchaHelper wordCaptchaHelper;
    public TextView tv_code;

    /**
     * Same 60 000 ms / 1000 ms countdown as the first step, started only after a successful send
     * and cancelled in onDestroy.
     */
    CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long l) {

            // Whole seconds remaining via integer division, so l = 5 900 shows 5. Disabling the
            // label on each tick blocks new captcha requests during the minute.
            tv_code.setText("重新发送(" + l / 1000 + "s)");
            tv_code.setEnabled(false);
            tv_code.setClickable(false);
            tv_code.setTextColor(Color.parseColor("#FF8E939E"));
        }

        @Override
        public void onFinish() {
            // Re-enables sending once the countdown ends.
            tv_code.setEnabled(true);
            tv_code.setClickable(true);
            tv_code.setText("发送验证码");
            tv_code.setTextColor(Color.parseColor("#FF548AFF"));
        }
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_set_mobile_code);
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        btn_set_mobile = findViewById(R.id.btn_set_mobile);
        et_mobile = findViewById(R.id.et_mobile);
        et_check_code = findViewById(R.id.et_check_code);
        tv_code = findViewById(R.id.tv_code);
        tv_title.setText("换绑手机");
    }

    @Override
    public void dealLogicAfterInitView() {
        iv_back.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        btn_set_mobile.setOnClickListener(this);
        // The previous number from the first step, sent as oldPhone in updatePhone. It is read
        // here because dealLogicBeforeInitView is empty.
        oldMobile = getIntent().getStringExtra("mobile");

        wordCaptchaHelper = new WordCaptchaHelper(this);
        wordCaptchaHelper.setOnResultListener(new WordCaptchaDialog.OnResultsListener() {
            @Override
            public void onResultsClick(String jigsawKey) {

                // Forwards the captcha key together with the number stored in new_mobile when the
                // label was tapped.
                sendSmsCode(jigsawKey);
                wordCaptchaHelper.hide();
            }
        });

    }

    /**
     * Set only when the send-code label is tapped, and read later by sendSmsCode. If the field is
     * edited after the captcha opens, the SMS goes to the value captured at tap time, while
     * updatePhone reads the field afresh.
     */
    private String new_mobile;

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_code:
                // Checked in order: empty input first, then the phone format. Only a valid number
                // opens the captcha.
                new_mobile = et_mobile.getText().toString().trim();
                if (StringUtil.isNotNull(new_mobile)) {
                    if (VerifyCheck.isMobilePhoneVerify(new_mobile)) {
                        wordCaptchaHelper.getImageCaptcha(et_mobile);

                    } else {

                        showToast(Constants.ERROR_PHONE);
                    }
                } else {
                    ToastUtil.showToast(this, "请输入手机号");

                }

                break;
            case R.id.btn_set_mobile:
                // Repeats flagged by NoDoubleClickUtils are ignored. Otherwise the keyboard is
                // hidden, then three checks run in order: number present, number format, code
                // present. The first failing check shows its message and stops.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    hideKeyboard();
                    String code = et_check_code.getText().toString().trim();
                    // The number is read fresh from the field, so it need not match the one the
                    // SMS was requested for.
                    String mobile = et_mobile.getText().toString().trim();
                    if (StringUtil.isNotNull(mobile)) {
                        if (VerifyCheck.isMobilePhoneVerify(mobile)) {
                            if (StringUtil.isNotNull(code)) {
                                updatePhone(mobile, code);
                            } else {
                                ToastUtil.showToast(this, "验证码不能为空");
                            }
                        } else {

                            showToast(Constants.ERROR_PHONE);
                        }
                    } else {
                        ToastUtil.showToast(this, "手机号不能为空");
                    }
                }

                break;

            default:
                break;
        }

    }


    /**
     * Uses new_mobile as captured at tap time, not the current field contents.
     */
    private void sendSmsCode(String jigsawKey) {

        sendCodeNet(new_mobile, jigsawKey);
    }

    /**
     * Builds a 320 x 180 dp dialog, converted to pixels through DisplayUtil, centred and not
     * dismissed by touches outside it.
     */
    private void showDialog() {
        final Dialog dlg = new Dialog(this, R.style.dialog_cancle_order);
        View dialogView = View.inflate(this, R.layout.activity_dialog_single_common, null);
        dlg.setContentView(dialogView);
        dlg.setCanceledOnTouchOutside(false);
        Window win = dlg.getWindow();
        WindowManager.LayoutParams attributes = win.getAttributes();
        attributes.width = DisplayUtil.dip2px(this, 320);
        attributes.height = DisplayUtil.dip2px(this, 180);
        win.setAttributes(attributes);//设置弹窗宽高
        win.setGravity(Gravity.CENTER);//设置居中
        Button tv_ok = dialogView.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // Posting before finish lets SetMobileActivity, still in the back stack and
                // subscribed to this tag, close as well.
                EventBus.getDefault().post(true, "change_mobile_finish");
                finish();
            }
        });
        dlg.show();
    }

    /**
     * 发送验证码
     */
    private void sendCodeNet(String mobile, String captchaVerification) {
        // Unlike the first step, no progress dialog is shown for this request, so neither callback
        // dismisses one.
        String url = SoftApplication.softApplication.getAppInfo().yijiabaoSrevice + "/personnel/person/message/send";
        try {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("captchaVerification", captchaVerification);
            params.put(LoginConst.FUNCTION_TYPE, LoginConst.FUNCTION_TYPE_SWITCH_PHONE_NUMBER);
            NetExecutor.getInstance().jsonRequestPost(url, null, params, 0, "", null, new NetResponseListener() {
                @Override
                public void onNetResponse(BaseNetResponse baseNetResponse) {

                    if (baseNetResponse != null && baseNetResponse.getExtra() != null) {
                        String result = (String) baseNetResponse.getExtra();
                        CodeBean codeBean = GsonUtil.getGsonInfo().fromJson(result, CodeBean.class);
                        // Code 0 starts the countdown; any other code shows the server message and
                        // leaves the label enabled.
                        if (codeBean.code == 0) {
                            timer.start();
                            ToastUtil.showToast(getApplicationContext(), Constants.TIPS_ALLREADY_SEND_SMS_CODE);
                        } else {
                            ToastUtil.showToast(SetMobileCodeActivity.this, codeBean.message);
                        }
                    }
                }

                @Override
                public void onNetError(BaseNetResponse baseNetResponse) {

                    Toast.makeText(SetMobileCodeActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            });
            Log.i("appdev", "------发送验证码接口----===" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改手机号
     */
    private void updatePhone(String mobile, String code) {
        ProgressUtil.showProgressDialog("加载中...", this);
        String url = SoftApplication.softApplication.getAppInfo().yijiabaoSrevice + "/personnel/person/per-person-account/updatePhone";
        try {
            Map<String, String> params = new HashMap<>();
            params.put("phone", mobile);
            params.put("code", code);
            params.put("oldPhone", oldMobile);
            // GET form request carrying the new phone, its SMS code and the old phone; oldPhone is
            // null if the extra was missing.
            NetExecutor.getInstance().formRequest(NetMethod.GET, url, null, params, 0, "", null, new NetResponseListener() {
                @Override
                public void onNetResponse(BaseNetResponse baseNetResponse) {
                    ProgressUtil.dismissProgressDialog();
                    if (baseNetResponse != null && baseNetResponse.getExtra() != null) {
                        String result = (String) baseNetResponse.getExtra();
                        CodeBean codeBean = GsonUtil.getGsonInfo().fromJson(result, CodeBean.class);
                        // Only on code 0 is the new number stored locally through
                        // SharedPrefHelper. This happens before the confirmation dialog, so the
                        // stored number already reflects the change while the dialog is showing.
                        if (codeBean.code == 0) {
                            SharedPrefHelper.getInstance().setMobile(mobile);
                            showDialog();
                        } else {
                            ToastUtil.showToast(SetMobileCodeActivity.this, codeBean.message);
                        }
                    }
                }

                @Override
                public void onNetError(BaseNetResponse baseNetResponse) {
                    ProgressUtil.dismissProgressDialog();
                    Toast.makeText(SetMobileCodeActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            });
            Log.i("appdev", "------发送验证码接口----===" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no tick updates the label after destruction. This activity
        // never registers with EventBus, so there is nothing to unregister.
        timer.cancel();
    }

    @Override
    public String ActivityTAG() {
        return null;
    }

    @Override
    public void dealLogicBeforeInitView() {

    }
}
