/*
 * Runs a full-screen scanner that takes a check code either from a decoded QR code or from a text
 * field the user types into. Both routes end in returnResult, which sends the code to
 * ApiService.writeOffCheck. A reply with code 0 opens a web page for that code and closes the
 * activity; any other reply or a network error restarts the camera preview so another code can be
 * scanned. View setup and CameraManager.init run only once camera permission is held, either
 * straight from init or later from onRequestPermissionsResult.
 */
package com.lanrovel.yijiabao.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.zxing.Result;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.bean.BaseBean;
import com.lanrovel.yijiabao.network.netmanager.common.BaseNetResponse;
import com.lanrovel.yijiabao.network.netmanager.common.NetResponseListener;
import com.lanrovel.yijiabao.service.ApiService;
import com.lanrovel.yijiabao.utils.DialogUtil;
import com.lanrovel.yijiabao.utils.DpUtil;
import com.lanrovel.yijiabao.utils.GsonUtil;
import com.lanrovel.yijiabao.utils.ToastUtil;
import com.lanrovel.yijiabao.utils.TurnToActivityUtils;
import com.zxing.acitivity.MipcaActivityCapture;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.InactivityTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描二维码、手动输入验证码
 */
public class ScanCodeActivity extends MipcaActivityCapture {

    private View btnInputCode;
    /**
     * Panel holding the manual entry field and its cancel and confirm buttons; it is shown and
     * hidden by showInputCodeUI and hideInputCodeUI.
     */
    private View verifyCodeView;
    private EditText etVerifyCode;
    private View btnCancel;
    private View btnConfirm;
    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult, so only this camera
     * request triggers the deferred setup.
     */
    public static final int REQ_PERMISSION_CODE = 0x1001;

    /**
     * A single listener serves all three buttons and dispatches on the view id; initView attaches
     * it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    hideInputCodeUI();
                    break;
                case R.id.confirm:
                    submit();
                    break;
                case R.id.btn_input_veification_code:
                    showInputCodeUI();
                    break;
            }
        }
    };

    @Override
    protected void init() {
        // Without permission, view setup and camera init are skipped here and repeated after the
        // grant arrives, while hasSurface is reset either way.
        if (checkPermission()) {
            initView();
            CameraManager.init(getApplication());
        }
        hasSurface = false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.verification_activity;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        viewfinderView.setDrawText("");
        // The offset is given as 122 dp and converted to pixels for the current screen density.
        viewfinderView.setOffsetY(DpUtil.dip2px(this, 122));
        btnInputCode = findViewById(R.id.btn_input_veification_code);
        verifyCodeView = findViewById(R.id.verify_code_view);
        etVerifyCode = findViewById(R.id.verify_code);
        btnCancel = findViewById(R.id.cancel);
        btnConfirm = findViewById(R.id.confirm);
        btnInputCode.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(onClickListener);
        btnConfirm.setOnClickListener(onClickListener);
        // Created here rather than in init, so handleDecode only finds a timer once the views have
        // been set up.
        inactivityTimer = new InactivityTimer(this);
    }

    private void showInputCodeUI() {
        verifyCodeView.setVisibility(View.VISIBLE);
        etVerifyCode.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.RESULT_SHOWN);
    }

    private void hideInputCodeUI() {
        verifyCodeView.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed through the field's window token before focus is cleared.
        imm.hideSoftInputFromWindow(etVerifyCode.getWindowToken(), 0);
        etVerifyCode.clearFocus();
    }

    private void submit() {
        String verifyCode = etVerifyCode.getText().toString();
        // Only a zero-length entry is rejected; a code made of spaces is not empty and is still
        // sent.
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(getApplicationContext(), "请输入核销码", Toast.LENGTH_LONG).show();
            return;
        }
        returnResult(verifyCode);
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // Every decode counts as activity and beeps, even when the decoded text turns out to be
        // empty.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = rawResult.getText();
        if (TextUtils.isEmpty(resultString)) {
            Toast.makeText(getApplicationContext(), "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            returnResult(resultString);
        }
    }

    private void returnResult(final String result) {
        // Scanned and typed codes share this check, so both reach the same server call and the
        // same follow-up.
        ApiService.writeOffCheck(result, new NetResponseListener() {
            @Override
            public void onNetResponse(BaseNetResponse response) {
                // A null response or a null extra resumes scanning.
                if (response == null || response.getExtra() == null) {
                    restartPreviewAndDecode();
                    return;
                }
                // The extra is cast to String and parsed as JSON into BaseBean.
                String json = (String) response.getExtra();
                //如果没有错误，说明核销码未核销，跳转到H5进行核销
                BaseBean baseBean = GsonUtil.getGsonInfo().fromJson(json, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.getCode() == 0) {
                        // The code is appended as a query value; for example, the code A1 gives
                        // the configured address followed by /orderPrd/writeOff?verification=A1.
                        String url = SoftApplication.softApplication.getAppInfo().yijiabaoAddress + "/orderPrd/writeOff?verification=" + result;
                        TurnToActivityUtils.openH5Activity(ScanCodeActivity.this, url, "");
                        // The scanner is finished after the web page opens, so it is not left
                        // under it on the back stack.
                        finish();
                    } else {
                        // A non-zero code shows the server's message, then scanning resumes so
                        // another code can be tried.
                        ToastUtil.showToast(getApplicationContext(), baseBean.getMessage());
                        restartPreviewAndDecode();
                    }
                } else {
                    restartPreviewAndDecode();
                }
            }

            @Override
            public void onNetError(BaseNetResponse response) {
                // Network errors show no message; scanning simply resumes.
                restartPreviewAndDecode();
            }
        });
    }

    //检查权限
    private boolean checkPermission() {
        //6.0以下直接跳转
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        List<String> listPermissionNeeded = new ArrayList<>();
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // The list can only hold the camera permission, so the request below has at most one
            // entry.
            listPermissionNeeded.add(Manifest.permission.CAMERA);
        }
        if (listPermissionNeeded.size() != 0) {
            // The dialog is kept in a field so the result callback can dismiss it once the system
            // request answers.
            permissionDialog = DialogUtil.showPermissionDialog(this, getString(R.string.permission_phone_storage));
            requestPermissions(listPermissionNeeded.toArray(new String[]{}), REQ_PERMISSION_CODE);
            return false;
        }
        return true;
    }

    /**
     * Stays null unless checkPermission had to ask for the camera.
     */
    Dialog permissionDialog = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog is dismissed for any request code, before the code is checked.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        if (requestCode == REQ_PERMISSION_CODE) {
            // One granted result is expected because only the camera was requested; on denial the
            // views stay unset and only a toast is shown.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initView();
                CameraManager.init(getApplication());
            } else {
                ToastUtil.showToast(this, "用户没有允许相机权限，使用会受到限制！");
            }
        }
    }
}
