/*
 * Account-cancellation entry screen: it shows the saved phone number, lets the user open the
 * cancellation terms in a web page, or continue. Continuing calls canLogout, which queries the
 * balance service with the stored token, account type and account id. A data value of "0" leads to
 * the phone-verification screen, any other value to the failure screen, and a non-zero code only
 * to a toast of the server's message. The phone is read in dealLogicBeforeInitView because
 * initView already needs it for the label.
 */
package com.lanrovel.yijiabao.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comment.oasismedical.util.ProgressUtil;
import com.comment.oasismedical.util.StringUtil;
import com.lanrovel.yijiabao.utils.ToastUtil;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.base.bean.activity.WebActivityForHome;
import com.lanrovel.yijiabao.framework.activity.BaseActivity;
import com.lanrovel.yijiabao.framework.bean.CommonBean;
import com.lanrovel.yijiabao.network.netmanager.common.BaseNetResponse;
import com.lanrovel.yijiabao.network.netmanager.common.NetExecutor;
import com.lanrovel.yijiabao.network.netmanager.common.NetMethod;
import com.lanrovel.yijiabao.network.netmanager.common.NetResponseListener;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.lanrovel.yijiabao.utils.GsonUtil;
import com.lanrovel.yijiabao.utils.NoDoubleClickUtils;
import com.lanrovel.yijiabao.utils.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

public class LogoutActivity extends BaseActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();
    public TextView tv_title;
    public LinearLayout ll_left;
    RelativeLayout rlTitle;
    TextView tvPhone;
    RelativeLayout rlTop;
    LinearLayout llAgree;
    Button btnNext;
    /**
     * Saved phone, read before initView so the label can include it.
     */
    private String mobile;

    /**
     * 这里是内容区域布局设置
     */
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_logout);
    }

    @Override
    public void dealLogicBeforeInitView() {
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#548AFF"));
        mobile = SharedPrefHelper.getInstance().getMobile();
    }

    /**
     * 对控件进行绑定
     */
    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        ll_left = findViewById(R.id.ll_left);
        rlTitle = findViewById(R.id.rl_title);
        tvPhone = findViewById(R.id.tv_phone);
        rlTop = findViewById(R.id.rl_top);
        llAgree = findViewById(R.id.ll_agree);
        btnNext = findViewById(R.id.btn_next);

        // The label shows the value returned by StringUtil.getEncryptPhone, not the raw stored
        // number.
        String phone = StringUtil.getEncryptPhone(mobile);
        tvPhone.setText(String.format("将%s所绑定的账号注销", phone));
        tv_title.setText("注销账号");
    }

    /**
     * 这里是业务处理逻辑-bundle映射-缓存读取等
     * 在initview之后执行
     */
    @Override
    public void dealLogicAfterInitView() {
        ll_left.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        llAgree.setOnClickListener(this);
    }

    /**
     * 当前activity内所有的点击事件会去到这个方法
     *
     * @param view
     */
    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_agree:
                // Opens the cancellation terms in the app's web screen, passing a fixed address
                // through the webInfo extra.
                Intent intent = new Intent(LogoutActivity.this, WebActivityForHome.class);
                intent.putExtra("webInfo", "https://app.example/cancellation");
                startActivity(intent);
                break;
            case R.id.btn_next:
                // canLogout checks the balance before phone verification, and repeat taps are
                // dropped.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    canLogout();
                }
                break;
        }
    }


    /**
     * GET request carrying the account type and id as parameters and the stored user token as the
     * Authorization header. Both callbacks dismiss the progress dialog; a response without a body
     * shows nothing.
     */
    public void canLogout() {
        ProgressUtil.showProgressDialog("加载中...", this);
        String serverBaseUrl = SoftApplication.softApplication.getAppInfo().yijiabaoSrevice;
        String url = serverBaseUrl + "/uc/balance";
        String accountId = SharedPrefHelper.getInstance().getAccountId();
        Log.d(TAG, accountId);
        Log.d(TAG, "url-------" + url);
        try {
            Map<String, String> reqMap = new HashMap<>();
            // Concatenating with an empty string turns the stored account type into its text form
            // for the parameter map.
            reqMap.put("ownerType", "" + SharedPrefHelper.getInstance().getAccountType());
            reqMap.put("ownerId", accountId);
            String userToken = SharedPrefHelper.getInstance().getUserToken();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", userToken);
            NetExecutor.getInstance().formRequest(NetMethod.GET, url, headers, reqMap,
                    0, "", null, new NetResponseListener() {
                        @Override
                        public void onNetResponse(BaseNetResponse baseNetResponse) {
                            ProgressUtil.dismissProgressDialog();
                            hideKeyboard();
                            if (baseNetResponse != null && baseNetResponse.getExtra() != null) {
                                String result = (String) baseNetResponse.getExtra();
                                CommonBean bean = GsonUtil.getGsonInfo().fromJson(result, CommonBean.class);
                                if (bean.code == 0) {
                                    // Only the exact string "0" leads on to phone verification;
                                    // any other data value opens the failure screen. Either way
                                    // this screen stays open beneath the new one.
                                    if (bean.data.equals("0")) {
                                        startActivity(new Intent(LogoutActivity.this, LogoutPhoneCheckActivity.class));
                                    } else {
                                        startActivity(new Intent(LogoutActivity.this, LogoutFailActivity.class));
                                    }
                                } else {
                                    ToastUtil.showToast(LogoutActivity.this, bean.message);
                                }


                            }

                        }

                        @Override
                        public void onNetError(BaseNetResponse baseNetResponse) {
                            ProgressUtil.dismissProgressDialog();
                            Toast.makeText(LogoutActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            // Exceptions raised while building or sending the request are only printed.
            e.printStackTrace();
        }
    }


    @Override
    public String ActivityTAG() {
        return null;
    }
}
