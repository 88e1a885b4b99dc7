/*
 * Drives a phone-number registration screen: the user enters a phone number, an SMS code and a
 * password, ticks the agreement checkbox, and then submits. Requesting a code takes three steps in
 * order. First, checkCodeNet asks the server whether the phone is already registered. Only an
 * unregistered number opens the word captcha from wordCaptchaHelper, and the captcha result is
 * passed to sendCodeNet, whose success starts the 60-second resend timer. Submitting validates all
 * fields locally and calls registerNet, which on success caches the returned login info,
 * initializes push for the phone and loads the user's organization list.
 */
package com.lanrovel.yijiabao.login.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.comment.oasismedical.util.ProgressUtil;
import com.comment.oasismedical.util.StringUtil;
import com.lanrovel.yijiabao.utils.ToastUtil;
import com.comment.oasismedical.util.VerifyCheck;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.base.bean.activity.WebActivityForHome;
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
import com.lanrovel.yijiabao.utils.CommonDialogUtils;
import com.lanrovel.yijiabao.utils.DisplayUtil;
import com.lanrovel.yijiabao.utils.GsonUtil;
import com.lanrovel.yijiabao.utils.LocalCacheUtils;
import com.lanrovel.yijiabao.utils.NoDoubleClickUtils;
import com.lanrovel.yijiabao.widget.OnDialogListener;
import com.oasis.imagecaptcha.widget.WordCaptchaDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen built from register_activity that routes its clicks through onClickEvent; the views are
 * looked up in initView and must exist before dealLogicAfterInitView attaches listeners to them.
 */
public class RegisterActivity extends BaseActivity {

  /**
   * Created in dealLogicAfterInitView; its result listener is the only caller of sendSmsCode.
   */
  private WordCaptchaHelper wordCaptchaHelper;
  /**
   * False while the password is masked; the eye icon in onClickEvent flips it.
   */
  private boolean isPassVisible;

  public ImageView iv_back;
  public EditText et_password_set;
  public EditText et_phone_set;
  public EditText et_code_set;
  public TextView tv_title;
  public TextView tv_code;
  public Button btn_register;
  public CheckBox cb_check_box;

  @Override
  public void setContentLayout() {
    setContentView(R.layout.register_activity);

  }

  @Override
  public void dealLogicBeforeInitView() {

  }

  @Override
  public void initView() {
    tv_title = findViewById(R.id.tv_title);
    iv_back = findViewById(R.id.iv_back);
    et_password_set = findViewById(R.id.et_password_set);
    et_phone_set = findViewById(R.id.et_phone_set);
    et_code_set = findViewById(R.id.et_code_set);
    tv_code = findViewById(R.id.tv_code);
    btn_register = findViewById(R.id.btn_register);
    cb_check_box = findViewById(R.id.cb_check_box);

    findViewById(R.id.tv_business_agreement).setOnClickListener(this);
    findViewById(R.id.tv_policy_agreement).setOnClickListener(this);
    findViewById(R.id.iv_password_eye).setOnClickListener(this);

    tv_title.setText("注册");
  }

  @Override
  public void dealLogicAfterInitView() {
    iv_back.setOnClickListener(this);
    tv_code.setOnClickListener(this);
    btn_register.setOnClickListener(this);
    cb_check_box.setOnClickListener(this);
    // Checks the password only when focus leaves the field and the text is non-empty: fewer than 6
    // characters turns the text red and shows a toast, e.g. "abc12" (5 characters) fails. The red
    // stays until the text watcher in addEditTextListener resets the colour on the next edit.
    et_password_set.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          String psd = et_password_set.getText().toString().trim();
          if (StringUtil.isNotNull(psd)) {
            if (psd.length() < 6) {
              et_password_set.setTextColor(Color.parseColor("#ffff4444"));
              ToastUtil.showToast(RegisterActivity.this, "密码格式错误，请重新输入");
            }
          }
        }
      }
    });
    // Same on-blur check for the phone using VerifyCheck.isMobilePhoneVerify; an empty field is
    // not flagged here but is rejected when a code is requested or the form is submitted.
    et_phone_set.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          String phone = et_phone_set.getText().toString().trim();
          if (StringUtil.isNotNull(phone)) {
            if (!VerifyCheck.isMobilePhoneVerify(phone)) {
              et_phone_set.setTextColor(Color.parseColor("#ffff4444"));
              ToastUtil.showToast(RegisterActivity.this, Constants.ERROR_PHONE);
            }
          }
        }
      }
    });

    addEditTextListener();

    // The captcha only appears after checkCodeNet finds the number unregistered; once it is
    // solved, its verification string goes with the SMS request and the captcha is hidden.
    wordCaptchaHelper = new WordCaptchaHelper(this);
    wordCaptchaHelper.setOnResultListener(new WordCaptchaDialog.OnResultsListener() {
      @Override
      public void onResultsClick(String captchaVerification) {
        sendSmsCode(captchaVerification);
        wordCaptchaHelper.hide();
      }
    });
  }

  private void addEditTextListener() {
    et_password_set.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 去掉密码中的空格
        if (s.toString().contains(" ")) {
          // Splitting on the space and rejoining the parts removes every space, e.g. "ab c d"
          // becomes "abcd". setText fires this watcher again, which then finds no space and stops,
          // and the cursor is moved back to start, the position where the edit began.
          String[] parts = s.toString().split(" ");
          StringBuffer sb = new StringBuffer();
          for (int i = 0; i < parts.length; i++) {
            sb.append(parts[i]);
          }
          et_password_set.setText(sb.toString());
          et_password_set.setSelection(start);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // 删除输入的汉字
        if (s.length() > 0) {
          // Removes characters in the CJK Unified Ideographs range U+4E00 to U+9FFF; deleting from
          // the Editable changes the field's text directly.
          for (int i = 0; i < s.length(); i++) {
            char input = s.charAt(i);
            if (input >= 0x4E00 && input <= 0x9FFF) {
              s.delete(i, i + 1);
            }
          }
        }
        // Any edit clears the red error colour set by the focus check or the register button.
        et_password_set.setTextColor(Color.parseColor("#ff000000"));
      }
    });
    et_phone_set.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Clears the red error colour the phone focus check may have set.
        et_phone_set.setTextColor(Color.parseColor("#ff000000"));
      }
    });
  }

  /**
   * Handles every click registered with this in initView and dealLogicAfterInitView, dispatching
   * on the view id.
   */
  @Override
  public void onClickEvent(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.iv_password_eye:
        // Toggles between masked and plain display; the Selection call then puts the cursor after
        // the last character so it sits at the end after the switch.
        if (isPassVisible) {
          et_password_set.setTransformationMethod(PasswordTransformationMethod.getInstance());
          isPassVisible = false;
        } else {
          et_password_set.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          isPassVisible = true;
        }
        Editable pwd = et_password_set.getText();
        Selection.setSelection(pwd, pwd.length());
        break;
      case R.id.tv_code:
        //点击发送验证码
        String phone = et_phone_set.getText().toString().trim();
        // Checks run in order and stop at the first failure: empty phone, invalid phone, then
        // unticked agreement; only a number that passes all three reaches the server check.
        if (!StringUtil.isNotNull(phone)) {
          ToastUtil.showToast(RegisterActivity.this, "手机号不能为空");
          return;
        }
        if (!VerifyCheck.isMobilePhoneVerify(phone)) {
          ToastUtil.showToast(RegisterActivity.this, Constants.ERROR_PHONE);
          return;
        }
        if (!cb_check_box.isChecked()) {
          ToastUtil.showToast(RegisterActivity.this, "请阅读并勾选协议");
          return;
        }
        //先校验手机号是否已注册
        checkCodeNet(phone);
        break;
      case R.id.btn_register:
        String password = et_password_set.getText().toString().trim();
        String phone_set = et_phone_set.getText().toString().trim();
        String code = et_code_set.getText().toString().trim();
        // Submission checks, each returning on failure: phone present and valid, code present and
        // at least 4 characters (e.g. "123" is rejected), password present and at least 6
        // characters, agreement ticked.
        if (!StringUtil.isNotNull(phone_set)) {

          ToastUtil.showToast(RegisterActivity.this, "手机号不能为空");
          return;
        }
        if (StringUtil.isNotNull(phone_set) && !VerifyCheck.isMobilePhoneVerify(phone_set)) {
          ToastUtil.showToast(RegisterActivity.this, Constants.ERROR_PHONE);
          return;
        }
        if (!StringUtil.isNotNull(code)) {
          ToastUtil.showToast(RegisterActivity.this, "验证码不能为空");
          return;
        }
        if (code.length() < 4) {
          ToastUtil.showToast(RegisterActivity.this, "请输入正确的验证码");
          return;
        }
        if (!StringUtil.isNotNull(password)) {
          ToastUtil.showToast(RegisterActivity.this, "密码不能为空");
          return;
        }
        if (password.length() < 6) {
          et_password_set.setTextColor(Color.parseColor("#ffff4444"));
          ToastUtil.showToast(RegisterActivity.this, "密码格式错误，请重新输入");
          return;
        }

        if (!cb_check_box.isChecked()) {
          ToastUtil.showToast(RegisterActivity.this, "请阅读并勾选协议");
          return;
        }
        if (cb_check_box.isChecked()) {
          // registerNet runs only when NoDoubleClickUtils.isDoubleClick returns false, so a tap it
          // reports as a repeat sends nothing.
          if (!NoDoubleClickUtils.isDoubleClick()) {
            registerNet(password, phone_set, code);
          }
        }
        break;

      case R.id.tv_business_agreement://商务协议
        // Both agreement links open WebActivityForHome, passing the page address in the "webInfo"
        // extra.
        Intent intent = new Intent(RegisterActivity.this, WebActivityForHome.class);
        intent.putExtra("webInfo", "https://portal.example/new_protocol");
        startActivity(intent);
        break;
      case R.id.tv_policy_agreement://隐私政策
        Intent intent1 = new Intent(RegisterActivity.this, WebActivityForHome.class);
        intent1.putExtra("webInfo", "https://portal.example/privacy");
        startActivity(intent1);
        break;
    }
  }
  /**
   * 发送短信验证码
   */
  private void sendSmsCode(String captchaVerification) {
    // Reads the phone from the field again when the captcha returns rather than reusing the value
    // checked in onClickEvent, so the field's current text is what gets sent.
    String phone_register = et_phone_set.getText().toString().trim();
    sendCodeNet(phone_register,captchaVerification);

  }
  /**
   * 校验手机号是否已注册
   * @param phone
   */
  private void checkCodeNet(String phone) {
    // Shows a progress dialog that both callbacks dismiss; the GET query carries the phone, the
    // package name as version and the platform.
    ProgressUtil.showProgressDialog("加载中...", RegisterActivity.this);
    String url = SoftApplication.softApplication.getAppInfo().yijiabaoSrevice +"/personnel/person/per-person-account/checkAccount";
    try {
      Map<String, String> map = new HashMap<String, String>();
      map.put("phone", phone);
      map.put("version", getPackageName());
      map.put("platform", "android");
      NetExecutor.getInstance().formRequest(NetMethod.GET, url, null, map, 0, "", null,
          new NetResponseListener() {
            @Override
            public void onNetResponse(BaseNetResponse response) {
              ProgressUtil.dismissProgressDialog();
              // A null response or body dismisses the dialog but shows nothing. Code 0 is success:
              // an existing account only gets a toast, otherwise the captcha is requested with the
              // phone field; any other code shows the server message.
              if (response != null && response.getExtra() != null) {
                String res = (String) response.getExtra();
                CheckCodeBean bean = GsonUtil.getGsonInfo().fromJson(res, CheckCodeBean.class);
                if (bean.code == 0) {
                  if (bean.data.exist) {
                    ToastUtil.showToast(RegisterActivity.this, "医企好:此手机号已注册！");
                  } else {
                    wordCaptchaHelper.getImageCaptcha(et_phone_set);
                  }
                } else {
                  ToastUtil.showToast(RegisterActivity.this, bean.message);
                }
              }
            }

            @Override
            public void onNetError(BaseNetResponse response) {
              ProgressUtil.dismissProgressDialog();
              Toast.makeText(RegisterActivity.this, "访问失败", Toast.LENGTH_SHORT).show();
            }
          });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 显示dialog
   *
   * @param phone_set 账号
   * @param password  密码
   * @param phone     手机号
   * @param code      验证码
   */
  private void showDialogRegister(final String phone_set, final String password, final String phone,
      final String code) {
    // Asks whether to replace the account in a common dialog sized 320 by 150; confirming
    // dismisses it and calls registerNet with password, phone and code, cancelling only dismisses.
    CommonDialogUtils.getDialog(RegisterActivity.this,
        "检测到您注册过个人账号确定要替换企业账号吗", "取消", "确定替换", 320, 150, false,
        new OnDialogListener() {
          @Override
          public void onDailogConfirmListener(Dialog dialog) {
            dialog.dismiss();
            registerNet(password, phone, code);
          }

          @Override
          public void onDailogCancelListener(Dialog dialog) {
            dialog.dismiss();
          }
        });
  }

  /**
   * 注册接口
   *
   * @param password 输入的密码
   * @param phone    输入的手机号
   * @param code     输入的验证码
   */
  private void registerNet(String password, String phone, String code) {
    // Posts the form as a JSON body built with fastjson, with fixed values for imei, atAccountType
    // and loginType plus the package name and platform.
    ProgressUtil.showProgressDialog("加载中...", RegisterActivity.this);
    String url = SoftApplication.softApplication.getAppInfo().yijiabaoSrevice + "/personnel/person/per-person-account/registered";
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("passWord", password);
      jsonObject.put("phone", phone);
      jsonObject.put("code", code);
      jsonObject.put("imei", "df176fbb152ddce");
      jsonObject.put("atAccountType", "1");
      jsonObject.put("loginType", "2");
      jsonObject.put("version", getPackageName());
      jsonObject.put("platform", "android");

      NetExecutor.getInstance()
          .jsonRequestPost(url, null, jsonObject.toString(), 0, "", null,
              new NetResponseListener() {
                @Override
                public void onNetResponse(BaseNetResponse response) {
                  ProgressUtil.dismissProgressDialog();
                  // On code 0 the parsed LoginBean is saved with LocalCacheUtils, push is
                  // initialized with the registered phone, and OrganHelper loads the organization
                  // list; any other code shows the server message, and a null response only
                  // dismisses the progress dialog.
                  if (response != null && response.getExtra() != null) {
                    String res = (String) response.getExtra();
                    Log.i("devlog", "=========注册成功==========");
                    LoginBean bean = GsonUtil.getGsonInfo().fromJson(res, LoginBean.class);
                    if (bean.code == 0) {
                      LocalCacheUtils.saveOauthInfo(bean);
                      //注册成功后初始化极光推送
                      LoginBizUtil.initJpush(RegisterActivity.this,phone,null);

                      new OrganHelper(RegisterActivity.this).getMyOrganList();
                    } else {
                      ToastUtil.showToast(RegisterActivity.this, bean.message);
                    }
                  }
                }

                @Override
                public void onNetError(BaseNetResponse response) {
                  ProgressUtil.dismissProgressDialog();
                  Toast.makeText(RegisterActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
              });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // 设置倒计时开始
  CountDownTimer timer = new CountDownTimer(60000, 1000) {
    @Override
    public void onTick(long millisUntilFinished) {
      // The timer runs for 60000 ms, ticking every 1000 ms; the label shows whole seconds left by
      // integer division, e.g. 45000 ms gives "(45s)", and the send link stays disabled and grey
      // until onFinish.
      tv_code.setText("重新发送" + "(" + millisUntilFinished / 1000 + "s" + ")");
      tv_code.setEnabled(false);
      tv_code.setClickable(false);
      tv_code.setTextColor(Color.parseColor("#FF8E939E"));
    }

    @Override
    public void onFinish() {
      // Re-enables the send link and restores its label and blue colour so a new code can be
      // requested.
      tv_code.setEnabled(true);
      tv_code.setClickable(true);
      tv_code.setText("发送验证码");
      tv_code.setTextColor(Color.parseColor("#FF548AFF"));
    }
  };

  private void sendCodeNet(String mobile,String captchaVerification) {

    // Unlike the other requests this shows no progress dialog; the body carries the phone, the
    // captcha verification string and the register function type from LoginConst.
    String url =
        SoftApplication.softApplication.getAppInfo().yijiabaoSrevice
            + "/personnel/person/message/send";

    try {
      Map<String, String> params = new HashMap<>();
      params.put("mobile", mobile);
      params.put("captchaVerification",captchaVerification);
      params.put(LoginConst.FUNCTION_TYPE, LoginConst.FUNCTION_TYPE_REGISTER);

      NetExecutor.getInstance().jsonRequestPost(url, null, params, 0, "", null,
          new NetResponseListener() {

            @Override
            public void onNetResponse(BaseNetResponse response) {
              if (response != null && response.getExtra() != null) {
                String res = (String) response.getExtra();
                CodeBean bean = GsonUtil.getGsonInfo().fromJson(res, CodeBean.class);
                // The countdown starts only after the server accepts the send, so a failed request
                // leaves the link clickable at once.
                if (bean.code == 0) {
                  //设置倒计时 开始
                  timer.start();
                  ToastUtil.showToast(getApplicationContext(),
                      Constants.TIPS_ALLREADY_SEND_SMS_CODE);
                } else {
                  ToastUtil.showToast(RegisterActivity.this, bean.message);
                }
              }
            }

            @Override
            public void onNetError(BaseNetResponse response) {
              Toast.makeText(RegisterActivity.this, "访问失败", Toast.LENGTH_SHORT).show();
            }
          });
      Log.i("devlog", "------发送验证码接口----===" + url);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * 显示要替换的对话框
   */
  public void showDialog(String phone_set,String password,String phone,String code) {
    // 代替Android自带的Dialog对话框
    final Dialog dialog = new Dialog(this, R.style.dialog_cancle_order);
    // Builds a styled Dialog from activity_dialog_common that touching outside does not close; its
    // size is 320 by 150 dp converted to pixels by DisplayUtil.dip2px.
    View view = View.inflate(this, R.layout.activity_dialog_common, null);
    dialog.setContentView(view);
    dialog.setCanceledOnTouchOutside(false);// 点击Dialog之外的区域，Dialog不会消失

    // 设置Dialog的宽高
    Window window = dialog.getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    params.width =DisplayUtil.dip2px(this,320);
    params.height = DisplayUtil.dip2px(this,150);
    window.setAttributes(params);
    window.setGravity(Gravity.CENTER);// 居中
    TextView btn_cancle = view.findViewById(R.id.btn_cancle);
    TextView btn_ok = view.findViewById(R.id.btn_ok);
    btn_cancle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    btn_ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Confirming ticks the agreement checkbox before closing.
        cb_check_box.setChecked(true);
        dialog.dismiss();
      }
    });
    dialog.show();
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops the countdown so no later onTick or onFinish touches tv_code after the screen is
    // destroyed.
    timer.cancel();
  }
  @Override
  public String ActivityTAG() {
    return null;
  }
}
