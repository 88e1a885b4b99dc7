package com.lanrovel.yijiabao.framework.uploadimage;

import java.io.InputStream;
import java.util.List;

/**
 * A file part of a multipart upload: the form key, the file name and its content.
 */
public class FormFile {

	public String inputStreamKey;
	public String fileName;
	public InputStream inputStreamValue;
	public List<InputStream> inputStreamValueList;
}
