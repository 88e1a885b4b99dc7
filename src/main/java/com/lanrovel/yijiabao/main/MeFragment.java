/*
 * Builds the "me" screen: the profile header, the current organisation with its QR code, and a set
 * of entries that open web pages, native screens, the dialer or a "not yet open" toast. On every
 * resume, and whenever the fragment becomes visible again, it sends two GET requests, one for the
 * staff profile and one for the organisation list; their callbacks fill the header and store the
 * list in dataBean. The current organisation (organ_id, organ_name, organ_logo) is read from
 * SharedPrefHelper after a non-empty list arrives, or set by the picker. The picker also saves the
 * choice through BizUtil and posts two EventBus events so the work and home pages reload. The scan
 * icon checks camera permission first and, when it is missing, continues in
 * onRequestPermissionsResult.
 */
package com.lanrovel.yijiabao.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.comment.oasismedical.util.StringUtil;
import com.lanrovel.yijiabao.utils.ToastUtil;
import com.glide.GlideCircleTransform;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.base.bean.activity.WebActivityForHome;
import com.lanrovel.yijiabao.bizutil.BizUtil;
import com.lanrovel.yijiabao.framework.activity.AddToMyCollectionActivity;
import com.lanrovel.yijiabao.framework.activity.BaseFragment;
import com.lanrovel.yijiabao.framework.bean.AccountInfo;
import com.lanrovel.yijiabao.framework.bean.OrganBean;
import com.lanrovel.yijiabao.login.activity.MyAccount;
import com.lanrovel.yijiabao.login.activity.SettingsActivity;
import com.lanrovel.yijiabao.network.netmanager.common.BaseNetResponse;
import com.lanrovel.yijiabao.network.netmanager.common.NetExecutor;
import com.lanrovel.yijiabao.network.netmanager.common.NetMethod;
import com.lanrovel.yijiabao.network.netmanager.common.NetResponseListener;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.lanrovel.yijiabao.utils.DialogUtil;
import com.lanrovel.yijiabao.utils.GsonUtil;
import com.lanrovel.yijiabao.utils.ZXingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

public class MeFragment extends BaseFragment
{
	/**
	 * Layout inflated in onCreateView; initView finds every view through it, so initView must run
	 * only after inflation.
	 */
	private View root;

	public TextView tv_title;

	public ImageView iv_scan;

	public RelativeLayout rl_head;

	public ImageView iv_head;

	public TextView tv_account;

	public TextView tv_user_name;

	public RelativeLayout rl_organ;

	public ImageView iv_zxing_pic;

	public TextView tv_organ_name;

	public LinearLayout ll_organ_manager;

	public LinearLayout ll_cooperation_information;

	public LinearLayout ll_add_organ;

	public LinearLayout ll_information;

	public LinearLayout ll_environment;

	public LinearLayout ll_papers;

	public LinearLayout ll_sage_shipping;

	public LinearLayout ll_procure;

	public LinearLayout ll_service;

	public LinearLayout ll_verson;

	public LinearLayout ll_product_map;

	public LinearLayout ll_user_guide;

	public LinearLayout ll_comment_set;

	public LinearLayout ll_school;

	public LinearLayout suggestion;

	public LinearLayout ll_recommend;

	public LinearLayout ll_about;

	public LinearLayout ll_settings;

	/**
	 * Current organisation id, null until a saved id is read after the list loads or the user
	 * picks one; it gates the QR code and the three organisation pages, and ends the QR text.
	 */
	private String organ_id;

	private String organ_name;

	/**
	 * Loaded by Glide into the round logo of the QR dialog.
	 */
	private String organ_logo;

	/**
	 * List from the last queryClinics response with code 0 and non-null data; picker rows index
	 * into it, and tapping rl_organ does nothing while it is null or empty.
	 */
	private List<OrganBean.DataBean> dataBean;

	/**
	 * Request code for the camera request; onRequestPermissionsResult acts only when the returned
	 * code matches.
	 */
	public static final int REQ_PERMISSION_CODE = 0x1001;

	/**
	 * Explanation dialog shown alongside the system prompt; it is dismissed in
	 * onRequestPermissionsResult for any result.
	 */
	Dialog permissionDialog = null;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		root = inflater.inflate(R.layout.fragment_me, container, false);
		initView();
		return root;
	}

	@Override public void onResume()
	{
		super.onResume();
		// Reloads both on every resume, so returning from the screens this fragment opens shows
		// current profile and organisation data.
		getUserNet();
		getUserOrgan();
	}

	@Override public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// With show and hide switching, onResume is not called again, so becoming visible triggers
		// the same two reloads here.
		if (!hidden)
		{
			getUserNet();
			getUserOrgan();
		}
	}

	private void initView()
	{
		tv_title = root.findViewById(R.id.tv_title);
		iv_scan = root.findViewById(R.id.iv_scan);
		rl_head = root.findViewById(R.id.rl_head);
		iv_head = root.findViewById(R.id.iv_head);
		tv_account = root.findViewById(R.id.tv_account);
		tv_user_name = root.findViewById(R.id.tv_user_name);
		rl_organ = root.findViewById(R.id.rl_organ);
		iv_zxing_pic = root.findViewById(R.id.iv_zxing_pic);
		tv_organ_name = root.findViewById(R.id.tv_organ_name);
		ll_organ_manager = root.findViewById(R.id.ll_organ_manager);
		ll_cooperation_information = root.findViewById(R.id.ll_cooperation_information);
		ll_add_organ = root.findViewById(R.id.ll_add_organ);
		ll_information = root.findViewById(R.id.ll_information);
		ll_environment = root.findViewById(R.id.ll_environment);
		ll_papers = root.findViewById(R.id.ll_papers);
		ll_sage_shipping = root.findViewById(R.id.ll_sage_shipping);
		ll_procure = root.findViewById(R.id.ll_procure);
		ll_service = root.findViewById(R.id.ll_service);
		ll_verson = root.findViewById(R.id.ll_verson);
		ll_product_map = root.findViewById(R.id.ll_product_map);
		ll_user_guide = root.findViewById(R.id.ll_user_guide);
		ll_comment_set = root.findViewById(R.id.ll_comment_set);
		ll_school = root.findViewById(R.id.ll_school);
		suggestion = root.findViewById(R.id.suggestion);
		ll_recommend = root.findViewById(R.id.ll_recommend);
		ll_about = root.findViewById(R.id.ll_about);
		ll_settings = root.findViewById(R.id.ll_settings);

		// 用户指南入口隐藏并禁用
		ll_user_guide.setVisibility(View.INVISIBLE);
		// INVISIBLE rather than GONE keeps the entry's space in the layout; while disabled it
		// ignores taps, though it still gets a listener below.
		ll_user_guide.setEnabled(false);

		// Every entry routes to onClick, which switches on the view id; since the fragment passes
		// itself, BaseFragment must implement View.OnClickListener.
		iv_scan.setOnClickListener(this);
		rl_head.setOnClickListener(this);
		iv_zxing_pic.setOnClickListener(this);
		rl_organ.setOnClickListener(this);
		ll_add_organ.setOnClickListener(this);
		ll_information.setOnClickListener(this);
		ll_environment.setOnClickListener(this);
		ll_papers.setOnClickListener(this);
		ll_sage_shipping.setOnClickListener(this);
		ll_procure.setOnClickListener(this);
		ll_service.setOnClickListener(this);
		ll_verson.setOnClickListener(this);
		ll_product_map.setOnClickListener(this);
		ll_user_guide.setOnClickListener(this);
		ll_comment_set.setOnClickListener(this);
		ll_school.setOnClickListener(this);
		suggestion.setOnClickListener(this);
		ll_recommend.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		ll_settings.setOnClickListener(this);

		// Only the three information entries depend on BizUtil.isMyCreated(), and that check runs
		// once when the view is built, not on each refresh.
		ll_organ_manager.setVisibility(View.VISIBLE);
		if (BizUtil.isMyCreated())
		{
			ll_information.setVisibility(View.VISIBLE);
			ll_environment.setVisibility(View.VISIBLE);
			ll_papers.setVisibility(View.VISIBLE);
		}
		else
		{
			ll_information.setVisibility(View.INVISIBLE);
			ll_environment.setVisibility(View.INVISIBLE);
			ll_papers.setVisibility(View.INVISIBLE);
		}
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_scan:
				// When permission is missing, checkPermission requests it and returns false; the
				// same activity is then started from onRequestPermissionsResult once the user
				// grants it.
				if (checkPermission())
				{
					startActivity(new Intent(getActivity(), AddToMyCollectionActivity.class));
				}
				break;
			case R.id.rl_head: // 我的账户
				startActivity(new Intent(getActivity(), MyAccount.class));
				break;
			case R.id.iv_zxing_pic: // 二维码
				if (StringUtil.isNotNull(organ_id))
				{
					// The QR text is the prefix organ followed by the id, so id 12 gives organ12,
					// drawn into a 500 by 500 bitmap.
					showDialog(ZXingUtils.createQRImage("organ" + organ_id, 500, 500));
				}
				else
				{
					ToastUtil.showToast(getActivity(), "当前没有机构");
				}

				break;
			case R.id.rl_organ: // 选择机构
				// Ignored until getUserOrgan has stored a non-empty list.
				if (dataBean != null && dataBean.size() > 0)
				{
					setChooseOrgan(dataBean);
				}
				break;
			case R.id.ll_add_organ: // 添加机构
				BizUtil.goAddOrgan(getActivity());
				break;
			case R.id.ll_information: // 机构信息
				if (StringUtil.isNotNull(organ_id))
				{
					Intent intent = new Intent(getActivity(), WebActivityForHome.class);
					// Only this page gets the organisation id in its query string; the environment
					// and licence pages are opened without it.
					intent.putExtra("webInfo", SoftApplication.softApplication.getAppInfo().yijiabaoAddress
							+ "/echanismList/addEchanism?id=" + organ_id);
					startActivity(intent);
				}
				else
				{
					ToastUtil.showToast(getActivity(), "请添加机构");
				}
				break;
			case R.id.ll_environment: // 机构环境
				if (StringUtil.isNotNull(organ_id))
				{
					Intent intent = new Intent(getActivity(), WebActivityForHome.class);
					intent.putExtra("webInfo",
							SoftApplication.softApplication.getAppInfo().yijiabaoAddress + "/echanismList/ambientMgt");
					startActivity(intent);
				}
				else
				{
					ToastUtil.showToast(getActivity(), "请添加机构");
				}
				break;
			case R.id.ll_papers: // 执业证照
				if (StringUtil.isNotNull(organ_id))
				{
					Intent intent = new Intent(getActivity(), WebActivityForHome.class);
					intent.putExtra("webInfo",
							SoftApplication.softApplication.getAppInfo().yijiabaoAddress + "/echanismList/cerInformation");
					startActivity(intent);
				}
				else
				{
					ToastUtil.showToast(getActivity(), "请添加机构");
				}
				break;
			case R.id.ll_sage_shipping: // 售后物流
				// This entry and the others that show this toast open nothing.
				ToastUtil.showToast(getActivity(), "暂缓开通");
				break;
			case R.id.ll_procure:
				ToastUtil.showToast(getActivity(), "暂缓开通");
				break;
			case R.id.ll_service: // 电话客服
				// ACTION_DIAL only fills in the dialer and does not place the call, so no
				// CALL_PHONE permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:400-000-0000");
				intent.setData(data);
				startActivity(intent);
				break;
			case R.id.ll_verson: // 新版本告知
				Intent intent_aboutUs = new Intent(getActivity(), WebActivityForHome.class);
				intent_aboutUs.putExtra("webInfo",
						SoftApplication.softApplication.getAppInfo().yijiabaoAddress + "/aboutUs?status=2");
				// The navigation flag is passed as the string "1", not a boolean.
				intent_aboutUs.putExtra("ifNavigation", "1");
				startActivity(intent_aboutUs);
				break;
			case R.id.ll_product_map:
				ToastUtil.showToast(getActivity(), "暂缓开通");
				break;
			case R.id.ll_user_guide: // 用户指南
				Intent intentUserGuide = new Intent(getActivity(), WebActivityForHome.class);
				intentUserGuide.putExtra("webInfo",
						SoftApplication.softApplication.getAppInfo().yijiabaoAddress + "/userstep");
				intentUserGuide.putExtra("ifNavigation", "1");
				startActivity(intentUserGuide);
				break;
			case R.id.ll_comment_set: // 点评设置
				ToastUtil.showToast(getActivity(), "暂缓开通");
				break;
			case R.id.ll_school:
				ToastUtil.showToast(getActivity(), "暂缓开通");
				break;
			case R.id.suggestion: // 帮助与建议
				ToastUtil.showToast(getActivity(), "暂缓开通");
				break;
			case R.id.ll_recommend: // 推荐给朋友
				ToastUtil.showToast(getActivity(), "暂缓开通");
				break;
			case R.id.ll_about: // 关于
				Intent intent_about = new Intent(getActivity(), WebActivityForHome.class);
				intent_about.putExtra("webInfo",
						SoftApplication.softApplication.getAppInfo().yijiabaoAddress + "/aboutUs?status=1");
				intent_about.putExtra("ifNavigation", "1");
				startActivity(intent_about);
				break;
			case R.id.ll_settings: // 应用设置
				startActivity(new Intent(getActivity(), SettingsActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getUserNet()
	{
		// The staff profile request identifies the user only by the token sent as the
		// Authorization header.
		String url = SoftApplication.softApplication.getAppInfo().yijiabaoSrevice + "/personnel/person/per-person-staff/getStaff";
		try
		{
			String token = SharedPrefHelper.getInstance().getUserToken();
			HashMap<String, String> headers = new HashMap<>();
			headers.put("Authorization", token);

			// 把TOKEN加入请求头中
			NetExecutor.getInstance().formRequest(NetMethod.GET, url, headers, null, 0, "", null, new NetResponseListener()
			{
				@Override public void onNetResponse(BaseNetResponse baseNetResponse)
				{
					// The response may arrive after the fragment is detached; without this check,
					// the toast and Glide in setUserInfo would get a null activity.
					if (getActivity() == null)
					{
						return;
					}
					if (baseNetResponse != null && baseNetResponse.getExtra() != null)
					{
						String json = (String) baseNetResponse.getExtra();
						AccountInfo accountInfo = GsonUtil.getGsonInfo().fromJson(json, AccountInfo.class);
						// Code 0 means success; any other code shows the server's message. A null
						// response or extra does nothing at all.
						if (accountInfo.code == 0)
						{
							setUserInfo(accountInfo.data);
						}
						else
						{
							ToastUtil.showToast(getActivity(), accountInfo.message);
						}
					}
				}

				@Override public void onNetError(BaseNetResponse baseNetResponse)
				{
					// Also checked on the error path because the toast needs a context.
					FragmentActivity fragmentActivity = getActivity();
					if (fragmentActivity == null)
					{
						return;
					}
					Toast.makeText(fragmentActivity, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 设置用户信息
	 */
	private void setUserInfo(AccountInfo.DataBean accountInfo)
	{
		// The display name prefers name, but when name is empty or itself looks like a phone
		// number, the masked phone field is shown instead.
		if (StringUtil.isNotNull(accountInfo.name))
		{
			if (StringUtil.isPhone(accountInfo.name))
				tv_user_name.setText(StringUtil.getEncryptPhone(accountInfo.phone));
			else
				tv_user_name.setText(accountInfo.name);
		}
		else
		{
			tv_user_name.setText(StringUtil.getEncryptPhone(accountInfo.phone));
		}
		if (StringUtil.isNotNull(accountInfo.head))
		{
			RequestOptions requestOptions = new RequestOptions();
			requestOptions.transform(new GlideCircleTransform());
			// Glide is bound to the activity here, which relies on the null check in getUserNet's
			// callback.
			Glide.with(getActivity())
					.load(accountInfo.head)
					.apply(requestOptions)
					.into(iv_head);
		}
		else
		{
			// Falls back to the app logo when no avatar is set, replacing any image from an
			// earlier load.
			iv_head.setImageResource(R.mipmap.ic_yijiabao_logo);
		}
	}

	/*
	 * 获取机构数据
	 * */
	private void getUserOrgan()
	{
		// Sent with no headers, unlike the profile request in getUserNet.
		String url = SoftApplication.softApplication.getAppInfo().yijiabaoSrevice + "/personnel/clinic/clin-clinic/queryClinics";

		try
		{
			NetExecutor.getInstance().formRequest(NetMethod.GET, url, null, null, 0, "", null, new NetResponseListener()
			{
				@Override public void onNetResponse(BaseNetResponse baseNetResponse)
				{
					if (baseNetResponse != null && baseNetResponse.getExtra() != null)
					{
						String json = (String) baseNetResponse.getExtra();
						OrganBean bean = GsonUtil.getGsonInfo().fromJson(json, OrganBean.class);
						if (bean.code == 0)
						{
							if (bean.data != null)
							{
								// The list is replaced only on a code 0 response with non-null
								// data; on an error or a non-zero code the previous list stays.
								dataBean = bean.data;
								if (dataBean != null && dataBean.size() > 0)
								{
									// The label and fields come from the saved organisation in
									// SharedPrefHelper, not from the list just loaded; with no
									// saved id, organ_id keeps whatever it held before.
									if (StringUtil.isNotNull(SharedPrefHelper.getInstance().getOrganId()))
									{
										organ_id = SharedPrefHelper.getInstance().getOrganId();
										organ_name = SharedPrefHelper.getInstance().getOrganName();
										organ_logo = SharedPrefHelper.getInstance().getOrganHead();

										tv_organ_name.setText("当前机构：" + organ_name);
									}
									else
									{
										// A non-empty list without a saved choice asks the user to
										// pick one.
										tv_organ_name.setText("当前机构：无,请点击选择机构");
									}
								}
								else
								{
									// An empty list asks the user to add an organisation instead.
									tv_organ_name.setText("当前机构：无,请添加机构");
								}
							}
							else
							{
								// Null data also asks the user to choose.
								tv_organ_name.setText("当前机构：无,请点击选择机构");
							}
						}
						else
						{
							ToastUtil.showToast(getActivity(), bean.message);
						}
					}
				}

				@Override public void onNetError(BaseNetResponse baseNetResponse)
				{
					FragmentActivity fragmentActivity = getActivity();
					if (fragmentActivity == null)
					{
						return;
					}
					Toast.makeText(fragmentActivity, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 选择机构
	 */
	private void setChooseOrgan(final List<OrganBean.DataBean> dataBean)
	{
		// Rows are built from the names in list order, so a row index equals a list index.
		List<String> organList = new ArrayList<>();
		for (int i = 0; i < dataBean.size(); i++)
		{
			organList.add(dataBean.get(i).name);
		}

		// The listener uses the dataBean parameter, not the field, so the picker keeps the list it
		// opened with even if a reload replaces the field meanwhile.
		OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener()
		{
			@Override public void onOptionsSelect(int options1, int options2, int options3, View v)
			{
				//返回的分别是三个级别的选中位置
				Log.i("organ_picker",
						"======options1======" + options1 + "====options2===" + options2 + "====options3=====" + options3);
				// The picker has a single column built from dataBean in list order, so options1
				// indexes the same entry. options2 and options3 carry nothing here.
				organ_name = dataBean.get(options1).name;
				// The fields are set before the save and the events, so this screen shows the
				// choice at once.
				organ_id = dataBean.get(options1).id;
				organ_logo = dataBean.get(options1).logo;
				tv_organ_name.setText("当前机构：" + organ_name);
				// 保存机构
				BizUtil.selectOrgan(dataBean.get(options1));

				// 发送通知给WORK页面,告知用户更换机构-重新刷新页面
				EventBus.getDefault().post("choose_organ_work", "choose_organ_work");
				// 发送通知给HOME页面,告知用户更换机构-重新刷新页面
				EventBus.getDefault().post("choose_organ_home", "choose_organ_home");
			}
		}).setTitleColor(Color.parseColor("#FFFF8624")).build();
		pvOptions.setPicker(organList);
		pvOptions.setTitleText("选择机构");
		pvOptions.show();
	}

	private void showDialog(Bitmap pic)
	{
		// Inflated with a null parent because the dialog supplies its own window.
		View dialog_view = LayoutInflater.from(getActivity()).inflate(R.layout.mine_dialog_show, null);
		ImageView iv_organ_dialog_logo = dialog_view.findViewById(R.id.iv_organ_dialog_logo);
		TextView tv_organ_dialog_name = dialog_view.findViewById(R.id.tv_organ_dialog_name);
		ImageView iv_pic = dialog_view.findViewById(R.id.iv_pic);
		Button dialog_btn_comfirm = dialog_view.findViewById(R.id.dialog_btn_comfirm);

		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.setContentView(dialog_view);
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		iv_pic.setImageBitmap(pic);
		RequestOptions requestOptions = new RequestOptions();
		requestOptions.transform(new GlideCircleTransform());
		// Bound to the fragment, so the load is cancelled with the fragment's lifecycle.
		Glide.with(this)
				.load(organ_logo)
				.apply(requestOptions)
				.into(iv_organ_dialog_logo);
		tv_organ_dialog_name.setText(organ_name);

		// The size is set after show(); applying the window attributes below still resizes the
		// open dialog.
		dialog.show();

		dialog_btn_comfirm.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		//获取屏幕宽高
		DisplayMetrics dl = getActivity().getResources().getDisplayMetrics();
		int width = dl.widthPixels;
		int height = dl.heightPixels;

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Width is 81 percent of the screen, so a 1080-pixel-wide screen gives (int)(1080 * 0.81)
		// = 874 pixels; the height keeps the layout's value.
		params.width = (int) (width * 0.81);
		// Outside taps do not close it; the confirm button dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * 检查权限
	 */
	private boolean checkPermission()
	{
		boolean pass = true;
		// Below Android 6.0, permissions are granted at install, so pass stays true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			List<String> need = new ArrayList<>();
			if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED)
			{
				need.add(Manifest.permission.CAMERA);
			}
			// Only the camera is checked, so need holds zero or one entry.
			if (need.size() != 0)
			{
				permissionDialog = DialogUtil.showPermissionDialog(getActivity(),
						getString(R.string.permission_phone));
				// Fragment.requestPermissions delivers the result to this fragment's
				// onRequestPermissionsResult, not only to the activity.
				requestPermissions(need.toArray(new String[0]), REQ_PERMISSION_CODE);
				pass = false;
			}
		}
		return pass;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The explanation dialog is dismissed before the request code is checked, whatever the
		// result.
		if (permissionDialog != null)
			permissionDialog.dismiss();
		if (requestCode == REQ_PERMISSION_CODE)
		{
			// Exactly one granted result is required, matching the single camera request; an empty
			// array, which Android delivers when the prompt is interrupted, counts as a denial.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				startActivity(new Intent(getActivity(), AddToMyCollectionActivity.class));
			}
			else
			{
				ToastUtil.showToast(getActivity(), "用户没有允许相机权限，使用会受到限制！");
			}
		}
	}

	@Override public String FragmentTAG()
	{
		return null;
	}
}
