/*
 * Each constant holds a path that HttpRequestAsyncTask appends to the server address. getOpt
 * returns it unchanged.
 */
package com.lanrovel.yijiabao.framework.network;

/**
 * The paths of the Request layer, appended to the server address.
 */
public enum ServerInterfaceDefinition {

	GET_UC_CAPTCHA("/uc/sms/login/captcha"),
	GET_UC_RIGISTER_CAPTCHA("/uc/sms/register/captcha"),
	GET_UC_FORGET_CAPTCHA("/uc/sms/forget/captcha"),
	GET_REGISTER_LOGIN("/uc/register"),
	GET_NEW_LOGIN_NEW("/uc/login"),
	GET_JIANYI("/uc/suggestion"),
	GET_CHANGE_MY_DATA("/uc/account/update"),
	GET_CITY_INFO("/uc/city/list"),
	CONVERT_ADDRESS_TO_CODE("/uc/city/code"),
	/**
	 * These two take their paths from ServiceNetAddress instead of a literal.
	 */
	IMAGE_CAPTCHA(ServiceNetAddress.IMAGE_CAPTCHA),
	CHECK_IMAGE_CAPTCHA(ServiceNetAddress.CHECK_IMAGE_CAPTCHA),
	GET_VERSION_CODE("/uc/version/get");

	private final String opt;

	ServerInterfaceDefinition(String opt) {
		this.opt = opt;
	}

	public String getOpt() {
		return opt;
	}
}
