/*
 * Keeps the login session in SharedPrefHelper and in memory on SoftApplication. Every change ends
 * by rebuilding the common request headers from the stored values. That order matters, because
 * setCommonHeadersClinic reads the preferences, not the bean.
 */
package com.lanrovel.yijiabao.utils;

import com.alibaba.fastjson.JSON;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.login.bean.LoginBean;
import com.lanrovel.yijiabao.login.bean.UserInfo;
import com.lanrovel.yijiabao.network.netmanager.common.NetExecutor;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.lanrovel.yijiabao.spfs.VersionSharedPrefHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The stored session: written after login or registration, cleared on sign-out and expiry.
 */
public class LocalCacheUtils {

    /**
     * The first start of a newly installed version begins logged out.
     */
    public static void checkIsNewVersion() {
        // Clears the session before marking the version seen; this runs only once per version.
        if (VersionSharedPrefHelper.getInstance().isNewVersion()) {
            clearUserInfo();
            VersionSharedPrefHelper.getInstance().setNewVersion();
        }
    }

    /**
     * Stores the session that login or registration returned. The account id is the staffId,
     * which the app sends as the account everywhere.
     */
    public static void saveOauthInfo(LoginBean loginBean) {
        // loginBean and its data must be non-null, or this throws before anything is stored.
        LoginBean.DataBean data = loginBean.data;
        SharedPrefHelper helper = SharedPrefHelper.getInstance();
        helper.setUserToken(data.token);
        helper.setMobile(data.phone);
        helper.setAccountName(data.userName);
        helper.setAccountHead(data.head);
        helper.setStaffType(data.staffType);
        // The organisation fields are not written here, so the clinicId header keeps whatever
        // organisation was stored before.
        helper.setAccountId(data.staffId);

        UserInfo userInfo = new UserInfo();
        userInfo.token = data.token;
        userInfo.phone = data.phone;
        userInfo.mobile = data.phone;
        userInfo.userName = data.userName;
        userInfo.name = data.userName;
        userInfo.head = data.head;
        userInfo.staffType = data.staffType;
        userInfo.staffId = data.staffId;
        userInfo.accountid = data.staffId;
        userInfo.atAccountType = data.atAccountType;
        try {
            // Stored as URL-encoded JSON; an encoding failure is only printed, and the rest of the
            // session is still saved.
            helper.setUserInfo(URLEncoder.encode(JSON.toJSONString(userInfo), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        SoftApplication.token = data.token;
        SoftApplication.softApplication.setUserInfo(userInfo);
        // Runs after the preferences are written, so the new token and account go into the
        // headers.
        setCommonHeadersClinic();
    }

    public static void clearUserInfo() {
        SharedPrefHelper helper = SharedPrefHelper.getInstance();
        // Values are reset to "", 0 or false rather than removed.
        helper.setUserToken("");
        helper.setUserInfo("");
        helper.setAccountId("");
        helper.setAccountName("");
        helper.setAccountHead("");
        helper.setStaffType("");
        helper.setAccountType(0);
        helper.setOrganId("");
        helper.setOrganName("");
        helper.setOrganHead("");
        helper.setOrganDays("");
        helper.setIsOrganManager(false);
        SoftApplication.token = null;
        SoftApplication.softApplication.setUserInfo(null);
        // The headers are rebuilt with the emptied values, so later requests carry empty
        // Authorization, accountId and clinicId.
        setCommonHeadersClinic();
    }

    /**
     * 设置机构相关的公共请求头: the stored token, account and chosen organisation, sent with every
     * request of NetExecutor.
     */
    public static void setCommonHeadersClinic() {
        SharedPrefHelper helper = SharedPrefHelper.getInstance();
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", helper.getUserToken());
        headers.put("accountId", helper.getAccountId());
        headers.put("clinicId", helper.getOrganId());
        // A new map is passed on each call; nothing is merged with the previous headers.
        NetExecutor.getInstance().setCommonHeaders(headers);
    }
}
