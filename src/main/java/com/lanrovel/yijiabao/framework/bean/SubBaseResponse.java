/*
 * Extends BaseResponse with extra answer fields. Each is a String except results, which is a
 * double.
 */
package com.lanrovel.yijiabao.framework.bean;

/**
 * The answer SubBaseParser fills.
 */
public class SubBaseResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public String status;
	public String flag;
	public String isall;
	public String orderid;
	public String data;
	public String patientid;
	public String isshow;
	public double results;
	public String cancelWarningMessage;
	public String token;
}
