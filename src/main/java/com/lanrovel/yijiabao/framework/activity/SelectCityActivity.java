/*
 * Lets the user pick a city in three ways: from a server list sorted by pinyin, from a hot-city
 * grid, or by tapping the located city. Each pick is returned as an activity result with "city"
 * and "cityCode" extras, and posts "selectcity" on EventBus. When the intent's "flag" is not 1,
 * the pick is also written to SharedPrefHelper. Location runs alongside the list: one second after
 * initView, handler message 1003 reads the located city name and requests its area code, and
 * message 1004 stores that code. dealLogicAfterInitView then wires the list, search filter, letter
 * index and grid before getCityList fills them.
 */
package com.lanrovel.yijiabao.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.comment.oasismedical.util.DialogUtils;
import com.comment.oasismedical.util.NetUtil;
import com.comment.oasismedical.util.StringUtil;
import com.comment.oasismedical.widget.ClearEditText;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.framework.adapter.SelctCityGridViewAdapter;
import com.lanrovel.yijiabao.framework.adapter.SelectCityAdapter;
import com.lanrovel.yijiabao.framework.bean.CityGridViewBean;
import com.lanrovel.yijiabao.framework.bean.CityListBean;
import com.lanrovel.yijiabao.framework.network.HttpRequestAsyncTask;
import com.lanrovel.yijiabao.framework.network.Request;
import com.lanrovel.yijiabao.framework.network.RequestMaker;
import com.lanrovel.yijiabao.response.CityCodeResponse;
import com.lanrovel.yijiabao.response.CityListResponse;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.lanrovel.yijiabao.utils.LocationUtil;
import com.lanrovel.yijiabao.widget.GridViewForScrollView;
import com.lanrovel.yijiabao.widget.LetterIndexView;
import com.lanrovel.yijiabao.widget.XListView;

import java.util.ArrayList;
import java.util.Collections;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The XListView callbacks are implemented empty, because pull-to-refresh and load-more are
 * switched off in dealLogicAfterInitView.
 */
public class SelectCityActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView xlv_select_city;
    private ClearEditText edt_search_select;
    private SelectCityAdapter selectCityAdapter;
    private GridViewForScrollView gridView;
    private SelctCityGridViewAdapter selectCityGridViewAdapter;
    private LetterIndexView letterIndexView;
    /**
     * Read from the "flag" extra and 0 by default. Value 1 means a pick is only returned and
     * broadcast, and the stored selection preferences are left as they are.
     */
    private int flag = 0;

    /**
     * Replaced wholesale by the server's datalist in getCityList, not appended to.
     */
    private ArrayList<CityListBean> cityList = new ArrayList<CityListBean>();// 获取下来的数据封装类
    private ArrayList<CityListBean> cityListSort = new ArrayList<CityListBean>();// 排序后的数据
    private ArrayList<CityGridViewBean> cityGridList = new ArrayList<CityGridViewBean>();// 热门城市数据

    private LocationUtil locationUtil;
    private String city = ""; //当前选中城市
    private TextView tv_location; //定位城市
    /**
     * Set by message 1003 and stripped of its "市" suffix there. Message 1004 later stores this
     * trimmed value as the current city name.
     */
    private String locationCityName; //定位城市
    private String latitude = null;// 纬度
    private String longitude = null;// 经度
    private String mCityCode;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_select_city);
    }

    @Override
    public void dealLogicBeforeInitView() {
        EventBus.getDefault().register(this);
        flag = getIntent().getIntExtra("flag", 0);
        setTitle("选择城市");
        city = SharedPrefHelper.getInstance().getCityName();//当前选中城市
        // Built over the still-empty cityList so the list has an adapter before the network reply.
        // getCityList swaps in a new adapter over the sorted data.
        selectCityAdapter = new SelectCityAdapter(this, cityList, 0);
    }

    @Override
    public void initView() {
        tv_location = findViewById(R.id.tv_location);
        tv_location.setOnClickListener(this);
        xlv_select_city = findViewById(R.id.xlv_select_city);
        edt_search_select = findViewById(R.id.edt_search_select);
        letterIndexView = findViewById(R.id.letterIndexView_select_city);
        gridView = findViewById(R.id.gridView_select_city);
        /** 获取当前定位的城市 */
        getCityCode();
    }

    @Override
    public void dealLogicAfterInitView() {
        xlv_select_city.setAdapter(selectCityAdapter);
        xlv_select_city.setXListViewListener(this);
        xlv_select_city.setPullRefreshEnable(false);
        xlv_select_city.setPullLoadEnable(false);
        xlv_select_city.setTextFilterEnabled(true);
        //为编辑框添加文本改变监听器
        edt_search_select.addTextChangedListener(mTextWatcher);
        setListView(xlv_select_city);
        // Called after the adapter and listeners are set, so the reply can replace the adapter on
        // a list that is already configured.
        getCityList();
        edt_search_select.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search key is always consumed, and the keyboard is hidden only when
                // the field holds non-blank text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(edt_search_select.getText().toString().trim())) {
                        return true;
                    } else {
                        hideKeyboard();
                        return true;
                    }
                }
                return false;
            }
        });
        //热门城市跳转事件
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            CityGridViewBean bean = cityGridList.get(position);
            Intent intent = new Intent();
            String areaname=bean.areaname;
            // Drops the first "市" and everything after it, e.g. "杭州市" becomes "杭州". A name without
            // "市" passes through unchanged.
            intent.putExtra("city", areaname.contains("市")?areaname.substring(0,areaname.indexOf("市")):areaname);
            intent.putExtra("cityCode", bean.areacode);
            // With flag 1 the choice is only handed back and broadcast. The stored city preferences
            // are left unchanged.
            if (flag != 1) {
                // The stored name keeps its full areaname, including any "市". Only the "city"
                // extra in the result intent is trimmed.
                SharedPrefHelper.getInstance().setSelectCityCode(bean.areacode);
                SharedPrefHelper.getInstance().setSelectCityName(bean.areaname);
                SharedPrefHelper.getInstance().setCityCode(bean.areacode);
            }
            setResult(RESULT_OK, intent);
            // The event carries the string "selectcity" under the tag "selectcity", so subscribers
            // learn a choice was made even when flag is 1.
            EventBus.getDefault().post("selectcity","selectcity");
            finish();
        });
        letterIndexView.setOnLetterClickedListener(letter -> {
            //该字母首次出现的位置
            int position = selectCityAdapter.getPositionForSection(letter.charAt(0));
            xlv_select_city.setSelection(position + xlv_select_city.getHeaderViewsCount());
        });
    }
    /**
     * 获取当前定位的城市
     */
    private void getCityCode() {
        // 百度定位
        locationUtil = new LocationUtil(this);// 实例化定位对象
        locationUtil.getLocation();
        // The stored latitude and longitude must be numeric strings, because Double.parseDouble
        // below throws on null or on text that is not a number.
        latitude = SharedPrefHelper.getInstance().getLatitude();
        longitude = SharedPrefHelper.getInstance().getLongitude();
        locationUtil.onUpLoadLocation(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
        // The located city is read once, one second later. If location has not produced a city by
        // then, message 1003 takes its fallback path.
        handler.sendEmptyMessageDelayed(1003, 1000);
    }

    /**
     * Only logs the "location_city" event. Reading the located city is left to the delayed handler
     * message.
     */
    @Subscriber(tag ="location_city")
    public void onLocationCity(String isShow){
        Log.i("zhuds","=====定位成功返回=====");
    }

    /**
     * 定位成功时得到的当前位置
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1003) {
                locationCityName = locationUtil.getCity();
                if (locationCityName == null || locationCityName.length() == 0) {
                    tv_location.setText("定位中..");
                } else {
                    tv_location.setText(locationUtil.getCity());
                }
                // The label may read "定位中..", while the code lookup and the stored city fall back
                // to "北京市", which is trimmed to "北京" below.
                if (StringUtil.isNullOrEmpty(locationCityName)) {
                    locationCityName = "北京市";
                }
                // The lookup uses the untrimmed name, e.g. "北京市". Its reply arrives later as
                // message 1004, by which time the field holds the trimmed name.
                getCityCode(locationCityName);
                if(locationCityName.contains("市")){
                    int index=locationCityName.indexOf("市");
                    locationCityName=locationCityName.substring(0,index);
                }
                SharedPrefHelper.getInstance().setLocationCity(locationCityName);
                SharedPrefHelper.getInstance().setCityName(locationCityName);

            } else if (msg.what == 1004) {
                // An empty code from a failed lookup is stored as well, overwriting any earlier
                // location and city codes with "".
                mCityCode = (String) msg.obj;
                SharedPrefHelper.getInstance().setLocationCityCode(mCityCode);
                SharedPrefHelper.getInstance().setCityCode(mCityCode);
                SharedPrefHelper.getInstance().setCityName(locationCityName);
            }
        }
    };


    /**
     * 获取城市列表
     */
    private void getCityList() {
        // Both the success and the error callback dismiss this dialog, including on the early
        // returns.
        DialogUtils.showLoadingDialog(this);
        getNetWorkDate(RequestMaker.getInstance().getCityList(), new HttpRequestAsyncTask.OnCompleteListener<CityListResponse>() {
            @Override
            public void onComplete(CityListResponse result, String resultString) {
                DialogUtils.dismissDialog();
                // Only code "0" counts as success. Returning here, or when datalist is null, also
                // skips the hot-city grid below.
                if (result == null || !result.code.equals("0")) {
                    return;
                }
                //获取数据.
                if (result.datalist == null) {
                    return;
                } else {
                    cityList = result.datalist;
                }
                //将指定数据对象遍历，并将其第一个字母取得赋给自定义的数据对象
                if (cityList != null && cityList.size() != 0) {
                    // Sets first letters on the same list in place and returns it, so cityListSort
                    // and cityList end up as one object.
                    cityListSort = fillFirstLetters(cityList);
                    if (cityListSort!=null&& cityListSort.size()!=0){
                        /*按拼音排序*/
                        Collections.sort(cityListSort, (bean, other) -> {
                            // A city without a pinyin code sorts first, as its empty first letter does.
                            String code = bean.getPinyinbrefcode() == null ? "" : bean.getPinyinbrefcode();
                            String otherCode = other.getPinyinbrefcode() == null ? "" : other.getPinyinbrefcode();
                            // The comparison is case-insensitive, so "BJ" and "bj" tie.
                            // Collections.sort is stable, so tied cities keep the server's order.
                            return code.toLowerCase().compareTo(otherCode.toLowerCase());
                        });
                        // The TextWatcher and the letter index read the selectCityAdapter field on
                        // each use, so they follow this replacement.
                        selectCityAdapter = new SelectCityAdapter(SelectCityActivity.this, cityListSort, 0);
                        selectCityAdapter.notifyDataSetChanged();
                        xlv_select_city.setAdapter(selectCityAdapter);
                        selectCityAdapter.setSendData((cityCode, cityName, openState) -> {
                            // Only "N" blocks a pick; any other state value proceeds to return the
                            // city.
                            if (openState.equals("N")) {
                                showToast("暂未开通此城市");
                            } else {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("city", cityName.contains("市")?cityName.substring(0,cityName.indexOf("市")):cityName);
                                bundle.putString("cityCode", cityCode);
                                if (flag != 1) {
                                    SharedPrefHelper.getInstance().setSelectCityCode(cityCode);
                                    // Unlike the located-city path, this path also overwrites the
                                    // current cityCode.
                                    SharedPrefHelper.getInstance().setCityCode(cityCode);
                                    SharedPrefHelper.getInstance().setSelectCityName(cityName);
                                }
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                                EventBus.getDefault().post("selectcity","selectcity");
                                finish();
                            }
                        });
                    }
                }
                //获取热门城市数据，并进行列表展示
                cityGridList = result.hotList;
                if (cityGridList == null || cityGridList.size() == 0) {
                    return;
                } else {
                    selectCityGridViewAdapter = new SelctCityGridViewAdapter(SelectCityActivity.this, cityGridList);
                    selectCityGridViewAdapter.notifyDataSetChanged();
                    gridView.setAdapter(selectCityGridViewAdapter);
                }
            }
            @Override
            public void onError() {
                DialogUtils.dismissDialog();
            }
        });
    }

    /**
     * 获取首字母
     */
    private ArrayList<CityListBean> fillFirstLetters(ArrayList<CityListBean> cityList) {
        // Each city's first letter is the first character of its pinyin code, or "" when the code
        // is null. A non-null code must be non-empty, because substring(0, 1) on "" throws.
        for (int i = 0; i < cityList.size(); i++) {
            String code = cityList.get(i).getPinyinbrefcode();
            String firstLetter = "";
            if (code != null) {
                firstLetter = code.substring(0, 1);
            }
            cityList.get(i).setFirstLetter(firstLetter);
        }
        return cityList;
    }

    @Override
    public void onClickEvent(View view) {
        if (view.getId() == R.id.tv_location) {
            SharedPrefHelper sharedPrefHelper = SharedPrefHelper.getInstance();
            // Uses the trimmed name from message 1003 and the code from message 1004, which may be
            // "" if the lookup failed or has not returned yet.
            String locationCity=sharedPrefHelper.getLocationCity();
            String locationCityCode=sharedPrefHelper.getLocationCityCode();
            Log.i("zhu", "---选择城市的类---locationCity------" + locationCity);
            Log.i("zhu", "---选择城市的类---locationCityCode------" + locationCityCode);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("city", locationCity);
            bundle.putString("cityCode", locationCityCode);
            // This path writes only the select-city pair; the current cityCode is not touched.
            if (flag != 1) {
                SharedPrefHelper.getInstance().setSelectCityCode(locationCityCode);
                SharedPrefHelper.getInstance().setSelectCityName(locationCity);
            }
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            EventBus.getDefault().post("selectcity","selectcity");
            finish();
        }
    }

    /**
     * 调用获取城市接口——获取城市cityCode
     */
    private void getCityCode(String cityName) {
        Request request = RequestMaker.getInstance().getCityCode(cityName);
        // Without a network nothing is sent, so no 1004 arrives and the stored location code keeps
        // its previous value.
        if (NetUtil.isNetDeviceAvailable(softApplication)) {
            softApplication.requestNetWork(request, new HttpRequestAsyncTask.OnCompleteListener<CityCodeResponse>() {
                @Override
                public void onComplete(CityCodeResponse result, String resultString) {
                    // Every outcome posts 1004, so the handler stores either the area code or "".
                    Message message = handler.obtainMessage();
                    if (result != null) {
                        if (result.code.equals("0") && !(StringUtil.isNullOrEmpty(result.areacode))) {
                            message.obj = result.areacode;
                            message.what = 1004;
                            handler.sendMessage(message);
                        } else {
                            message.obj = "";
                            message.what = 1004;
                            handler.sendMessage(message);
                        }
                    } else {
                        message.obj = "";
                        message.what = 1004;
                        handler.sendMessage(message);
                    }
                }
                @Override
                public void onError() {
                    Message message = handler.obtainMessage();
                    message.obj = "";
                    message.what = 1004;
                    handler.sendMessage(message);
                }
            });
        }
    }

    // 输入时的监听实例
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Filtering runs only while the field has focus, so text set without focus leaves the
            // list unfiltered.
            if (edt_search_select.hasFocus()) {
                selectCityAdapter.getFilter().filter(s);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationUtil is created in initView, so it is set here once the view has been built.
        // Removing handler callbacks and messages stops a pending 1003 or 1004 from touching the
        // destroyed views.
        locationUtil.geo.destroy();
        handler.removeCallbacksAndMessages(null);
        // Pairs with the register call in dealLogicBeforeInitView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String ActivityTAG() {
        return "SelectCityActivity";
    }
}
