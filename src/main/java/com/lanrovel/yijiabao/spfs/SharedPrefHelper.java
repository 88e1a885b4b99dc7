/*
 * Keeps the app's login state, account and organisation details, location, notification switches
 * and assorted UI flags in one private SharedPreferences file, with a setter and getter per key. A
 * lazily created singleton binds the static preferences handle once, from the application object,
 * so getInstance must not run before that object is available. Most string values pass through
 * AESUtils: setters hand the raw value to aesEncrypt, and getters hand the stored text plus
 * AES_KEY to aesDecrypt. Booleans, ints and a few strings are stored as is, and every setter opens
 * its own editor and calls commit, so each write is flushed on the calling thread before it
 * returns.
 */
package com.lanrovel.yijiabao.spfs;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.login.bean.Company;
import com.lanrovel.yijiabao.login.bean.UserInfo;
import com.lanrovel.yijiabao.utils.AESUtils;

public class SharedPrefHelper {
    /**
     * Static, so every instance method uses the handle the constructor assigned; it stays null
     * until getInstance has created the single instance.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPrefHelper sharedPrefHelper;
    /**
     * Name of the on-disk preferences file; changing it leaves every previously saved value behind
     * in the old file.
     */
    private final static String SP_FILE_NAME = "APPLICATION_SP_CLIENT";
    /**
     * Key names are shared by each getter and its setter, so renaming one side alone makes the
     * getter fall back to its default.
     */
    private final static String TOKEN = "token";
    private final static String LONGITUDE = "LONGITUDE";
    private final static String LATITUDE = "LATITUDE";
    // 解密存储值所用的密钥
    private final static String AES_KEY = "AES_KEY_16_BYTES";

    /**
     * Synchronized so that two threads calling at the same time cannot both see null and build two
     * instances, each reassigning the shared handle.
     */
    public synchronized static SharedPrefHelper getInstance() {
        if (sharedPrefHelper == null) {
            sharedPrefHelper = new SharedPrefHelper();
        }
        return sharedPrefHelper;
    }

    private SharedPrefHelper() {
        // Depends on SoftApplication.softApplication already being set; MODE_PRIVATE keeps the
        // file readable only by this app.
        mSharedPreferences = SoftApplication.softApplication.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setPhoneNumber(String phoneNumber) {
        // commit writes synchronously and its boolean result is dropped here, so callers are not
        // told whether the write reached disk.
        mSharedPreferences.edit().putString("phoneNumber", AESUtils.aesEncrypt(phoneNumber)).commit();
    }

    public String getPhoneNumber() {
        // Reads the same "phoneNumber" key; when nothing was stored, "" rather than null is what
        // gets passed to aesDecrypt along with AES_KEY.
        return AESUtils.aesDecrypt(mSharedPreferences.getString("phoneNumber", ""), AES_KEY);
    }

    public void setLoginNumber(int loginNumber) {
        // Plain int with no encryption; getLoginNumber returns 0 until this has been called.
        mSharedPreferences.edit().putInt("loginNumber", loginNumber).commit();
    }

    public int getLoginNumber() {
        return mSharedPreferences.getInt("loginNumber", 0);
    }

    public void setPassword(String password) {
        mSharedPreferences.edit().putString("password", AESUtils.aesEncrypt(password)).commit();
    }

    public String getPassword() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("password", ""), AES_KEY);
    }

    public void setRememberPassword(boolean rememberPassword) {
        mSharedPreferences.edit().putBoolean("rememberPassword", rememberPassword).commit();
    }

    public boolean isRememberPassword() {
        return mSharedPreferences.getBoolean("rememberPassword", false);
    }

    public void setIsFirstPhone(boolean isFirstPhone) {
        // The key is spelled "IsFirstPhone" with a capital I, and the getter must use the
        // identical spelling.
        mSharedPreferences.edit().putBoolean("IsFirstPhone", isFirstPhone).commit();
    }

    public boolean getIsFirstPhone() {
        return mSharedPreferences.getBoolean("IsFirstPhone", false);
    }

    public void setRememberAccount(boolean rememberAccount) {
        mSharedPreferences.edit().putBoolean("rememberAccount", rememberAccount).commit();
    }

    public boolean isRememberAccount() {
        return mSharedPreferences.getBoolean("rememberAccount", false);
    }

    public void setAutoLogin(boolean autoLogin) {
        // The key "autoligin" is shared with isAutoLogin as written; changing its spelling in only
        // one of the two methods would make auto-login read as false.
        mSharedPreferences.edit().putBoolean("autoligin", autoLogin).commit();
    }

    public boolean isAutoLogin() {
        return mSharedPreferences.getBoolean("autoligin", false);
    }

    public void setCityCode2(String cityCode) {
        // Uses the key "cityCode2", which is separate from the "cityCode" key that setCityCode
        // writes, so the two values never overwrite each other.
        mSharedPreferences.edit().putString("cityCode2", AESUtils.aesEncrypt(cityCode)).commit();
    }

    public String getCityCode2() {
        // Unlike most getters here, the missing-key default handed to aesDecrypt is null rather
        // than "".
        return AESUtils.aesDecrypt(mSharedPreferences.getString("cityCode2", null), AES_KEY);
    }

    public void setLongitude(String longitude) {
        mSharedPreferences.edit().putString(LONGITUDE, AESUtils.aesEncrypt(longitude)).commit();
    }

    /**
     * @return 默认北京的经度
     */
    public String getLongitude() {
        // Passes null to aesDecrypt when the key is absent, so that a null result can trigger the
        // fallback on the next line.
        String longitude = AESUtils.aesDecrypt(mSharedPreferences.getString(LONGITUDE, null), AES_KEY);
        // Only a null decryption result is replaced; any non-null string, including an empty one,
        // is returned unchanged.
        return longitude == null ? "116.403875" : longitude;
    }

    public void setLatitude(String latitude) {
        mSharedPreferences.edit().putString(LATITUDE, AESUtils.aesEncrypt(latitude)).commit();
    }

    /**
     * @return 默认北京的纬度
     */
    public String getLatitude() {
        String latitude = AESUtils.aesDecrypt(mSharedPreferences.getString(LATITUDE, null), AES_KEY);
        // Same rule as getLongitude: the fixed coordinate is used only when aesDecrypt yields
        // null.
        return latitude == null ? "39.915278" : latitude;
    }

    public void setOpenFireUserState(int userState) {
        mSharedPreferences.edit().putInt("OpenFireUserState", userState).commit();
    }

    public int getOpenFireUserState() {
        return mSharedPreferences.getInt("OpenFireUserState", 0);
    }

    public void setCurrentNetState(int netState) {
        mSharedPreferences.edit().putInt("netState", netState).commit();
    }

    public int getCurrentNetState() {
        // Defaults to -1, so a state that was never saved is told apart from an explicitly stored
        // 0.
        return mSharedPreferences.getInt("netState", -1);
    }

    public void setIsGettingFriendList(boolean isGettingFriendList) {
        mSharedPreferences.edit().putBoolean("isGettingFriendList", isGettingFriendList).commit();
    }

    public boolean isGettingFriendList() {
        return mSharedPreferences.getBoolean("isGettingFriendList", false);
    }

    public void setLastRequestTime(String timestamp) {
        mSharedPreferences.edit().putString("timestamp", AESUtils.aesEncrypt(timestamp)).commit();
    }

    public String getLastRequestTime() {
        // Reads with a null default so that a missing timestamp can be detected below.
        String timestamp = AESUtils.aesDecrypt(mSharedPreferences.getString("timestamp", null), AES_KEY);
        // "-1" is a string sentinel for "no request time recorded"; a caller that parses it gets
        // -1.
        return timestamp == null ? "-1" : timestamp;
    }

    public void setVoiceReminder(boolean isVoiceReminder) {
        mSharedPreferences.edit().putBoolean("voiceReminder", isVoiceReminder).commit();
    }

    public boolean getVoiceReminder() {
        // Defaults to true, so voice reminders are on until setVoiceReminder(false) is saved;
        // vibration below follows the same rule.
        return mSharedPreferences.getBoolean("voiceReminder", true);
    }

    public void setVibrationReminder(boolean isVibrationReminder) {
        mSharedPreferences.edit().putBoolean("vibrationReminder", isVibrationReminder).commit();
    }

    public boolean getVibrationReminder() {
        return mSharedPreferences.getBoolean("vibrationReminder", true);
    }

    /**
     * The primitive boolean from getBoolean is autoboxed into the Boolean return value, so the
     * result is never null.
     */
    public Boolean getIschecked() {
        return mSharedPreferences.getBoolean("isselected", false);
    }

    public void setIschecked(Boolean isselected) {
        // putBoolean takes a primitive, so passing a null Boolean here throws NullPointerException
        // during unboxing before anything is written.
        mSharedPreferences.edit().putBoolean("isselected", isselected).commit();
    }

    public void setCurrentAccount(String account) {
        mSharedPreferences.edit().putString("CurrentAccount", AESUtils.aesEncrypt(account)).commit();
    }

    public String getCurrentAccount() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("CurrentAccount", ""), AES_KEY);
    }

    public void clearCurrentAccount() {
        // Removes only "CurrentAccount"; the separate "password", "CurrentPassword" and
        // "phoneNumber" entries are left in place.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove("CurrentAccount");
        editor.commit();
    }

    /**
     * Removes "CurrentPassword", which is a different key from the "password" entry that
     * setPassword writes, so that value stays stored.
     */
    public void clearCurrentPassword() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove("CurrentPassword");
        editor.commit();
    }

    public void setCurrentPassword(String password) {
        mSharedPreferences.edit().putString("CurrentPassword", AESUtils.aesEncrypt(password)).commit();
    }

    public String getCurrentPassword() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("CurrentPassword", ""), AES_KEY);
    }

    public void setCurrentmeetingID(String meetingID) {
        mSharedPreferences.edit().putString("meetingID", AESUtils.aesEncrypt(meetingID)).commit();
    }

    public String getCurrentmeetingID() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("meetingID", ""), AES_KEY);
    }

    public void setCurrRoomID(String roomID) {
        // Written under the key "mCurrRoomID", which getCurrRoomID reads further down.
        mSharedPreferences.edit().putString("mCurrRoomID", AESUtils.aesEncrypt(roomID)).commit();
    }

    public String getCreateRoomError() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("createroomerror", ""), AES_KEY);
    }

    public void setCreateRoomError(String error) {
        mSharedPreferences.edit().putString("createroomerror", AESUtils.aesEncrypt(error)).commit();
    }

    public String getCurrRoomID() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("mCurrRoomID", ""), AES_KEY);
    }

    public void setCreateUserName(String createUserName) {
        mSharedPreferences.edit().putString("currentName", AESUtils.aesEncrypt(createUserName)).commit();
    }

    public String getCreateUserName() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("currentName", ""), AES_KEY);
    }

    public void setCurrentDescribe(String describe) {
        mSharedPreferences.edit().putString("describe", AESUtils.aesEncrypt(describe)).commit();
    }

    public String getCurrentDescribe() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("describe", ""), AES_KEY);
    }

    public void setCurrentparientsid(String parientsid) {
        mSharedPreferences.edit().putString("parientsid", AESUtils.aesEncrypt(parientsid)).commit();
    }

    public String getCurrentparientsid() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("parientsid", ""), AES_KEY);
    }

    public void setClick(int click) {
        mSharedPreferences.edit().putInt("click", click).commit();
    }

    public int getClick() {
        // Defaults to 1, not 0, when no click value has been saved.
        return mSharedPreferences.getInt("click", 1);
    }

    public void setCurrentImgs(String imgs) {
        mSharedPreferences.edit().putString("imgs", AESUtils.aesEncrypt(imgs)).commit();
    }

    /**
     * Reads the "rtcuid" key that setCurrentUserid writes further down.
     */
    public String getCurrentUserid() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("rtcuid", ""), AES_KEY);
    }

    public void setCurrentJiaru(String jiaru) {
        mSharedPreferences.edit().putString("jiaru", AESUtils.aesEncrypt(jiaru)).commit();
    }

    public String getCurrentJiaru() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("jiaru", ""), AES_KEY);
    }

    public void setCurrentUserid(String userid) {
        mSharedPreferences.edit().putString("rtcuid", AESUtils.aesEncrypt(userid)).commit();
    }

    public String getCurrentImgs() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("imgs", ""), AES_KEY);
    }

    public void setCurrentJoin(String join) {
        mSharedPreferences.edit().putString("join", AESUtils.aesEncrypt(join)).commit();
    }

    public String getCurrentJoin() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("join", ""), AES_KEY);
    }

    public void setFromLogout(String logout) {
        mSharedPreferences.edit().putString("logout", AESUtils.aesEncrypt(logout)).commit();
    }

    public String getFromLogout() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("logout", ""), AES_KEY);
    }

    public void setCurrenthxaccount(String hxAccount) {
        mSharedPreferences.edit().putString("Currenthxaccount", AESUtils.aesEncrypt(hxAccount)).commit();
    }

    public String getCurrenthxaccount() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("Currenthxaccount", ""), AES_KEY);
    }

    public void setCurrenthxpassword(String password) {
        mSharedPreferences.edit().putString("Currenthxpassword", AESUtils.aesEncrypt(password)).commit();
    }

    public String getCurrenthxpassword() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("Currenthxpassword", ""), AES_KEY);
    }

    public void setRandom(String random) {
        mSharedPreferences.edit().putString("random", AESUtils.aesEncrypt(random)).commit();
    }

    public String getRandom() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("random", ""), AES_KEY);
    }

    public void setUserToken(String userToken) {
        // Uses the TOKEN constant as its key, so setUserToken and getUserToken stay paired through
        // that single name.
        mSharedPreferences.edit().putString(TOKEN, AESUtils.aesEncrypt(userToken)).commit();
    }

    public String getUserToken() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString(TOKEN, ""), AES_KEY);
    }

    public void setUserHeaderToken(String headertoken) {
        mSharedPreferences.edit().putString("headertoken", AESUtils.aesEncrypt(headertoken)).commit();
    }

    public String getUserHeaderToken() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("headertoken", ""), AES_KEY);
    }

    public void setUserTokenName(String userTokenName) {
        mSharedPreferences.edit().putString("tokenname", AESUtils.aesEncrypt(userTokenName)).commit();
    }

    public String getUserTokenName() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("tokenname", ""), AES_KEY);
    }

    public void setUserInfo(String userInfoJson) {
        // Takes an already-serialized JSON string and encrypts it as one value, unlike the Company
        // object below, which is stored as plain JSON.
        mSharedPreferences.edit().putString("userinfo", AESUtils.aesEncrypt(userInfoJson)).commit();
    }

    public String getUserInfo() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("userinfo", ""), AES_KEY);
    }

    public void setZhiQing(int zhiQing) {
        mSharedPreferences.edit().putInt("zhiqing", zhiQing).commit();
    }

    public int getZhiQing() {
        return mSharedPreferences.getInt("zhiqing", 0);
    }

    // 用户选择的企业信息
    public Company getUserCompany() {
        Company company = null;
        // The contains check is what separates "never saved" (null result) from a saved value,
        // because the "" fallback on the next line is never reached when the key is missing.
        if (mSharedPreferences.contains("Company")) {
            String userCompanyJson = mSharedPreferences.getString("Company", "");
            company = JSON.parseObject(userCompanyJson, Company.class);
        }
        return company;
    }

    public void saveUserCompany(Company company) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Serialized with fastjson and stored unencrypted, so getUserCompany can parse it back
        // without going through AESUtils.
        editor.putString("Company", JSON.toJSONString(company));
        editor.commit();
    }

    public void clearUserCompany() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // After this removal, contains returns false and getUserCompany returns null again.
        editor.remove("Company");
        editor.commit();
    }

    public void setZiXunHuiFu(boolean zixunhuifu) {
        mSharedPreferences.edit().putBoolean("zixunHuiFu", zixunhuifu).commit();
    }

    public boolean getZiXunHuiFu() {
        return mSharedPreferences.getBoolean("zixunHuiFu", true);
    }

    public void setMineForQiye(String mineForQiye) {
        // Stored as plain text with no encryption; the getter returns "" when the key is unset.
        mSharedPreferences.edit().putString("mineqiye", mineForQiye).commit();
    }

    public String getMineForQiye() {
        return mSharedPreferences.getString("mineqiye", "");
    }

    public void setYiHuanXiaoXi(boolean zixunhuifu) {
        mSharedPreferences.edit().putBoolean("yihuanxiaoxi", zixunhuifu).commit();
    }

    public boolean getYiHuanXiaoXi() {
        return mSharedPreferences.getBoolean("yihuanxiaoxi", true);
    }

    public void setHospitalOrdoctor(String hospitalOrDoctor) {
        mSharedPreferences.edit().putString("HospitalOrdoctor", hospitalOrDoctor).commit();
    }

    public String getHospitalOrdoctor() {
        // Defaults to the string "0" rather than "", so callers comparing against "0" treat an
        // unset value the same as a stored "0".
        return mSharedPreferences.getString("HospitalOrdoctor", "0");
    }

    public void setPrivateDoctorVoice(String type) {
        // Uses the generic key "type"; any other code writing "type" into this file would
        // overwrite this value.
        mSharedPreferences.edit().putString("type", type).commit();
    }

    public String getPrivateDoctorVoice() {
        return mSharedPreferences.getString("type", "0");
    }

    public void setJianKangZhuanTi(boolean jiankangzhuanti) {
        mSharedPreferences.edit().putBoolean("jiankangzhuanti", jiankangzhuanti).commit();
    }

    public boolean getJianKangZhuanTi() {
        // Returns the constant true; the value setJianKangZhuanTi writes under "jiankangzhuanti"
        // is not read here.
        return true;
    }

    public void setOpenFireUid(String uid) {
        mSharedPreferences.edit().putString("openFireUid", uid).commit();
    }

    public String getOpenFireUid() {
        return mSharedPreferences.getString("openFireUid", "");
    }

    public void setUnReadMessageCount(int unReadMessageCount) {
        mSharedPreferences.edit().putInt("UnReadMessageCount", unReadMessageCount).commit();
    }

    public int getUnReadMessageCount() {
        return mSharedPreferences.getInt("UnReadMessageCount", 0);
    }

    public void setUnReadMessageCount2(int unReadMessageCount) {
        mSharedPreferences.edit().putInt("UnReadMessageCount2", unReadMessageCount).commit();
    }

    public int getUnReadMessageCount2() {
        return mSharedPreferences.getInt("UnReadMessageCount2", 0);
    }

    public void clearUnReadMessageCount() {
        // Removes only "UnReadMessageCount"; the separate "UnReadMessageCount2" counter keeps its
        // value.
        mSharedPreferences.edit().remove("UnReadMessageCount").commit();
    }

    public void setYuYueNumber(int number) {
        // The current user's accountid is itself used as the preference key, so each account keeps
        // its own count in this shared file.
        UserInfo userinfo = SoftApplication.softApplication.getUserInfo();
        // With no logged-in user info the call does nothing, and nothing is written.
        if (userinfo != null) {
            mSharedPreferences.edit().putInt(userinfo.accountid, number).commit();
        }

    }

    public int getYuYueNumber() {
        UserInfo userinfo = SoftApplication.softApplication.getUserInfo();
        if (userinfo != null) {
            // Reads the count under the current account's id; it returns 0 both when no user is
            // known and when that account never saved a count.
            return mSharedPreferences.getInt(userinfo.accountid, 0);
        }
        return 0;
    }

    public void setXieYi(Boolean bl) {
        // Takes a Boolean, so a null argument fails with NullPointerException on unboxing; the
        // getter defaults to true when nothing is stored.
        mSharedPreferences.edit().putBoolean("xiyi", bl).commit();
    }

    public Boolean getXieYi() {
        return mSharedPreferences.getBoolean("xiyi", true);
    }

    public void setJianKangZiXun(Boolean bl) {
        mSharedPreferences.edit().putBoolean("jiankangzixun", bl).commit();
    }

    public Boolean getJianKangZiXun() {
        return mSharedPreferences.getBoolean("jiankangzixun", false);
    }

    public void setHuShi(String str) {
        // The key is "cishu", which getHuShi reads.
        mSharedPreferences.edit().putString("cishu", str).commit();
    }

    public String getHuShi() {
        return mSharedPreferences.getString("cishu", "");
    }

    public void setYuEKuang(Boolean yuEKuang) {
        mSharedPreferences.edit().putBoolean("yuebiao", yuEKuang).commit();
    }

    public boolean getYuEKuang() {
        return mSharedPreferences.getBoolean("yuebiao", false);
    }

    public void setGuide(String str, boolean bol) {
        // The caller supplies the key, so it must not match a fixed key used elsewhere in this
        // file (for example "isShow" or "isLogin"), or the two values would overwrite each other.
        mSharedPreferences.edit().putBoolean(str, bol).commit();
    }

    public boolean getGuide(String str) {
        // Returns false for any guide key never set, meaning the guide has not been marked yet.
        return mSharedPreferences.getBoolean(str, false);
    }

    public void setLogo(String logo) {
        mSharedPreferences.edit().putString("logo", logo).commit();
    }

    public String getLogo() {
        // Defaults to null rather than "", so callers must check for null before using the logo
        // string.
        return mSharedPreferences.getString("logo", null);
    }

    public void setQuitLocationCity(String quitLocationCityName) {
        mSharedPreferences.edit().putString("quitLcationCityName", AESUtils.aesEncrypt(quitLocationCityName)).commit();
    }

    public String getQuitLocationCity() {
        // Passes null when the key is absent, so that the sentinel on the next line can be
        // applied.
        String city = AESUtils.aesDecrypt(mSharedPreferences.getString("quitLcationCityName", null), AES_KEY);
        // "isfirst" is a string sentinel returned when decryption yields null, which lets callers
        // detect that no exit city has been recorded yet.
        return city == null ? "isfirst" : city;
    }

    public void setAlertActiveCloseNum(int number) {
        mSharedPreferences.edit().putInt("setAlertActiveClose", number).commit();
    }

    public int getAlertActiveCloseNum() {
        return mSharedPreferences.getInt("setAlertActiveClose", 0);
    }

    public void setIsFirst(int number) {
        // Writes the int key "isFirst", which is unrelated to the boolean "isFirstRun" key handled
        // by getIsFirstRun and setIsFirstRun.
        mSharedPreferences.edit().putInt("isFirst", number).commit();
    }

    public boolean getIsFirstRun() {
        // Defaults to true, so a fresh install reports a first run until setIsFirstRun(false) is
        // saved.
        return mSharedPreferences.getBoolean("isFirstRun", true);
    }

    public void setIsFirstRun(boolean isFirstRun) {
        mSharedPreferences.edit().putBoolean("isFirstRun", isFirstRun).commit();
    }

    public int getIsFirst() {
        return mSharedPreferences.getInt("isFirst", 0);
    }

    public void setSaveTime(String time) {
        // Stored as plain text in whatever format the caller uses; nothing here parses or checks
        // it.
        mSharedPreferences.edit().putString("saveTime", time).commit();
    }

    public String getSaveTime() {
        return mSharedPreferences.getString("saveTime", "");
    }

    public void setAlertActiveTime(String longtime) {
        mSharedPreferences.edit().putString("alertActiveTime", longtime).commit();
    }

    public String getAlertActiveTime() {
        return mSharedPreferences.getString("alertActiveTime", "");
    }

    public void setLocationCity(String locationCityName) {
        mSharedPreferences.edit().putString("locationCityName", AESUtils.aesEncrypt(locationCityName)).commit();
    }

    public String getLocationCity() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("locationCityName", ""), AES_KEY);
    }

    public void setLocationCityCode(String locationCityNameCode) {
        mSharedPreferences.edit().putString("locationCityNameCode", AESUtils.aesEncrypt(locationCityNameCode)).commit();
    }

    public String getLocationCityCode() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("locationCityNameCode", ""), AES_KEY);
    }

    public void setIsSplash(boolean Splash) {
        mSharedPreferences.edit().putBoolean("isSplash", Splash).commit();
    }

    public boolean getIsSplash() {
        return mSharedPreferences.getBoolean("isSplash", false);
    }

    public void setGlobalCity(String globalCityName) {
        mSharedPreferences.edit().putString("globalCityName", AESUtils.aesEncrypt(globalCityName)).commit();
    }

    public String getGlobalCity() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("globalCityName", ""), AES_KEY);
    }

    public void setCityCode(String cityCode) {
        mSharedPreferences.edit().putString("cityCode", AESUtils.aesEncrypt(cityCode)).commit();
    }

    public String getCityCode() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("cityCode", null), AES_KEY);
    }

    public void setSelectCityCode(String cityCode) {
        mSharedPreferences.edit().putString("selectCityCode", AESUtils.aesEncrypt(cityCode)).commit();
    }

    public String getSelectCityCode() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("selectCityCode", null), AES_KEY);
    }

    public void setSelectCityName(String cityName) {
        // Writes the key "cityName", while setCityName below writes "cityName1", so the selected
        // city name and the other city name are kept apart.
        mSharedPreferences.edit().putString("cityName", AESUtils.aesEncrypt(cityName)).commit();
    }

    public String getSelectCityName() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("cityName", null), AES_KEY);
    }

    public void setCityName(String cityName) {
        // Uses the key "cityName1"; it must stay different from "cityName", or the selected-city
        // value would be overwritten.
        mSharedPreferences.edit().putString("cityName1", AESUtils.aesEncrypt(cityName)).commit();
    }

    public String getCityName() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("cityName1", null), AES_KEY);
    }

    public void setHealthRecordGuide(Boolean isShow) {
        // The key is the generic "isShow", and the getter defaults to true, so the guide counts as
        // shown-on until false is saved.
        mSharedPreferences.edit().putBoolean("isShow", isShow).commit();
    }

    public boolean getHealthRecordGuide() {
        return mSharedPreferences.getBoolean("isShow", true);
    }

    public void setIsAddRecord(boolean isAddRecord) {
        mSharedPreferences.edit().putBoolean("isAddRecord", isAddRecord).commit();
    }

    public boolean getIsAddRecord() {
        return mSharedPreferences.getBoolean("isAddRecord", false);
    }

    public void setIsCompleteMyHealthRecord(boolean isCompleteMyHealthRecord) {
        // Saved under the short key "isComplete", which getIsCompleteMyHealthRecord reads with a
        // default of false.
        mSharedPreferences.edit().putBoolean("isComplete", isCompleteMyHealthRecord).commit();
    }

    public boolean getIsCompleteMyHealthRecord() {
        return mSharedPreferences.getBoolean("isComplete", false);
    }

    public void setMyPatientId(String id) {
        mSharedPreferences.edit().putString("patientid", AESUtils.aesEncrypt(id)).commit();
    }

    public String getMyPatientId() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("patientid", ""), AES_KEY);
    }

    public void setGroupIsFirst(int isFirst) {
        mSharedPreferences.edit().putInt("isGroupFirst", isFirst).commit();
    }

    public int getGroupIsFirst() {
        return mSharedPreferences.getInt("isGroupFirst", 0);
    }

    public void setTurnToShopMallFragment(int turnToShopMallFragment) {
        mSharedPreferences.edit().putInt("turnToShopMallFragment", turnToShopMallFragment).commit();
    }

    public int getTurnToShopMallFragment() {
        return mSharedPreferences.getInt("turnToShopMallFragment", 0);
    }

    public void setWhetherLogin(int whetherLogin) {
        mSharedPreferences.edit().putInt("WhetherLogin", whetherLogin).commit();
    }

    public int getWhetherLogin() {
        return mSharedPreferences.getInt("WhetherLogin", 0);
    }

    public void setNewName(int newname) {
        mSharedPreferences.edit().putInt("newname", newname).commit();
    }

    public int getNewName() {
        return mSharedPreferences.getInt("newname", 0);
    }

    public void setNavigationBtn(int navigationBtn) {
        mSharedPreferences.edit().putInt("NavigationBtn", navigationBtn).commit();
    }

    public int getNavigationBtn() {
        return mSharedPreferences.getInt("NavigationBtn", 0);
    }

    public void setCompanyInternetBtn(int companyInternetBtn) {
        mSharedPreferences.edit().putInt("CompanyInternetBtn", companyInternetBtn).commit();
    }

    public int getCompanyInternetBtn() {
        return mSharedPreferences.getInt("CompanyInternetBtn", 0);
    }

    public void setDownOrderAlertBtn(int alertContentBtn) {
        mSharedPreferences.edit().putInt("alertContentBtn", alertContentBtn).commit();
    }

    public int getDownOrderAlertBtn() {
        return mSharedPreferences.getInt("alertContentBtn", 0);
    }

    public void setDownOrderHardConsts(int downOrderHardConsts) {
        mSharedPreferences.edit().putInt("downOrderHardConsts", downOrderHardConsts).commit();
    }

    public int getDownOrderHardConsts() {
        return mSharedPreferences.getInt("downOrderHardConsts", 0);
    }

    public void setStatusCode(int statusCode) {
        mSharedPreferences.edit().putInt("StatusCode", statusCode).commit();
    }

    public int getStatusCode() {
        return mSharedPreferences.getInt("StatusCode", 0);
    }

    public void setIsLogin(boolean isLogin) {
        mSharedPreferences.edit().putBoolean("isLogin", isLogin).commit();
    }

    public boolean getIsLogin() {
        return mSharedPreferences.getBoolean("isLogin", false);
    }

    public void setMobile(String mobile) {
        mSharedPreferences.edit().putString("mobile", AESUtils.aesEncrypt(mobile)).commit();
    }

    public String getMobile() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("mobile", ""), AES_KEY);
    }

    public void setStaffType(String staffType) {
        mSharedPreferences.edit().putString("staffType", AESUtils.aesEncrypt(staffType)).commit();
    }

    public String getStaffType() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("staffType", ""), AES_KEY);
    }

    public void setAccountId(String accountId) {
        mSharedPreferences.edit().putString("accountId", AESUtils.aesEncrypt(accountId)).commit();
    }

    public String getAccountId() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("accountId", ""), AES_KEY);
    }

    public void setAccountType(int accountType) {
        mSharedPreferences.edit().putInt("AccountType", accountType).commit();
    }

    public int getAccountType() {
        return mSharedPreferences.getInt("AccountType", 0);
    }

    public void setAccountHead(String AccountHead) {
        mSharedPreferences.edit().putString("AccountHead", AESUtils.aesEncrypt(AccountHead)).commit();
    }

    public String getAccountHead() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("AccountHead", ""), AES_KEY);
    }

    public void setAccountName(String AccountName) {
        mSharedPreferences.edit().putString("AccountName", AESUtils.aesEncrypt(AccountName)).commit();
    }

    public String getAccountName() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("AccountName", ""), AES_KEY);
    }

    public void setOrganName(String OrganName) {
        mSharedPreferences.edit().putString("OrganName", AESUtils.aesEncrypt(OrganName)).commit();
    }

    public String getOrganName() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("OrganName", ""), AES_KEY);
    }

    public void setOrganHead(String OrganHead) {
        mSharedPreferences.edit().putString("OrganHead", AESUtils.aesEncrypt(OrganHead)).commit();
    }

    public String getOrganHead() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("OrganHead", ""), AES_KEY);
    }

    public void setOrganDays(String organDays) {
        mSharedPreferences.edit().putString("OrganDays", AESUtils.aesEncrypt(organDays)).commit();
    }

    public String getOrganDays() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("OrganDays", ""), AES_KEY);
    }

    public void setOrganId(String OrganId) {
        mSharedPreferences.edit().putString("OrganId", AESUtils.aesEncrypt(OrganId)).commit();
    }

    public String getOrganId() {
        return AESUtils.aesDecrypt(mSharedPreferences.getString("OrganId", ""), AES_KEY);
    }

    public void setOrganRefresh(boolean isReFresh) {
        mSharedPreferences.edit().putBoolean("OrganRefresh", isReFresh).commit();
    }

    public boolean getOrganRefresh() {
        return mSharedPreferences.getBoolean("OrganRefresh", false);
    }

    public void setIsOrganManager(boolean isManager) {
        // Saved under the key "is_manager"; isOrganManager returns false until this is set.
        mSharedPreferences.edit().putBoolean("is_manager", isManager).commit();
    }

    public boolean isOrganManager() {
        return mSharedPreferences.getBoolean("is_manager", false);
    }

    public String getJiPushMobile() {
        return mSharedPreferences.getString("jipush_mobile", "");
    }

    public void setJiPushMobileCode(String phoneNumber, String token) {
        // Both values are placed on one editor and committed together, so the phone number and
        // token are saved in a single write.
        mSharedPreferences.edit()
                .putString("jipush_mobile", phoneNumber)
                .putString("jipush_mobile_code", token)
                .commit();
    }

    /**
     * 存储上报的token
     */
    public void setJiPushCode(String code) {
        // Writes the same "jipush_mobile_code" key as setJiPushMobileCode but leaves
        // "jipush_mobile" untouched, so the stored phone number can go stale relative to the
        // token.
        mSharedPreferences.edit().putString("jipush_mobile_code", code).commit();
    }

    /**
     * @return 上报的token
     */
    public String getJiPushCode() {
        return mSharedPreferences.getString("jipush_mobile_code", "");
    }

    /**
     * 保存上报结果
     */
    public void setJiPushCodeReport(boolean result) {
        // Stored separately from the token; isJiPushReportSuccess returns false until a result has
        // been saved here.
        mSharedPreferences.edit().putBoolean("jipush_report_result", result).commit();
    }

    /**
     * @return 上报结果，上报成功返回true
     */
    public boolean isJiPushReportSuccess() {
        return mSharedPreferences.getBoolean("jipush_report_result", false);
    }


}
