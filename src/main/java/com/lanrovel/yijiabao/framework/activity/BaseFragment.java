/*
 * Base class for the app's fragments that bundles network requests, toast and loading-dialog
 * helpers, keyboard hiding and two kinds of placeholder view. A request goes through
 * getNetWorkDate, which checks connectivity and hands the request to the application object. The
 * generic overload also closes the loading dialog and updates the list's empty view from the
 * outcome. The empty view is inflated by setListView and added as a list header. isShowEmputyView
 * decides its visibility from the adapter given to setAdapter, so both should be set before
 * results arrive. softApplication is assigned only in onActivityCreated, and helpers that read it
 * need that step to have run.
 */
package com.lanrovel.yijiabao.framework.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.comment.oasismedical.util.DialogUtils;
import com.comment.oasismedical.util.NetUtil;
import com.comment.oasismedical.util.StringUtil;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.framework.bean.BaseResponse;
import com.lanrovel.yijiabao.framework.network.HttpRequestAsyncTask;
import com.lanrovel.yijiabao.framework.network.Request;

/**
 * <pre>
 *     desc   : 所有Fragment的基类
 * </pre>
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * 应用上下文
	 */
	public SoftApplication softApplication;

	/**
	 * List state shared by setListView, setAdapter and isShowEmputyView; these fields stay null
	 * until a subclass sets them.
	 */
	BaseAdapter adapter;
	ListView listView;
	TextView emputyTextView;
	Button tv_back;
	Button tv_refresh;
	LinearLayout ll_emputyView;
	public View emputyView;

	/** 断网提示界面 */
	protected View emputyView_net;
	/**
	 * Content container of emputyView_net; it stays null until initEmputyViewforWeb runs, so the
	 * show and hide methods for the web view do nothing before then.
	 */
	private LinearLayout ll_emputyViewforWeb;


	/**
	 * 获得Fragment的简单TAG
	 *
	 * @return
	 */
	public abstract String FragmentTAG();

	/**
	 * Empty by default, so a subclass that registers this fragment as a click listener must
	 * override it to react.
	 */
	@Override
	public void onClick(View v) {}

	/**
	 * 网络请求完成异步回调
	 *
	 * @param <T>
	 */
	public interface OnNetWorkComplete<T> {
		void onComplete(T responseObject);
		void onNetError(String errorInfo);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the application to be a SoftApplication; setWebUa and the web refresh
		// button read this field, so they need this step to have run first.
		softApplication = (SoftApplication) getActivity().getApplication();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Closing the keyboard whenever the fragment is shown or hidden keeps it from staying open
		// over the next fragment.
		hideKeyboard();
		super.onHiddenChanged(hidden);
	}

	/**
	 * 请求网络接口
	 *
	 * @param request
	 */
	public void getNetWorkDate(Request request, HttpRequestAsyncTask.OnCompleteListener onCompleteListener) {
		// Without a network the request is never sent: a toast is shown, any loading dialog is
		// closed and the listener gets no callback. Any exception is printed and swallowed.
		try {
			if (NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
				SoftApplication.softApplication.requestNetWork(request, onCompleteListener);
			} else {
				this.showToast(this.getString(R.string.network_is_not_available));
				this.dismissProgressDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * set listView
	 *
	 * @param myListView
	 */
	public void setListView(ListView myListView) {
		this.listView = myListView;
		if (myListView != null) {
			initEmputyView();
			// The empty view is a list header, so it scrolls with the rows; it starts hidden until
			// isShowEmputyView or showEmputyView reveals it.
			myListView.addHeaderView(emputyView);
			hideEmputyView();
		}

	}

	protected int measureViewHeight() {
		// A zero size with UNSPECIFIED lets the view take its natural height; initEmputyView must
		// have run first, or emputyView is null.
		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		emputyView.measure(width, height);
		return emputyView.getMeasuredHeight();
	}

	public void initEmputyView() {
		// Inflated with no parent, so the root layout parameters are not applied; each call
		// replaces the previous view and text references.
		emputyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.emputy_view, null);
		ll_emputyView = emputyView
				.findViewById(R.id.ll_emputyView);
		emputyTextView = emputyView
				.findViewById(R.id.tv_emputy_view);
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
	 * 显示无数据显示
	 *
	 * @param emputyMsg
	 */
	public void showEmputyView(String emputyMsg) {
		// A null or empty message falls back to the default text; nothing changes until
		// setListView has created the view.
		if (StringUtil.isNullOrEmpty(emputyMsg)) {
			emputyMsg = "暂无数据...";
		}
		if (ll_emputyView != null) {
			ll_emputyView.setVisibility(View.VISIBLE);
			emputyTextView.setText(emputyMsg);
		}
	}

	/**
	 * 判断当适配器为空的时候显示空提示，不为空的时候隐藏空提示
	 * <p>
	 * 注:ListView 必须设置 adapter ，并调用 setListView
	 */
	public void isShowEmputyView(String emputyInfo) {
		// The message shows when no adapter is set or the adapter is empty: getCount() of 0 shows
		// it, and 3 hides it.
		if (adapter != null) {
			if (adapter.getCount() == 0) {
				showEmputyView(emputyInfo);
			} else {
				hideEmputyView();
			}
		} else {
			showEmputyView(emputyInfo);
		}
	}

	/**
	 * set adapter
	 *
	 * @param adapter
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * 请求网络接口，结果为 BaseResponse 时回调 onComplete
	 *
	 * @param request
	 */
	public <T> void getNetWorkDate(Request request,final OnNetWorkComplete<T> onNetWorkComplete) {
		try {
			if (NetUtil.isNetDeviceAvailable(SoftApplication.softApplication)) {
				// The wrapper listener closes the loading dialog before handling any outcome and
				// reports failures both to the callback and to the list's empty view.
				SoftApplication.softApplication.requestNetWork(request, new HttpRequestAsyncTask.OnCompleteListener<T>() {

					@Override
					public void onComplete(T t, String resultString) {
						dismissProgressDialog();
						// A BaseResponse goes to onComplete whatever its code, so callers must
						// check the code themselves; a non-null result of any other type reaches
						// neither callback and leaves the empty view unchanged.
						if (t != null) {
							if (t instanceof BaseResponse) {
								if ("0".equals(((BaseResponse)t).code)) {
									onNetWorkComplete.onComplete(t);
								} else {
									onNetWorkComplete.onComplete(t);
								}
							}
						}else{
								onNetWorkComplete.onNetError("网络错误！");
								isShowEmputyView("网络错误！");
							}

					}
					@Override
					public void onError() {
						dismissProgressDialog();
						showToast("服务器异常");
						onNetWorkComplete.onNetError("服务器异常");
						isShowEmputyView("服务器异常");
					}
				});
			} else {
				this.showToast("网络不可用，请检查网络连接");
				this.dismissProgressDialog();
				// When offline, the callback is never called; only the toast and the empty view
				// tell the user, using the network-unavailable string.
				String emputyInfo = this.getActivity().getResources().getString(R.string.network_is_not_available);
				isShowEmputyView(emputyInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only this overload catches exceptions, such as when the fragment has no activity; the other
	 * toast helpers let them propagate.
	 */
	public void showToast(String showInfo) {
		try {
			Toast.makeText(getActivity(), showInfo, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToastLong(String showInfo) {
		Toast.makeText(getActivity(), showInfo, Toast.LENGTH_LONG).show();
	}

	public void showToast(int showInfo) {
		Toast.makeText(getActivity(), showInfo, Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(int showInfo) {
		Toast.makeText(getActivity(), showInfo, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示ProgressDialog
	 */
	public void showProgressDialog() {
		DialogUtils.showLoadingDialog(getActivity());
	}

	/**
	 * 显示ProgressDialog
	 */
	public void showProgressDialog(String showInfo) {
		DialogUtils.showLoadingDialog(getActivity(), showInfo);
	}

	/**
	 * 取消显示ProgressDialog
	 */
	public void dismissProgressDialog() {
		DialogUtils.dismissDialog();
	}

	public int getScreenHeight() {
		// The value is in pixels, read from the hosting activity's default display, so the
		// fragment must be attached.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private InputMethodManager manager;

	public void hideKeyboard() {
		manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Skipped when the soft input mode is exactly SOFT_INPUT_STATE_HIDDEN or no view has
		// focus, because hiding needs the focused view's window token.
		if (this.getActivity().getWindow().getAttributes().softInputMode
				!= WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (this.getActivity().getWindow().getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(this.getActivity()
						.getWindow().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();
		// Hiding after the pause means the keyboard does not stay up over whatever comes next.
		hideKeyboard();
	}


	/***
	 * 检查网络是否可用
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true at the first network found in the CONNECTED state; a missing service or
		// network list counts as offline.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo[] = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public void setWebUa(WebView webView){
		// Appends a client marker and the app version to the current user agent; each call appends
		// again, so calling it twice on one WebView doubles the suffix.
		String ua =
				new StringBuilder(webView.getSettings().getUserAgentString())
						.append("&&&")
						.append("android-oasisapp-client-yiqile/")
						.append(softApplication.getAppVersionName())
						.toString();
		webView.getSettings().setUserAgentString(ua);

	}
	public void initEmputyViewforWeb(final WebView webView){
		// The view is only inflated and wired here; the caller must add emputyView_net to its own
		// layout.
		emputyView_net = LayoutInflater.from(getActivity()).inflate(
				R.layout.empty_view_network, null);
		ll_emputyViewforWeb = emputyView_net
				.findViewById(R.id.ll_emputyView);
		tv_back = emputyView_net.findViewById(R.id.button_emptyNewwork_back);
		tv_refresh = emputyView_net.findViewById(R.id.button_emptyNewwork_again);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		tv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry reloads the page only when a network is connected; otherwise the
				// placeholder stays over a hidden WebView.
				if (isNetworkAvailable(softApplication)) {
					webView.reload();
					webView.setVisibility(View.VISIBLE);
					ll_emputyViewforWeb.setVisibility(View.GONE);
				} else {
					ll_emputyViewforWeb.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * 显示无网络显示
	 *
	 * @param emputyMsg
	 */
	public void showEmputyViewforWeb(String emputyMsg) {
		if (ll_emputyViewforWeb != null) {
			ll_emputyViewforWeb.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 隐藏无网络显示
	 */
	public void hideEmputyViewforWeb() {
		if (ll_emputyViewforWeb != null) {
			ll_emputyViewforWeb.setVisibility(View.GONE);
		}
	}

}
