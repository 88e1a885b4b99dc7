/*
 * Screen that loads the user's organisation list and routes on from it. On start it registers with
 * the event bus, wires the buttons and list, and loads the list. The list is held in a static
 * cache that outlives each instance, so a later visit makes no request. One entry goes straight to
 * the main screen, and several are listed for the user to pick. None shows a placeholder with a
 * join button. Picking an entry selects it through BizUtil and opens the main screen.
 */
package com.lanrovel.yijiabao.framework.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrovel.yijiabao.utils.ToastUtil;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.bizutil.BizUtil;
import com.lanrovel.yijiabao.framework.adapter.MyOrganListAdapter;
import com.lanrovel.yijiabao.framework.bean.OrganBean;
import com.lanrovel.yijiabao.network.ApiService;
import com.lanrovel.yijiabao.network.netmanager.common.BaseNetResponse;
import com.lanrovel.yijiabao.network.netmanager.common.NetResponseListener;
import com.lanrovel.yijiabao.utils.GsonUtil;
import com.lanrovel.yijiabao.utils.StatusBarUtil;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class EnterOrganActivity extends BaseActivity {
	/**
	 * Static, so the first successful load is reused by every later instance; getMyOrganList skips
	 * the request while this is non-null.
	 */
	public static List<OrganBean.DataBean> dataBean;
	private MyOrganListAdapter adapter;
	public TextView btn_join;
	public TextView btn_create;
	public ListView myOrganListView;
	public TextView tip1;
	public ImageView place_holder;
	public ImageView iv_back;
	/**
	 * Counts retries after failed loads; retry holds the limit.
	 */
	private int retryTimes = 0;


	@Override
	public String ActivityTAG() {
		return null;
	}


	@Override
	public void setContentLayout() {
		setContentView(R.layout.enter_organ_activity);
		StatusBarUtil.setStatusBarColor(this, Color.parseColor("#ffededed"));
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Registered before the views exist and unregistered in onDestroy, so the goMain event is
		// received for the whole life of the screen.
		EventBus.getDefault().register(this);
	}

	@Override
	public void initView() {
		iv_back = findViewById(R.id.iv_back);
		place_holder = findViewById(R.id.place_holder);
		tip1 = findViewById(R.id.tip1);
		myOrganListView = findViewById(R.id.my_organ_list);
		btn_create = findViewById(R.id.btn_create);
		btn_join = findViewById(R.id.btn_join);
	}

	@Override
	public void dealLogicAfterInitView() {
		iv_back.setOnClickListener(this);
		btn_join.setOnClickListener(this);
		btn_create.setOnClickListener(this);
		myOrganListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter != null) {
					// The chosen entry is stored as the current organisation before the main
					// screen opens and this screen closes.
					OrganBean.DataBean dataBean = (OrganBean.DataBean) adapter.getItem(position);
					if (dataBean != null) {
						BizUtil.selectOrgan(dataBean);
						goMain();
						finish();
					}

				}
			}
		});
		BizUtil.setUserInfo();
		getMyOrganList();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				//这里去关闭
				if (!softApplication.isMainStart()) {
					BizUtil.goMain(this);
				}
				finish();

				break;
			case R.id.btn_join:
				Intent intent = new Intent(this, AddToMyCollectionActivity.class);
				// Request code 100 is matched in onActivityResult, where a result code of 100
				// opens the main screen.
				startActivityForResult(intent, 100);
				break;
			case R.id.btn_create:
				BizUtil.goAddOrgan(this, true);
				break;
		}
	}

	/**
	 * ApplyOrganActivity posts "goMain" after a successful application.
	 */
	@Subscriber(tag = "goMain")
	public void goMain(String event) {
		goMain();
	}

	public void goMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == 100) {
				BizUtil.goMain(this);
			}
		}
	}


	private void getMyOrganList() {
		Log.e("EnterOrganActivity", "获取用户机构列表 : \n");
		// A cached list is shown at once, with no request.
		if (dataBean != null) {
			//已经获取
			showResult();
		} else {
			ApiService.queryMyClinics(new NetResponseListener() {
				@Override
				public void onNetResponse(BaseNetResponse response) {
					if (response != null && response.getExtra() != null) {
						String result = (String) response.getExtra();
						Log.e("EnterOrganActivity", "获取用户机构列表 : \n" + response.getExtra());

						OrganBean organBean = GsonUtil.getGsonInfo().fromJson(result, OrganBean.class);
						// Code 0 with null data stores and shows nothing; any other code counts as
						// a failure and goes to retry.
						if (organBean.code == 0) {
							if (organBean.data != null) {
								dataBean = organBean.data;
								showResult();
							}
						} else {
							// The toast shows only once the retries are used up; earlier failures
							// retry silently.
							if (retryTimes > 3) {
								//多次失败后提示
								ToastUtil.showToast(EnterOrganActivity.this, organBean.message);
							}
							retry();
						}

					}

				}

				@Override
				public void onNetError(BaseNetResponse response) {
					if (retryTimes > 3) {
						//多次失败后提示
						Toast.makeText(EnterOrganActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
					retry();
				}
			});
		}
	}

	private void retry() {
		// With this limit, a constant failure makes five requests: the first, then retries at
		// counts 1 to 4. Only the fifth failure shows a toast, and that call's retry returns at
		// once.
		if (retryTimes > 3) {
			return;
		}
		retryTimes++;
		getMyOrganList();
	}

	private void showResult() {
		Log.e("EnterOrganActivity", "showResult : " + dataBean.size());
		// More than one entry shows the list and renames the join button; exactly one opens the
		// main screen and finishes; an empty list shows the placeholder.
		if (dataBean != null && dataBean.size() > 1) {
			adapter = new MyOrganListAdapter(this, dataBean);
			myOrganListView.setAdapter(adapter);
			myOrganListView.setVisibility(View.VISIBLE);
			tip1.setVisibility(View.VISIBLE);
			btn_join.setText(getString(R.string.join_other_organ));
		} else if (dataBean != null && dataBean.size() == 1) {
			goMain();
			finish();
		} else {
			place_holder.setVisibility(View.VISIBLE);
			btn_join.setText(getString(R.string.join_organ));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {

		// When the main screen is not running, it is opened and this activity finished before the
		// default back handling runs.
		if (!softApplication.isMainStart()) {
			BizUtil.goMain(this);
			finish();
		}

		super.onBackPressed();
	}
}
