/*
 * Has no UI. onCreate does all the work and finishes, so callers start it for a result via
 * createIntent and read "path" when the result is RESULT_OK. A picture that cannot be decoded, or
 * a failed write, yields RESULT_CANCELED with no data.
 */
package com.lanrovel.yijiabao.framework.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Cuts a picture to its centred square, scales it to the given size, saves it as JPEG and returns
 * the saved path as extra "path".
 */
public class CutPictureActivity extends Activity {

    private static final String EXTRA_PIC = "picUrl";
    private static final String EXTRA_DIR = "savePath";
    private static final String EXTRA_NAME = "fileName";
    private static final String EXTRA_SIZE = "size";

    public static Intent createIntent(Context context, String picUrl, String savePath, String fileName, int size) {
        return new Intent(context, CutPictureActivity.class).putExtra(EXTRA_PIC, picUrl)
                .putExtra(EXTRA_DIR, savePath).putExtra(EXTRA_NAME, fileName).putExtra(EXTRA_SIZE, size);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bitmap source = BitmapFactory.decodeFile(intent.getStringExtra(EXTRA_PIC));
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The crop is the largest centred square. For an 800×600 picture, side is 600 and the crop
        // starts at x=(800-600)/2=100, y=0.
        int side = Math.min(source.getWidth(), source.getHeight());
        // With no size extra the size defaults to side, so the square keeps its own dimensions.
        int size = intent.getIntExtra(EXTRA_SIZE, side);
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(square, size, size, true);
        File dir = new File(intent.getStringExtra(EXTRA_DIR));
        File file = new File(dir, intent.getStringExtra(EXTRA_NAME) + ".jpg");
        try {
            // The result of mkdirs is ignored; a directory that cannot be made surfaces as an
            // exception from FileOutputStream and so as RESULT_CANCELED.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // JPEG quality 90 of 100. The stream is closed by try-with-resources before the
                // result is set.
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
