package com.lanrovel.yijiabao.parser;

import com.alibaba.fastjson.JSONObject;
import com.lanrovel.yijiabao.framework.bean.SubBaseResponse;

/**
 * 解析部分返回数据
 */
public class SubBaseParser extends BaseParser<SubBaseResponse> {

    @Override
    public SubBaseResponse parse(String jsonString) {
        SubBaseResponse jsonObject = null;
        try {
            jsonObject = new SubBaseResponse();

            JSONObject dataJson = JSONObject.parseObject(jsonString);
            // 解析公共部分
            jsonObject.code = dataJson.getString(ERROR_CODE);
            jsonObject.msg = dataJson.getString(MSG);
            // PHP的返回数据
            jsonObject.status = dataJson.getString("status");
            jsonObject.message  = dataJson.getString("message");
            // 具体业务的json
            if (jsonString.contains("flag")) {
                jsonObject.flag = dataJson.getString("flag");
            }

            if (jsonString.contains("isall")) {
                jsonObject.isall = dataJson.getString("isall");
            }

            if (jsonString.contains("orderid")) {
                jsonObject.orderid = dataJson.getString("orderid");
            }

            if (jsonString.contains("data")) {
                jsonObject.data = dataJson.getString("data");
            }

            if (jsonString.contains("patientid")) {
                jsonObject.patientid = dataJson.getString("patientid");
            }

            if (jsonString.contains("isshow")) {
                jsonObject.isshow = dataJson.getString("isshow");
            }

            if (jsonString.contains("results")) {
                jsonObject.results = dataJson.getDouble("results");
            }

            if (jsonString.contains("cancelWarningMessage")){
                jsonObject.cancelWarningMessage = dataJson.getString("cancelWarningMessage");
            }

            // TOKEN is the "token" key.
            if (jsonString.contains(TOKEN)) {
                jsonObject.token = dataJson.getString(TOKEN);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
