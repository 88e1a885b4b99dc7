/*
 * Serves as the closing screen once the server confirms deletion: it shows the masked phone, hides
 * the back arrow and swallows the back key. That leaves the commit button as the only way out.
 * Pressing it wipes stored login state, WebView cookies and the JPush alias, then starts
 * LoginActivity in a fresh task.
 */
package com.lanrovel.yijiabao.login.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.comment.oasismedical.util.StringUtil;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.framework.activity.BaseActivity;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.lanrovel.yijiabao.utils.NoDoubleClickUtils;

import java.util.Set;

public class LogoutSuccessActivity extends BaseActivity {
    public TextView tv_title;
    public LinearLayout ll_left;
    public TextView tv_phone;
    public Button btn_commit;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_logout_success);
    }

    @Override
    public void dealLogicBeforeInitView() {
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        ll_left = findViewById(R.id.ll_left);
        tv_phone = findViewById(R.id.tv_phone);
        btn_commit = findViewById(R.id.btn_commit);

        // The mobile is read here, before clearAccount blanks it, so the masked number still
        // shows.
        String mobile = SharedPrefHelper.getInstance().getMobile();
        String encryptedMobile = StringUtil.getEncryptPhone(mobile);
        tv_title.setText("注销账号");
        tv_phone.setText("您" + encryptedMobile + ",");
    }

    @Override
    public void dealLogicAfterInitView() {
        // Hiding the back arrow, together with onKeyDown, keeps the user from going back to
        // screens of the deleted account.
        ll_left.setVisibility(View.INVISIBLE);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View view) {
        int id = view.getId();
        switch(id){
            case R.id.btn_commit: {
                if (!NoDoubleClickUtils.isDoubleClick())
                    clearAccount();
                break;
            }
        }
    }

    /**
     * Clears saved credentials, tokens, user and company data and counters, drops the in-memory
     * user info, clears the push alias, and only then navigates away.
     */
    private void clearAccount() {
        SharedPrefHelper.getInstance().setMobile("");
        // CookieSyncManager.getInstance() throws unless createInstance has been called first, so
        // this call is needed for the sync below.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        CookieSyncManager.getInstance().sync();
        SharedPrefHelper.getInstance().setWhetherLogin(1);
        SharedPrefHelper.getInstance().setPassword("");
        SharedPrefHelper.getInstance().setAutoLogin(false);
        SoftApplication.softApplication.setUserInfo(null);
        SharedPrefHelper.getInstance().setUserInfo("");
        SharedPrefHelper.getInstance().setUserToken("");
        SharedPrefHelper.getInstance().setUserHeaderToken("");
        SharedPrefHelper.getInstance().setUserTokenName("");
        SharedPrefHelper.getInstance().clearUserCompany();
        SharedPrefHelper.getInstance().clearCurrentAccount();
        SharedPrefHelper.getInstance().clearCurrentPassword();
        SharedPrefHelper.getInstance().setRememberPassword(false);
        SharedPrefHelper.getInstance().setIsCompleteMyHealthRecord(false);
        SharedPrefHelper.getInstance().setMyPatientId("");
        SharedPrefHelper.getInstance().setUnReadMessageCount2(0);

        // 清空jpush推送的别名
        JPushInterface.setAliasAndTags(this, null, null,
                new TagAliasCallback() {

                    // The result is ignored, so a failure to clear the alias is not reported and
                    // does not stop the navigation.
                    @Override
                    public void gotResult(int responseCode, String alias, Set<String> tags) {
                    }
                });

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("from", 4);
        // NEW_TASK with CLEAR_TASK empties the back stack, so this screen and
        // LogoutPhoneCheckActivity are removed and Back from login cannot return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key; every other key falls through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 屏蔽返回键
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String ActivityTAG() {
        return null;
    }
} // class end
