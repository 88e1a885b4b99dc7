package com.lanrovel.yijiabao.parser;

import com.alibaba.fastjson.JSONObject;
import com.lanrovel.yijiabao.response.CityCodeResponse;

/**
 * 城市编码的Parser
 */
public class CityCodeParser extends BaseParser<CityCodeResponse> {

    @Override
    public CityCodeResponse parse(String jsonString) {
        // The response is created inside try. On any error, such as an empty body, the partly
        // filled object is returned.
        CityCodeResponse jsonObject = null;
        try {
            jsonObject = new CityCodeResponse();

            JSONObject dataJson = com.alibaba.fastjson.JSONObject.parseObject(jsonString);
            // 解析公共部分
            jsonObject.code = dataJson.getString(ERROR_CODE);
            jsonObject.msg = dataJson.getString(MSG);

            // 具体业务的json
            jsonObject.areacode = dataJson.getString("areacode");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
