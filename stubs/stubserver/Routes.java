// Part of the API stand-in server (see ApiServer): the endpoints, written from the app's callers.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ApiServer.answer;
import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.tokenInvalid;

class Routes {

    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    static void register(ApiServer s) {
        // ---- accounts, SMS codes and login ----
        s.route("/personnel/person/per-person-account/checkAccount", call -> {
            ApiServer.Account account = s.accounts.get(String.valueOf(call.params.get("phone")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("exist", account != null);
            data.put("isEmpty", account == null ? 1 : 0);
            data.put("atAccountType", account == null ? 0 : account.atAccountType);
            return ok(data);
        });
        s.route("/personnel/person/message/send", call -> {
            String mobile = call.params.get("mobile");
            String purpose = call.params.get("functionType");
            String verification = call.params.get("captchaVerification");
            if (verification == null || s.verifications.remove(verification) == null) {
                return fail("图形验证未通过");
            }
            if (mobile == null || !mobile.matches("^1[3-9]\\d{9}$")) {
                return fail("手机号格式不正确");
            }
            boolean exists = s.accounts.containsKey(mobile);
            if (("LOGIN".equals(purpose) || "LOGOUT".equals(purpose)) && !exists) {
                return fail("此手机号还未注册");
            }
            if ("REGISTERED".equals(purpose) && exists) {
                return fail("此手机号已注册");
            }
            s.sendSms(mobile, purpose);
            return ok(true);
        });
        s.route("/personnel/person/message/checkCode", call -> s.checkSms(call.params.get("phone"),
                "SWITCH_PHONE_NUMBER", call.params.get("code")) ? ok(true) : fail("验证码错误或已失效"));
        s.route("/personnel/person/per-person-account/login", call -> {
            ApiServer.Account account = s.accounts.get(String.valueOf(call.params.get("phone")));
            if (account == null) {
                return fail("此手机号还未注册");
            }
            if ("1".equals(call.params.get("loginType"))) {
                if (!account.password.equals(call.params.get("passWord"))) {
                    return fail("账号或密码错误");
                }
            } else if (!s.checkSms(account.phone, "LOGIN", call.params.get("code"))) {
                return fail("验证码错误或已失效");
            }
            return login(s, account);
        });
        s.route("/personnel/person/per-person-account/registered", call -> {
            String phone = call.params.get("phone");
            if (phone == null || s.accounts.containsKey(phone)) {
                return fail("此手机号已注册");
            }
            if (!s.checkSms(phone, "REGISTERED", call.params.get("code"))) {
                return fail("验证码错误或已失效");
            }
            ApiServer.Account account = s.addAccount(phone, call.params.get("passWord"), null);
            account.atAccountType = parseInt(call.params.get("atAccountType"), 1);
            return login(s, account);
        });
        s.route("/uc/sync/deviceAlias", call -> {
            if (call.params.get("mobile") == null || call.params.get("alias") == null) {
                return fail("mobile and alias are required");
            }
            s.deviceAliases.put(call.params.get("mobile"), call.params.get("alias"));
            return ok(true);
        });

        // ---- the account itself ----
        s.route("/personnel/person/per-person-staff/getStaff", call -> {
            ApiServer.Account account = s.authorized(call);
            if (account == null) {
                return tokenInvalid();
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("name", account.name);
            data.put("phone", account.phone);
            data.put("head", account.head);
            data.put("birthday", account.birthday);
            data.put("sexcode", account.sexcode);
            data.put("identity", account.identity);
            return ok(data);
        });
        s.route("/personnel/person/per-person-staff/updateStaff", call -> {
            ApiServer.Account account = s.authorized(call);
            if (account == null) {
                return tokenInvalid();
            }
            Map<String, String> p = call.params;
            if (p.containsKey("head")) {
                account.head = p.get("head");
            }
            if (p.containsKey("name")) {
                account.name = p.get("name");
            }
            if (p.containsKey("birthday")) {
                account.birthday = p.get("birthday");
            }
            if (p.containsKey("sexcode")) {
                account.sexcode = parseInt(p.get("sexcode"), account.sexcode);
            }
            if (p.containsKey("identity")) {
                account.identity = p.get("identity");
            }
            if (p.containsKey("address")) {
                account.address = p.get("address");
            }
            return ok(null);
        });
        s.route("/personnel/person/per-person-account/updatePassWord", call -> {
            ApiServer.Account account = s.authorized(call);
            if (account == null) {
                return tokenInvalid();
            }
            if (!account.password.equals(call.params.get("oldPassWord"))) {
                return fail("原密码错误");
            }
            account.password = call.params.get("newPassWord");
            return ok(null);
        });
        s.route("/personnel/person/per-person-account/updatePhone", call -> {
            ApiServer.Account account = s.authorized(call);
            if (account == null) {
                return tokenInvalid();
            }
            String phone = call.params.get("phone");
            if (phone == null || s.accounts.containsKey(phone)) {
                return fail("此手机号已被使用");
            }
            if (!s.checkSms(phone, "SWITCH_PHONE_NUMBER", call.params.get("code"))) {
                return fail("验证码错误或已失效");
            }
            s.accounts.remove(account.phone);
            account.phone = phone;
            s.accounts.put(phone, account);
            return ok(true);
        });
        s.route("/uc/balance", call -> {
            ApiServer.Account account = s.authorized(call);
            return account == null ? tokenInvalid() : ok(account.balance);
        });
        s.route("/personnel/person/per-person-account/logOutAccount", call -> {
            ApiServer.Account account = s.authorized(call);
            if (account == null) {
                return tokenInvalid();
            }
            if (!account.phone.equals(call.params.get("phone"))
                    || !s.checkSms(account.phone, "LOGOUT", call.params.get("code"))) {
                return fail("验证码错误或已失效");
            }
            s.accounts.remove(account.phone);
            for (ApiServer.Organ organ : s.organs.values()) {
                organ.joined.remove(account.staffId);
                organ.managers.remove(account.staffId);
            }
            return ok(null);
        });
        s.route("/open/file/upload", call -> {
            byte[] file = call.files.get("file");
            if (file == null || file.length == 0) {
                return fail("没有文件");
            }
            String name = s.newToken() + ".png";
            s.uploads.put(name, file);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("path", "http://127.0.0.1:" + call.port + "/open/file/" + name);
            return ok(data);
        });
        s.route("/open/file/", call -> {
            byte[] file = s.uploads.get(call.path.substring("/open/file/".length()));
            return file == null ? fail("没有文件") : file;
        });

        // ---- organisations ----
        s.route("/personnel/clinic/clin-clinic/queryClinics", call -> {
            ApiServer.Account account = s.authorized(call);
            if (account == null) {
                return tokenInvalid();
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (ApiServer.Organ organ : s.organs.values()) {
                Long joined = organ.joined.get(account.staffId);
                if (joined != null) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", organ.id);
                    item.put("name", organ.name);
                    item.put("logo", organ.logo);
                    item.put("days", String.valueOf((System.currentTimeMillis() - joined) / DAY_MS + 1));
                    item.put("isManagement", organ.managers.contains(account.staffId));
                    list.add(item);
                }
            }
            return ok(list);
        });
        s.route("/personnel/clinic/clin-clinic/getClinicNumber", call -> {
            ApiServer.Organ organ = s.organs.get(String.valueOf(call.params.get("clinicId")));
            if (organ == null) {
                return fail("未找到该机构");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("logo", organ.logo);
            data.put("name", organ.name);
            data.put("count", organ.joined.size());
            return ok(data);
        });
        s.route("/personnel/personnel/at-audit-applyfor/submitAuditApplyfor", call -> {
            ApiServer.Account account = s.authorized(call);
            if (account == null) {
                return tokenInvalid();
            }
            ApiServer.Organ organ = s.organs.get(String.valueOf(call.params.get("clinicId")));
            if (organ == null) {
                return fail("未找到该机构");
            }
            if (organ.joined.containsKey(account.staffId)) {
                return fail("您已是该机构成员");
            }
            for (Map<String, String> application : organ.applications) {
                if (account.staffId.equals(application.get("accountId"))) {
                    return fail("您已提交过申请，请等待审核");
                }
            }
            Map<String, String> application = new LinkedHashMap<>(call.params);
            application.put("accountId", account.staffId);
            organ.applications.add(application);
            return answer(0, "申请已提交，请等待审核", null);
        });
        s.route("/order-v2-server/inStore_order/writeoff/check", call -> {
            String code = call.params.get("code");
            if (code == null || code.isEmpty()) {
                return fail("请输入核销码");
            }
            for (ApiServer.Organ organ : s.organs.values()) {
                Boolean used = organ.writeOffCodes.get(code);
                if (used == null) {
                    continue;
                }
                if (!organ.id.equals(call.params.get("clinicId"))) {
                    return fail("该核销码不属于本机构");
                }
                return used ? fail("该核销码已使用") : ok(null);
            }
            return fail("核销码不存在");
        });

        // ---- the {info, auth} layer ----
        s.route("/uc/captcha/get/", call -> {
            if (s.signedInfo(call) == null) {
                return fail("签名错误");
            }
            Object[] issued = Captcha.issue(s);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("repCode", "0000");
            data.put("repData", issued[1]);
            return ok(data);
        });
        s.route("/uc/captcha/check/", call -> {
            JsonObject info = s.signedInfo(call);
            if (info == null) {
                return fail("签名错误");
            }
            String token = info.has("token") ? info.get("token").getAsString() : null;
            boolean passed = Captcha.check(s, token, info.has("pointJson") ? info.get("pointJson").getAsString() : null);
            Map<String, Object> repData = new LinkedHashMap<>();
            repData.put("token", token);
            repData.put("result", passed);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("repCode", passed ? "0000" : "6111");
            data.put("repMsg", passed ? null : "验证失败");
            data.put("repData", repData);
            return ok(data);
        });
        s.route("/uc/city/list", call -> {
            List<Map<String, Object>> all = new ArrayList<>();
            List<Map<String, Object>> hot = new ArrayList<>();
            for (ApiServer.City city : s.cities) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("areaname", city.areaname);
                item.put("areacode", city.areacode);
                item.put("pinyinbrefcode", city.pinyinbrefcode);
                item.put("openstate", city.openstate);
                all.add(item);
                if (city.hot) {
                    hot.add(item);
                }
            }
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("code", "0");
            map.put("msg", "success");
            map.put("datalist", all);
            map.put("hotcity", hot);
            return map;
        });
        s.route("/uc/city/code", call -> {
            JsonObject info = s.signedInfo(call);
            if (info == null) {
                return fail("签名错误");
            }
            String name = info.has("areaname") ? info.get("areaname").getAsString() : "";
            for (ApiServer.City city : s.cities) {
                if (name.equals(city.areaname) || name.equals(city.areaname + "市") || name.replace("市", "").equals(city.areaname)) {
                    Map<String, Object> map = new LinkedHashMap<>();
                    map.put("code", "0");
                    map.put("msg", "success");
                    map.put("areacode", city.areacode);
                    return map;
                }
            }
            return fail("没有该城市");
        });
        s.route("/uc/version/get", call -> {
            JsonObject info = s.signedInfo(call);
            if (info == null) {
                return fail("签名错误");
            }
            String asked = info.has("appversion") ? info.get("appversion").getAsString() : "";
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("version", s.version == null ? asked : s.version[0]);
            data.put("comment", s.version == null ? "" : s.version[1]);
            data.put("downloadaddr", s.version == null ? null
                    : "http://127.0.0.1:" + call.port + "/app/download/" + s.version[0] + ".apk");
            data.put("forceUpdate", false);
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("code", "0");
            map.put("msg", "success");
            map.put("data", data);
            return map;
        });
        s.route("/app/download/", call -> s.versionFile == null ? fail("没有新版本") : s.versionFile);
    }

    private static Map<String, Object> login(ApiServer s, ApiServer.Account account) {
        account.token = s.newToken();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", account.token);
        data.put("head", account.head);
        data.put("phone", account.phone);
        data.put("userName", account.name);
        data.put("staffType", account.staffType);
        data.put("staffId", account.staffId);
        data.put("atAccountType", account.atAccountType);
        return ok(data);
    }

    private static int parseInt(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
