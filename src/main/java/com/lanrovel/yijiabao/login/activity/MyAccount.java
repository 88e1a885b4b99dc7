/*
 * Shows the signed-in user's account screen. It reloads the profile from the server on every
 * resume, draws the avatar as a circle, opens the password, mobile, personal-information and
 * shipping-address screens, and handles logout. Changing the avatar is a chain of activity
 * results. A bottom sheet picks gallery or camera after a permission check, the image goes to the
 * system crop activity, and the cropped file is uploaded as multipart form data. The returned path
 * is then saved to the profile with a second request and displayed. The steps pass
 * mCurrentImageUri and outputFile between calls, so each step relies on the one before it having
 * set them.
 */
package com.lanrovel.yijiabao.login.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.BMapManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.comment.oasismedical.util.DialogUtils;
import com.comment.oasismedical.util.ProgressUtil;
import com.comment.oasismedical.util.StringUtil;
import com.lanrovel.yijiabao.utils.ToastUtil;
import com.glide.GlideCircleTransform;
import com.lanrovel.yijiabao.R;
import com.lanrovel.yijiabao.application.SoftApplication;
import com.lanrovel.yijiabao.base.bean.activity.WebActivityForHome;
import com.lanrovel.yijiabao.framework.activity.BaseActivity;
import com.lanrovel.yijiabao.framework.activity.CutPictureActivity;
import com.lanrovel.yijiabao.framework.bean.AccountInfo;
import com.lanrovel.yijiabao.framework.bean.PictureBean;
import com.lanrovel.yijiabao.login.bean.LoginBean;
import com.lanrovel.yijiabao.network.netmanager.common.BaseNetResponse;
import com.lanrovel.yijiabao.network.netmanager.common.NetExecutor;
import com.lanrovel.yijiabao.network.netmanager.common.NetMethod;
import com.lanrovel.yijiabao.network.netmanager.common.NetResponseListener;
import com.lanrovel.yijiabao.spfs.SharedPrefHelper;
import com.lanrovel.yijiabao.utils.DataKeeper;
import com.lanrovel.yijiabao.utils.DialogUtil;
import com.lanrovel.yijiabao.utils.GsonUtil;
import com.lanrovel.yijiabao.utils.LocalCacheUtils;
import com.lanrovel.yijiabao.utils.OKHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 个人账号基本信息
 */
public class MyAccount extends BaseActivity {
    /**
     * Views bound in initView; the clickable rows all report to onClickEvent.
     */
    public ImageView iv_back;
    public TextView tv_title;
    public ImageView iv_head;
    public RelativeLayout rl_choose_head;
    public RelativeLayout rl_modify_password;
    public RelativeLayout rl_set_mobile;
    public TextView tv_mobile;
    public RelativeLayout rl_modify_personal_information;
    public RelativeLayout rl_shipping_address;
    public Button bt_logout;
    /**
     * Picture-source sheet created by the rl_choose_head click. The sheet items and the permission
     * result dismiss it, so they rely on that click having happened first.
     */
    private Dialog bottomDialog;
    private String path;
    /**
     * Last profile parsed by getUserNet, replaced on each resume and handed whole to the
     * personal-information screen.
     */
    private AccountInfo mAccountBean;
    /**
     * Request code for the camera launch in takeCamera; when it returns, onActivityResult crops
     * mCurrentImageUri.
     */
    private final  int TAKE_PHOTO_TAG = 101;
    /**
     * Read from shared preferences once in dealLogicAfterInitView and passed unmasked to
     * SetMobileActivity.
     */
    private String mobile;
    private final static int REQUEST_TO_CUT_PICTURE = 21;
    /**
     * Crop target, set by cropPicture and uploaded when CAMERA_CROP_DATA returns.
     */
    public File outputFile = null;
    /**
     * Set by cropPicture. Below Android 10 it is a file URI of outputFile; from Android 10 it is a
     * FileProvider URI of the sandbox copy. From Android 6 the crop writes its result here.
     */
    public Uri mPhotoUri = null;//剪切图片之后的Uri
    private int selectType = -1;

    //调用相册返回码
    private static final int CHOOSE_PIC = 4013;
    //调用相机拍照返回码
    private static final int CHOOSE_PIC_CAMERA = 4014;
    //调用相机、相册之后的剪切结果返回码
    private static final int CAMERA_CROP_DATA = 4015;
    /**
     * Camera output location chosen by takeCamera: a content URI on Android 7 and later, a file
     * URI before that.
     */
    private Uri imageUri;
    private String filePath;
    /**
     * URI returned by takeCamera, held until the TAKE_PHOTO_TAG result arrives and cropPicture
     * reads from it.
     */
    private Uri mCurrentImageUri;
    private File mCurrentPhotoFile;
    /**
     * Name of the timestamped file that cropPicture creates in the public Pictures directory.
     */
    private String mFileName;

    @Override
    protected void onResume() {
        // The profile is fetched on first display and again whenever the user comes back from a
        // screen opened here, so the avatar and mAccountBean follow the latest server data.
        super.onResume();
        getUserNet();
    }

    @Override
    public String ActivityTAG() {
        return null;
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_account);
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        iv_head = findViewById(R.id.iv_head);
        rl_choose_head = findViewById(R.id.rl_choose_head);
        rl_modify_password = findViewById(R.id.rl_modify_password);
        rl_set_mobile = findViewById(R.id.rl_set_mobile);
        tv_mobile = findViewById(R.id.tv_mobile);
        rl_modify_personal_information = findViewById(R.id.rl_modify_personal_information);
        rl_shipping_address = findViewById(R.id.rl_shipping_address);
        bt_logout = findViewById(R.id.bt_logout);
        tv_title.setText("我的账号");

    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {
        // The activity itself is the listener for every row, so each click arrives in
        // onClickEvent.
        iv_back.setOnClickListener(this);
        rl_choose_head.setOnClickListener(this);
        rl_modify_password.setOnClickListener(this);
        rl_set_mobile.setOnClickListener(this);
        rl_modify_personal_information.setOnClickListener(this);
        rl_shipping_address.setOnClickListener(this);
        bt_logout.setOnClickListener(this);
        // The number is masked only when it is non-empty and passes the phone-format check; any
        // other value, null included, is shown as stored.
        mobile = SharedPrefHelper.getInstance().getMobile();
        if(StringUtil.isNotNull(mobile) && StringUtil.isPhone(mobile)){
            tv_mobile.setText(StringUtil.getEncryptPhone(mobile));
        }else{
            tv_mobile.setText(mobile);
        }
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.rl_choose_head:
                // The activity is passed as the sheet's click listener, so the sheet's three items
                // (textView1 to textView3) come back through this same switch. Those cases use
                // bottomDialog, which is only assigned here.
                bottomDialog = DialogUtils.createBottomDialog(this,this);
                break;

            case R.id.bt_logout:
                showSystemExitDialog();
                break;

            case R.id.textView1: // 点击从相册中选择
                // When storage permission is missing, the request is sent and nothing is launched.
                // The user must tap again after granting.
                if(checkStoragePermission(this,true)){
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), CHOOSE_PIC);
                    bottomDialog.dismiss();
                }
                break;

            case R.id.textView2: // 点击拍照
                if(checkCameraPermission(this,true)){
                    // The URI is kept so that the TAKE_PHOTO_TAG result can hand it to
                    // cropPicture; the camera's result Intent is not used for it.
                    mCurrentImageUri = takeCamera();
                    bottomDialog.dismiss();
                }
                break;

            case R.id.textView3: // 取消
                bottomDialog.dismiss();
                break;

            case R.id.rl_modify_password:
                Intent intent6 = new Intent(MyAccount.this,SetPassWordActivity.class);
                startActivity(intent6);
                break;

            case R.id.rl_modify_personal_information://维护信息及保存
                Intent intent2 = new Intent(MyAccount.this,ModifyPersonalInformation.class);
                // Passes whatever getUserNet last parsed; this is null until the first response
                // has arrived.
                intent2.putExtra("AccountBean",mAccountBean);
                startActivity(intent2);
                break;

            case R.id.rl_set_mobile://手机号
                Intent intent3 = new Intent(MyAccount.this,SetMobileActivity.class);
                // Sends the stored number, not the masked text shown in tv_mobile.
                intent3.putExtra("mobile",mobile);
                startActivity(intent3);
                break;

            case R.id.rl_shipping_address:// 收货地址
                Intent intent1 = new Intent(MyAccount.this, WebActivityForHome.class);
                // The address page is a web page at the configured base address plus a fixed path.
                intent1.putExtra("webInfo",SoftApplication.softApplication.getAppInfo().yijiabaoAddress + "/mineaddress/index");
                startActivity(intent1);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("zhuds", "========onActivityResult=========");
        // Cancelled or failed results from every screen launched here stop at this point, leaving
        // fields such as outputFile unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CHOOSE_PIC: // 相册选完
                if (data != null) {
                    // ACTION_PICK returns the chosen image's URI in getData; a result without one
                    // has nothing to crop.
                    if (data.getData() == null) {
                        showToast("没有找到图片");
                        break;
                    }
                    cropPicture(false, data.getData());
                }
                break;
            case TAKE_PHOTO_TAG: // 拍照
                // The camera writes to the EXTRA_OUTPUT location given at launch, so the saved URI
                // is used instead of the result Intent, which may carry no data.
                if (mCurrentImageUri != null) {
                    cropPicture(true, mCurrentImageUri);
                } else {
                    showToast("没有找到图片");
                }

                break;
            case CHOOSE_PIC_CAMERA: // 相机拍照完
                if (mCurrentPhotoFile != null) {
                    cropPicture(true, data.getData());
                } else {
                    showToast("没有找到图片");
                }
                break;
            // By now outputFile holds the cropped image. Below Android 10 that is the file
            // cropPicture created; from Android 10 it is the sandbox copy that the crop wrote
            // over. Only a non-null result Intent starts the upload.
            case CAMERA_CROP_DATA:
                Log.i("zhuds", "------cutImage1"+data);
                if (data != null) {
                    Log.i("zhuds", "------cutImage2"+data);
                    uploadHeader(outputFile.getPath());
                }
                break;
            default:
                break;

        }
    }
    private void cutPicture(String picUrl, int path1) {
        Log.i("zhuds", "=====cutPicture=======");
        if (picUrl != null) {
            this.startActivityForResult(CutPictureActivity.createIntent(this,
                            picUrl, DataKeeper.imagePath, "photo" + System.currentTimeMillis(), 200),
                    MyAccount.REQUEST_TO_CUT_PICTURE);
            this.overridePendingTransition(R.anim.right_push_in, R.anim.hold);
        } else {
            ToastUtil.showToast(this, "图片路径为空");
        }
    }

    /**
     * Launches the camera with EXTRA_OUTPUT set to a new timestamped JPEG in the app's external
     * Pictures directory. It returns that URI so the caller can keep it until the result arrives.
     */
    private Uri takeCamera() {
        // 创建File对象，用于存储拍照后的图片
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // For example, a launch at millis 1234567890123 writes to 1234567890123.jpg inside the
            // app's external Pictures directory.
            File jpgFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
            Log.i("zhuds", "take jpgFile = " + jpgFile.getAbsolutePath());
            // Android 7 and later get a FileProvider content URI with a read grant. Only this
            // branch records filePath.
            imageUri = FileProvider.getUriForFile(MyAccount.this, "com.lanrovel.yijiabao", jpgFile);
            filePath = jpgFile.getAbsolutePath();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {

            // Below Android 7 the camera receives a plain file URI.
            imageUri = Uri.fromFile(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg"));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PHOTO_TAG);
        return imageUri;
    }

    /**
     * Starts the system crop activity for CAMERA_CROP_DATA with a 1:1 aspect and a 600 by 600 JPEG
     * output. First it points outputFile and mPhotoUri at a fresh empty file in the public
     * Pictures directory. From Android 10 both are replaced by a copy of the source image in app
     * storage, so the crop reads and writes that single file.
     */
    private void cropPicture(Boolean crop, Uri uri) {
        Log.i("zhuds", "=====cutPicture=======Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        Intent intent = new Intent("com.android.camera.action.CROP");
        //设置裁剪图片存储路径
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        this.mFileName = System.currentTimeMillis() + ".jpg";
        this.outputFile = new File(file, mFileName);

        try {
            //如果文件已经存在，删除旧文件
            if (this.outputFile.exists()) {
                this.outputFile.delete();
            }
            this.outputFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mPhotoUri = Uri.fromFile(this.outputFile);

        // From Android 10 the crop activity receives a FileProvider URI to a file this app owns,
        // instead of the picked or captured URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 裁剪结果直接写回复制到沙盒中的图片
            this.outputFile = uriToFileApiQ(uri);
            this.mPhotoUri = FileProvider.getUriForFile(this, "com.lanrovel.yijiabao", this.outputFile);
            intent.setDataAndType(this.mPhotoUri, "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        Log.i("zhuds", "=====cutPicture=======2");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        // From Android 6 the crop writes the image to mPhotoUri and returns no bitmap. Earlier
        // versions return the bitmap in the result Intent, but the upload still reads from
        // outputFile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, this.mPhotoUri);
            intent.putExtra("crop", "true");
            intent.putExtra("return-data", false);
        } else {
            intent.putExtra("crop", "true");
            intent.putExtra("return-data", true);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // These flags let the crop activity read and write the content URIs passed as data and
        // output.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        // Each activity able to handle the crop Intent gets read and write grants on the file URI
        // of outputFile, which covers whichever one the user picks.
        List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, Uri.fromFile(this.outputFile), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        Log.i("zhuds", "=====cutPicture=======3");
        startActivityForResult(intent, CAMERA_CROP_DATA);
        Log.i("zhuds", "=====cutPicture=======4");
    }

    /**
     * Returns a File for the URI. A file URI maps straight to its path, and a content URI is
     * copied into the app's external Pictures directory. Any other scheme returns null. Only
     * cropPicture calls this, and only on Android 10 and later.
     */
    private File uriToFileApiQ(Uri uri) {
        File file = null;
        if (uri == null) {
            return null;
        }
        Log.i("zhuds", "========uri.getScheme():" + uri.getScheme());
        //android10以上转换
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //把文件保存到沙盒
            ContentResolver contentResolver = this.getContentResolver();
            Log.i("zhuds", "========contentResolver:" + contentResolver);
            // The name joins the current millis, a number from 1000 to 2000 and the extension for
            // the content's MIME type. For example, millis 1234567890123 and Math.random() 0.4567
            // give round(1456.7) = 1457, so image/jpeg becomes 12345678901231457.jpg.
            String displayName = "" + System.currentTimeMillis() + Math.round((Math.random() + 1) * 1000)
                    + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
            try {
                Log.i("zhuds", "========displayName:" + displayName);
                InputStream is = contentResolver.openInputStream(uri);
                File cache = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(), displayName);
                Log.i("zhuds", "========cache1:" + cache);
                FileOutputStream fos = new FileOutputStream(cache);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    FileUtils.copy(is, fos);
                }
                // file is assigned only after the copy, so an exception while opening or copying
                // leaves the result null.
                file = cache;
                fos.close();
                is.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 获取路径
     */
    public String getRealPathFromURI(Uri uri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(proj[0]);
        res = cursor.getString(column_index);
        cursor.close();
        return res;
    }

    public Uri getImageContentUri(Activity context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * @param path(设置图片)
     */
    private void setPicture(String path) {
        // Draws path as a circle through Glide, or the app logo when path is null. A network
        // callback can arrive after the screen has closed, and Glide will not start a load for a
        // destroyed activity, so the load is skipped in that case.
        Log.i("zhuds", "=======path==2======" + path);
        if (path != null) {
            if (!isDestroyed()) {
                RequestOptions options = new RequestOptions();
                options.transform(new GlideCircleTransform());
                Glide.with(this).load(path).apply(options).into(iv_head);
            }
        }
        // 如果没有设置头像，则显示默认的系统默认图片
        else {
            iv_head.setImageResource(R.mipmap.ic_yijiabao_logo);//默认图片
        }
    }

    //获取用户信息
    private void getUserNet() {
        // Fetches the staff profile, sending the stored token in the Authorization header. Code 0
        // supplies the avatar path; any other code shows the server's message. A transport error
        // shows a generic server-error toast.
        String url = SoftApplication.softApplication.getAppInfo().yijiabaoSrevice + "/personnel/person/per-person-staff/getStaff";
        try {
            String token = SharedPrefHelper.getInstance().getUserToken();
            HashMap<String, String> staffParams = new HashMap<String, String>();
            staffParams.put("Authorization", token);
            NetExecutor.getInstance().formRequest(NetMethod.GET, url, staffParams, null, 0, "", null,
                    new NetResponseListener() {
                        @Override
                        public void onNetResponse(BaseNetResponse response) {
                            // The JSON body arrives as the response's extra; an empty response
                            // leaves the screen as it is.
                            if (response != null && response.getExtra() != null) {
                                String json = (String) response.getExtra();
                                mAccountBean = GsonUtil.getGsonInfo().fromJson(json, AccountInfo.class);
                                if (mAccountBean.code == 0) {
                                    String path = mAccountBean.data.head;
                                    setPicture(path);//设置头像
                                } else {
                                    ToastUtil.showToast(MyAccount.this, mAccountBean.message);
                                }
                            }
                        }

                        @Override
                        public void onNetError(BaseNetResponse response) {
                            Toast.makeText(MyAccount.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the file at urlPath to the file service as multipart form data, with a part named file
     * and a moduleName field. A failed request shows nothing. A returned path is saved to the
     * profile through keepNet and also stored locally as the account head; parse errors are only
     * printed.
     */
    public void uploadHeader(String urlPath) {
        Log.i("zhuds", "------cutImage3"+urlPath);
        MediaType MEDIA_TYPE_STREAM = MediaType.parse("multipart/form-data");
        File file = new File(urlPath);
        // The bytes are sent as a plain octet stream whatever their real format, under the fixed
        // file name yijiabao.png.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MEDIA_TYPE_STREAM)
                .addFormDataPart("file", "yijiabao.png", body)
                .addFormDataPart("moduleName", "yijiabao")
                .build();
        Request request = new Request.Builder()
                .post(multipartBody)
                .url(SoftApplication.softApplication.getAppInfo().thirdService + "/open/file/upload")
                .build();
        // Runs asynchronously on the shared OkHttp client, so this method returns before the
        // upload finishes.
        OKHelper.getInstance().okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls back on a background thread, where the body is read. keepNet shows
                // a dialog and setPicture touches views, so both run on the main thread.
                final String text = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PictureBean pictureBean = GsonUtil.getGsonInfo().fromJson(text, PictureBean.class);
                            Log.i("zhuds", "------上传图片接口---成功----===" + text);
                            // The local head is stored at the same moment keepNet's request is
                            // sent, before the server confirms the profile update.
                            if (pictureBean.getData().getPath() != null) {
                                keepNet(pictureBean.getData().getPath());
                                SharedPrefHelper.getInstance().setAccountHead(pictureBean.getData().getPath());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    // 上传保存用户头像
    private void keepNet(String path) {
        // Saves path as the staff head by posting the JSON body {"head": path}, behind a progress
        // dialog that both callbacks dismiss. The avatar is redrawn from path only when the server
        // answers code 0, so the screen changes only after the profile holds the new picture.
        ProgressUtil.showProgressDialog("加载中...", this);
        String url = SoftApplication.softApplication.getAppInfo().yijiabaoSrevice + "/personnel/person/per-person-staff/updateStaff";
        try {
            JSONObject json = new JSONObject();
            json.put("head", path);//图片路径,
            String token = SharedPrefHelper.getInstance().getUserToken();
            HashMap<String, String> staffParams = new HashMap<String, String>();
            staffParams.put("Authorization", token);
            NetExecutor.getInstance().jsonRequestPost(url, staffParams, json.toString(), 0, "", null,
                    new NetResponseListener() {
                        @Override
                        public void onNetResponse(BaseNetResponse response) {
                            ProgressUtil.dismissProgressDialog();
                            if (response != null && response.getExtra() != null) {
                                String json = (String) response.getExtra();
                                LoginBean mLoginBean = GsonUtil.getGsonInfo().fromJson(json, LoginBean.class);
                                if (mLoginBean.code == 0) {
                                    setPicture(path);// 重新设置用户头像
                                } else {
                                    ToastUtil.showToast(MyAccount.this, mLoginBean.message);
                                }
                            }
                        }

                        @Override
                        public void onNetError(BaseNetResponse response) {
                            ProgressUtil.dismissProgressDialog();
                            Toast.makeText(MyAccount.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //退出登录
    private void showSystemExitDialog() {
        // Confirms logout in a two-button dialog; only the positive button changes anything.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您确定退出当前帐号吗？")
                .setTitle("退出提示")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            dialog.dismiss();
                            // Clears the session and persistent WebView cookies and syncs the
                            // change, then wipes the stored user data, so later web pages and the
                            // login screen start without the old account.
                            CookieSyncManager.createInstance(MyAccount.this);
                            CookieManager.getInstance().setAcceptCookie(true);
                            CookieManager.getInstance().removeSessionCookie();
                            CookieManager.getInstance().removeAllCookie();
                            CookieSyncManager.getInstance().sync();
                            LocalCacheUtils.clearUserInfo();
                            // The login screen is started with from set to 1 before the
                            // application's quit and this activity's finish run. An exception
                            // anywhere in these steps is printed, and the remaining steps are
                            // skipped.
                            Intent intent = new Intent(MyAccount.this, LoginActivity.class);
                            intent.putExtra("from", 1);
                            startActivity(intent);
                            MyAccount.this.softApplication.quit();
                            MyAccount.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        builder.create().show();
    }

    // *****************2. 获取调用相机和读取外部储存权限 start****************************************************
    public static final int REQ_PERMISSION_CODE = 0x1001;
    /**
     * The explanation dialog shown with the most recent permission request, closed when its result
     * arrives.
     */
    Dialog permissionDialog = null;

    /**
     * 检查摄像头和读写存储权限
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> applyList = new ArrayList<String>();
            int camera = ActivityCompat.checkSelfPermission(BMapManager.getContext(),
                    Manifest.permission.CAMERA);
            if (camera != PackageManager.PERMISSION_GRANTED) {
                applyList.add(Manifest.permission.CAMERA);
            }
            int storage = ActivityCompat.checkSelfPermission(BMapManager.getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            if (storage != PackageManager.PERMISSION_GRANTED) {
                applyList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            int writeStorage = ActivityCompat.checkSelfPermission(BMapManager.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (writeStorage != PackageManager.PERMISSION_GRANTED) {
                applyList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (applyList.size() != 0) {
                permissionDialog = DialogUtil.showPermissionDialog(this, getString(R.string.permission_phone_storage));
                ActivityCompat.requestPermissions(this, applyList.toArray(new String[0]), REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    /**
     * 检查摄像头权限
     *
     * @param activity：发起申请的Activity
     * @param isRequest 是否发起权限申请
     * @return 是否已有权限
     */
    private boolean checkCameraPermission(@NonNull Activity activity, boolean isRequest) {
        // Below Android 6 permissions are granted at install, so the method returns true.
        // Otherwise a missing camera grant shows the explanation dialog, sends the request when
        // isRequest is true, and returns false so the caller does not launch the camera yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> applyList = new ArrayList<>();
            int camera = ActivityCompat.checkSelfPermission(BMapManager.getContext(),
                    Manifest.permission.CAMERA);
            if (camera != PackageManager.PERMISSION_GRANTED) {
                applyList.add(Manifest.permission.CAMERA);
            }
            if (applyList.size() != 0) {
                permissionDialog = DialogUtil.showPermissionDialog(this, getString(R.string.permission_phone));
                if (isRequest) {
                    String[] temp = new String[applyList.size()];
                    applyList.toArray(temp);
                    ActivityCompat.requestPermissions(activity, temp, REQ_PERMISSION_CODE);
                }
                return false;
            }
        }
        return true;
    }

    private boolean checkStoragePermission(@NonNull Activity activity, boolean isRequest) {
        // Same pattern for read and write external storage. The list holds only the permissions
        // not yet granted, so a request can carry one or two of them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> applyList = new ArrayList<String>();

            int storage = ActivityCompat.checkSelfPermission(BMapManager.getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            if (storage != PackageManager.PERMISSION_GRANTED) {
                applyList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            int writeStorage = ActivityCompat.checkSelfPermission(BMapManager.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (writeStorage != PackageManager.PERMISSION_GRANTED) {
                applyList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (applyList.size() != 0) {
                permissionDialog = DialogUtil.showPermissionDialog(this, getString(R.string.permission_phone_storage));
                if (isRequest) {
                    String[] temp = new String[applyList.size()];
                    applyList.toArray(temp);
                    ActivityCompat.requestPermissions(activity, temp, REQ_PERMISSION_CODE);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Closes the explanation dialog that was shown alongside the request.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        if (requestCode == REQ_PERMISSION_CODE) {
                // The sheet is closed here because the click handlers leave it open while a
                // permission is missing.
                bottomDialog.dismiss();
            // The storage check requests two permissions and the camera check one. Success means the first two results, or the single result, were granted.
            // Nothing reopens the picker or camera, so the user has to tap again.
            if ((grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    || (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            } else {
                ToastUtil.showToast(this, "用户没有允许相机权限，使用会受到限制！");
            }
        }
    }
}
