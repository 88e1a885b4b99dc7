package com.lanrovel.yijiabao.framework.bean;

import java.io.Serializable;

/**
 * Common fields of the answers that the Request layer's parsers fill; code "0" is success.
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public String code;
	public String msg;
	public String message;
}
