package com.lanrovel.yijiabao.framework.uploadimage;

import com.lanrovel.yijiabao.framework.bean.BaseResponse;

/**
 * The address of an uploaded image.
 */
public class UpLoadingImageResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public String head_url;
}
