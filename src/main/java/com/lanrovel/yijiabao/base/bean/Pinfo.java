package com.lanrovel.yijiabao.base.bean;

/**
 * The user's mobile, head, name and staff type, as UserInfoSP keeps them.
 */
public class Pinfo {

	public String usermobile;
	public String userhead;
	public String username;
	public String stafftype;
}
