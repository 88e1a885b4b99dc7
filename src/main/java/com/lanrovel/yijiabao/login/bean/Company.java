package com.lanrovel.yijiabao.login.bean;

import java.io.Serializable;

/**
 * The company of a login answer.
 */
public class Company implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
}
