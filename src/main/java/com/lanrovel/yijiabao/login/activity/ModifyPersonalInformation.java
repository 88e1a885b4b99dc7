/*
 * Shows a form for completing the user's name, birthday, sex and ID number, and posts the edits to
 * a staff update endpoint. dealLogicAfterInitView relies on the views that initView looks up: it
 * fills the form from the AccountInfo passed in the launching intent and routes clicks to
 * onClickEvent. The birthday and sex pickers write the fields birthday and sexcode, which the save
 * button reads later, along with the two text fields, to build the request in keepNet. When the
 * server answers with code 0, the entered name is also stored in shared preferences.
 */
package com.lanrovel.yijiabao.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.comment.oasismedical.util.ProgressUtil;
import com.comment.oasismedical.util.StringUtil;
import com.lanrovel.yijiabao.utils.ToastUtil;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.framework.activity.BaseActivity;
import com.lanrovel.yijiabao.framework.bean.AccountInfo;
import com.lanrovel.yijiabao.login.bean.LoginBean;
import com.lanrovel.yijiabao.network.netmanager.common.BaseNetResponse;
import com.lanrovel.yijiabao.network.netmanager.common.NetExecutor;
import com.lanrovel.yijiabao.network.netmanager.common.NetResponseListener;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.lanrovel.yijiabao.utils.CheckStringUtil;
import com.lanrovel.yijiabao.utils.GsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ModifyPersonalInformation extends BaseActivity {
    public ImageView iv_back;
    public EditText et_name;
    public RelativeLayout rl_birthday;
    public TextView tv_birthday;
    /**
     * Birthday in yyyy-MM-dd form, set either by the time picker or by trimming the server value
     * in setUserInfo.
     */
    private String birthday;
    /**
     * Birthday as it is sent on save, with a midnight time suffix added when a date is present.
     */
    private String birthday_time;
    public TextView tv_sex;
    public RelativeLayout rl_sex;
    public EditText et_identity_card;
    public TextView tv_address;
    public TextView tv_title;
    public Button btn_keep;
    /**
     * Sex as the string "0" or "1", matching the integer codes that setUserInfo reads from the
     * server.
     */
    private String sexcode;

    private AccountInfo mAccountbean;
    /**
     * Intent extra key under which the caller passes the serialized AccountInfo used to fill the
     * form.
     */
    public static final String ACCOUNT_BEAN = "AccountBean";

    public ModifyPersonalInformation() {

    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_modify_personal_information);
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        et_name = findViewById(R.id.et_name);
        rl_birthday = findViewById(R.id.rl_birthday);
        tv_birthday = findViewById(R.id.tv_birthday);
        rl_sex = findViewById(R.id.rl_sex);
        tv_sex = findViewById(R.id.tv_sex);
        et_identity_card = findViewById(R.id.et_identity_card);
        tv_address = findViewById(R.id.tv_address);
        btn_keep = findViewById(R.id.btn_keep);

        tv_title.setText("完善个人信息");
    }

    @Override
    public void dealLogicBeforeInitView() {

    }


    @Override
    public void dealLogicAfterInitView() {
        Intent intent = getIntent();
        if (intent != null) {
            mAccountbean = (AccountInfo) intent
                    .getSerializableExtra(ACCOUNT_BEAN);
            // A missing extra gives a null bean, which setUserInfo reports with an error toast
            // instead of filling the fields.
            setUserInfo(mAccountbean);
        }


        // Clicks are registered only after the form is filled, so every handled click goes through
        // onClickEvent.
        iv_back.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        btn_keep.setOnClickListener(this);


    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_birthday:
                // Both pickers hide the soft keyboard first so it does not cover the picker.
                hideKeyboard();
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Switches the text to the filled colour, replacing the grey hint colour
                        // that setUserInfo sets when no birthday is known.
                        tv_birthday.setTextColor(Color.parseColor("#FF15191F"));
                        birthday = getTime(date);
                        tv_birthday.setText(birthday);
                        Toast.makeText(ModifyPersonalInformation.this, birthday, Toast.LENGTH_SHORT).show();
                        Log.i("zhuds", "=======TimePickerBuilder=======" + birthday);
                    }
                }).build();
                pvTime.show();


                break;
            case R.id.rl_sex:
                hideKeyboard();
                final List<String> mOptionsItems = new ArrayList<>();
                mOptionsItems.add("男");
                mOptionsItems.add("女");

                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {

                        Log.i("zhuds", "======options1======" + options1 + "====options2===" + options2 + "====options3=====" + options3);
                        tv_sex.setTextColor(Color.parseColor("#FF15191F"));
                        // The label at the selected index is shown, then mapped to its code, for
                        // example index 1 gives "女" and sexcode "1".
                        String sex = mOptionsItems.get(options1);
                        sexcode = mOptionsItems.get(options1);
                        tv_sex.setText(sex);
                        if (sexcode.equals("男")) {
                            sexcode = "0";

                        } else {
                            sexcode = "1";

                        }
                        Toast.makeText(ModifyPersonalInformation.this, sex, Toast.LENGTH_SHORT).show();

                    }
                }).build();
                pvOptions.setPicker(mOptionsItems);
                pvOptions.show();

                break;
            case R.id.btn_keep:

                String name = et_name.getText().toString().trim();
                String identity_card = et_identity_card.getText().toString().trim();

                // An unset birthday is passed through unchanged, while a date such as "1990-05-12"
                // becomes "1990-05-12T00:00:00".
                if (!(StringUtil.isNotNull(birthday))) {

                    birthday_time = birthday;
                } else {
                    birthday_time = birthday + "T00:00:00";
                }

                // An ID number that fails the 18-character check stops the save here, so no
                // request is sent.
                if (!CheckStringUtil.is18ByteIdCardComplex(identity_card)) {
                    showToast("请填写正确的身份证号");
                    return;
                }

                // Address, province, city and district are fixed literals rather than values read
                // from the form.
                keepNet(name, sexcode, birthday_time, identity_card, "北京市朝阳区", "330000", "330000", "330381");
                break;
            default:
                break;
        }

    }

    /**
     * Formats only the date part, for example a picked 12 May 1990 gives "1990-05-12", the form
     * that the save step extends with a time.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public String ActivityTAG() {
        return null;
    }

    /**
     * 保存个人信息数据
     */
    private void keepNet(String name, String sexcode, String birthday, String identity, String address,
                         String province, String city, String district) {

        // The progress dialog is dismissed in both the response and error callbacks.
        ProgressUtil.showProgressDialog("加载中...", this);

        // The endpoint is built on the service base URL held in the application's app info.
        String url = SoftApplication.softApplication.getAppInfo().yijiabaoSrevice + "/personnel/person/per-person-staff/updateStaff";

        try {
            JSONObject body = new JSONObject();
            body.put("name", name);
            body.put("sexcode", sexcode);
            body.put("birthday", birthday);
            body.put("identity", identity);
            body.put("address", address);
            body.put("province", province);
            body.put("city", city);
            body.put("district", district);
            // The stored user token is sent as the Authorization header of the POST.
            String token = SharedPrefHelper.getInstance().getUserToken();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", token);
            NetExecutor.getInstance().jsonRequestPost(url, headers, body.toString(), 0, "", null, new NetResponseListener() {
                @Override
                public void onNetResponse(BaseNetResponse response) {
                    ProgressUtil.dismissProgressDialog();
                    // A null response or empty payload only closes the dialog and shows no
                    // message.
                    if (response != null && response.getExtra() != null) {
                        String result = (String) response.getExtra();

                        Log.i("zhuds", "=========保存成功==========" + result);
                        // The payload is parsed as a LoginBean, and only its code and message
                        // fields are read.
                        LoginBean loginBean = GsonUtil.getGsonInfo().fromJson(result, LoginBean.class);
                        if (loginBean.code == 0) {
                            // Keeps the locally stored account name in step with the name that was
                            // just saved.
                            SharedPrefHelper.getInstance().setAccountName(name);
                            ToastUtil.showToast(ModifyPersonalInformation.this, "保存成功");

                        } else {
                            ToastUtil.showToast(ModifyPersonalInformation.this, loginBean.message);
                        }

                    }
                }

                @Override
                public void onNetError(BaseNetResponse response) {
                    ProgressUtil.dismissProgressDialog();
                    Toast.makeText(ModifyPersonalInformation.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 设置获取的个人信息
     */
    private void setUserInfo(AccountInfo bean) {

        if (bean != null) {

            if (bean.code == 0) {
                // Moves the cursor to the end of the pre-filled name so typing appends to it.
                if (StringUtil.isNotNull(bean.data.name)) {
                    et_name.setText(bean.data.name);
                    Editable text = et_name.getText();
                    Selection.setSelection(text, text.length());
                }

                if (bean.data.birthday != null) {
                    // Drops the last 9 characters, the time part, so "1990-05-12T00:00:00" (length
                    // 19) becomes "1990-05-12".
                    birthday = bean.data.birthday.substring(0, bean.data.birthday.length() - 9);
                    tv_birthday.setText(birthday);
                } else {
                    tv_birthday.setTextColor(Color.parseColor("#FFAEB6C2"));
                }
                // Codes other than 0 and 1 show "无" in grey and leave sexcode unchanged.
                if (bean.data.sexcode == 0) {
                    tv_sex.setText("男");
                    sexcode = "0";
                } else if (bean.data.sexcode == 1) {
                    tv_sex.setText("女");
                    sexcode = "1";
                } else {
                    tv_sex.setText("无");
                    tv_sex.setTextColor(Color.parseColor("#FFAEB6C2"));
                }
                et_identity_card.setText(bean.data.identity);

            } else {
                // A nonzero code means the account data could not be loaded, so the server message
                // is shown and the form stays empty.
                ToastUtil.showToast(this, bean.message);
            }

        } else {
            ToastUtil.showToast(this, "服务器异常");
        }
    }

}
