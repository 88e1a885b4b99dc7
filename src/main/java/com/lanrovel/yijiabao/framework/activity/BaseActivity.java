/*
 * Every screen built on this class must supply the five setup hooks and a tag. It also gets shared
 * helpers: a network call guarded by a connectivity check, a toast that can be called from any
 * thread, a loading dialog, an empty-state header for lists and keyboard hiding. The empty-state
 * helpers depend on setListView or initEmputyView having run first.
 */
package com.lanrovel.yijiabao.framework.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.comment.oasismedical.util.DialogUtils;
import com.comment.oasismedical.util.NetUtil;
import com.comment.oasismedical.util.StringUtil;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.framework.network.HttpRequestAsyncTask;
import com.lanrovel.yijiabao.framework.network.Request;

/**
 * <pre>
 *     desc   : 所有Activity的基类
 * </pre>
 * onCreate sets the content, then runs dealLogicBeforeInitView, initView and
 * dealLogicAfterInitView. Each activity is kept in SoftApplication.unDestroyActivityList until it
 * is destroyed, and view clicks go to onClickEvent.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * 应用上下文
	 */
	public SoftApplication softApplication;

	/**
	 * These two stay null until initEmputyView inflates the empty view, which is why
	 * showEmputyView and hideEmputyView check ll_emputyView before touching them.
	 */
	LinearLayout ll_emputyView;
	TextView emputyTextView;
	public View emputyView;

	public abstract void setContentLayout();

	public abstract void dealLogicBeforeInitView();

	public abstract void initView();

	public abstract void dealLogicAfterInitView();

	/**
	 * Receives every click on a view whose listener is set to this activity, because onClick below
	 * forwards to it unchanged.
	 */
	public abstract void onClickEvent(View view);

	/**
	 * 获得Activity的简单TAG
	 */
	public abstract String ActivityTAG();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the manifest's application class to be SoftApplication; any other
		// class throws ClassCastException here.
		softApplication = (SoftApplication) getApplication();
		// This registration is paired with the removal in onDestroy, so the list holds exactly the
		// activities created and not yet destroyed.
		SoftApplication.unDestroyActivityList.add(this);
		setContentLayout();
		dealLogicBeforeInitView();
		initView();
		dealLogicAfterInitView();
	}

	@Override
	protected void onDestroy() {
		SoftApplication.unDestroyActivityList.remove(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

	/**
	 * 请求网络接口
	 */
	public void getNetWorkDate(Request request, HttpRequestAsyncTask.OnCompleteListener onCompleteListener) {
		// Without a network device the request is never sent and the listener is never called.
		// Dismissing the dialog here keeps a caller who showed it before this call from being left
		// with a spinner.
		if (NetUtil.isNetDeviceAvailable(softApplication)) {
			softApplication.requestNetWork(request, onCompleteListener);
		} else {
			showToast(getString(R.string.network_is_not_available));
			dismissProgressDialog();
		}
	}

	/**
	 * The list gets the empty view as its header, hidden until showEmputyView.
	 */
	public void setListView(ListView listView) {
		// Each call inflates a fresh empty view and overwrites the fields, so only the most
		// recently set list's header is controlled afterwards.
		if (listView != null) {
			initEmputyView();
			listView.addHeaderView(emputyView);
			hideEmputyView();
		}
	}

	public void initEmputyView() {
		emputyView = LayoutInflater.from(this).inflate(R.layout.emputy_view, null);
		ll_emputyView = emputyView.findViewById(R.id.ll_emputyView);
		emputyTextView = emputyView.findViewById(R.id.tv_emputy_view);
	}

	/**
	 * 显示无数据显示
	 */
	public void showEmputyView(String emputyMsg) {
		// A null or empty message falls back to the built-in default text.
		if (StringUtil.isNullOrEmpty(emputyMsg)) {
			emputyMsg = "暂无数据...";
		}
		// Before initEmputyView has run, this does nothing.
		if (ll_emputyView != null) {
			ll_emputyView.setVisibility(View.VISIBLE);
			emputyTextView.setText(emputyMsg);
		}
	}

	/**
	 * 隐藏无数据显示
	 */
	public void hideEmputyView() {
		if (ll_emputyView != null) {
			ll_emputyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the toast on the UI thread, so the page's JavaScript bridge may call it too.
	 */
	public void showToast(final String showInfo) {
		// runOnUiThread runs the toast at once when already on the UI thread, and otherwise posts
		// it there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, showInfo, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showProgressDialog(String showInfo) {
		DialogUtils.showLoadingDialog(this, showInfo);
	}

	public void dismissProgressDialog() {
		DialogUtils.dismissDialog();
	}

	public void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding needs a focused view, since its window token is passed on. When there is no
		// focus, or the window asks for the keyboard to stay hidden, nothing is done.
		// HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
