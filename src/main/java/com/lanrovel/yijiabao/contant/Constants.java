package com.lanrovel.yijiabao.contant;

/**
 * Texts shown by the login and phone screens.
 */
public class Constants {

    public static final String NO_PHONE = "请输入手机号";
    public static final String ERROR_PHONE = "手机号格式不正确";
    public static final String TIPS_ALLREADY_SEND_SMS_CODE = "验证码已发送";
}
