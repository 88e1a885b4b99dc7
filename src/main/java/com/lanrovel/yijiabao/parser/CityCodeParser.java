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
        CityCodeResponse response = null;
        try {
            response = new CityCodeResponse();

            JSONObject dataJson = JSONObject.parseObject(jsonString);
            // 解析公共部分
            response.code = dataJson.getString(ERROR_CODE);
            response.msg = dataJson.getString(MSG);

            // 具体业务的json
            response.areacode = dataJson.getString("areacode");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
