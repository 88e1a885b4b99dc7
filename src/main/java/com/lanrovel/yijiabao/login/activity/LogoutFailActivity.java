/*
 * Screen shown when account cancellation cannot go ahead; it sets the status bar colour and title,
 * and its only action is the back control, which closes it.
 */
package com.lanrovel.yijiabao.login.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.framework.activity.BaseActivity;
import com.lanrovel.yijiabao.utils.StatusBarUtil;

public class LogoutFailActivity extends BaseActivity {
    public TextView tv_title;
    public LinearLayout ll_left;

    /**
     * 这里是内容区域布局设置
     */
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_logout_fail);
    }

    @Override
    public void dealLogicBeforeInitView() {
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#548AFF"));
    }

    /**
     * 对控件进行绑定
     */
    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        ll_left = findViewById(R.id.ll_left);
        // The title matches the one on the cancellation entry screen.
        tv_title.setText("注销账号");
    }

    /**
     * 这里是业务处理逻辑-bundle映射-缓存读取等
     * 在initview之后执行
     */
    @Override
    public void dealLogicAfterInitView() {
        // The back control is the only listener, so it is the one view whose clicks reach
        // onClickEvent.
        ll_left.setOnClickListener(this);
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
        }
    }


    @Override
    public String ActivityTAG() {
        return null;
    }
}
