/*
 * Computed once at class load; needs SoftApplication.softApplication set first, or loading fails.
 */
package com.lanrovel.yijiabao.utils;

import android.os.Environment;

import com.lanrovel.yijiabao.application.SoftApplication;

import java.io.File;

public class DataKeeper {

    /** Where cut pictures are saved. */
    public static String imagePath = new File(
            SoftApplication.softApplication.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cut").getPath();
}
