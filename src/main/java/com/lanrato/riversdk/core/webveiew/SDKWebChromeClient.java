/*
 * WebChromeClient that shows page-load progress on an optional ProgressBar and answers web
 * file-upload requests with an image. A file request stores the page's callback. selectImage then
 * prepares a temp file path and offers album or camera, starting the chosen activity for result
 * from the host Activity. The host must forward that result to onActivityResult here. There the
 * result is mapped to a local path and compressed with Luban, and a file Uri or null is passed to
 * whichever stored callback fits the Android version. Cancelling the chooser, or failing to start
 * an activity, answers the callbacks with null.
 */
package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import top.zibin.luban.Luban;

public class SDKWebChromeClient extends WebChromeClient {
    public static final String TAG = "SDKWebChromeClient";

    /**
     * Request codes matched in onActivityResult, so the host must forward them unchanged.
     */
    protected static final int REQUEST_CODE_PICK_IMAGE = 0;
    protected static final int REQUEST_CODE_IMAGE_CAPTURE = 1;
    /**
     * Uris with this prefix are decoded and re-inserted into MediaStore before a file path is
     * looked up for them.
     */
    protected static final String CONTENT_PHOTOS_URI_PREFIX = "content://com.google.android.apps.photos.contentprovider";

    /**
     * Single-Uri callback from the openFileChooser overloads; mUploadMsgForAndroid5 holds the
     * array callback from onShowFileChooser.
     */
    protected ValueCallback<Uri> mUploadMsg;
    public ValueCallback<Uri[]> mUploadMsgForAndroid5;

    private ProgressBar mProgressBar;
    protected Activity mActivity;
    /**
     * Camera output Uri. On Android N and later the capture result is read from here, not from the
     * returned intent.
     */
    private Uri mPhotoUri;

    /**
     * Path of the temp file the camera writes to, set in selectImage.
     */
    protected String compressPath = "";
    /**
     * The last intent launched. afterChosePic reads its EXTRA_OUTPUT Uri back.
     */
    protected Intent mSourceIntent;

    protected SDKWebView mSDKWebView;

    public SDKWebChromeClient(Activity activity) {
        mActivity = activity;
        mProgressBar = null;
    }

    public SDKWebChromeClient(Activity activity, ProgressBar progressBar) {
        mActivity = activity;
        mProgressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // The bar is updated before the default handling runs.
        showProgressBar(newProgress);
        super.onProgressChanged(webView, newProgress);
    }

    public void setSDKWebView(SDKWebView webView){
        this.mSDKWebView = webView;
    }

    /**
     * WebView reports 0 to 100. At 100 the bar hides; any other value shows it and sets its level,
     * so a new page load makes it reappear.
     */
    protected void showProgressBar(int newProgress) {
        if (mProgressBar != null && CommonUtils.isValidActivity(mActivity)) {
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() != View.VISIBLE)
                    mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
        }
    }

    /**
     * All three overloads end in the two-argument form, which ignores acceptType and capture and
     * always offers an image.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        openFileChooser(valueCallback, "");
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        // A null callback is ignored and no chooser opens.
        if (valueCallback != null) {
            mUploadMsg = valueCallback;
            selectImage();
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }

    /**
     * android5.0以上使用的函数，回调中可以拿到回调函数ValueCallback<Uri[]> , 在onActivityResult中返回
     *
     * @param webView
     * @param filePathCallback
     * @param fileChooserParams
     * @return
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true commits to calling filePathCallback later. On false WebView treats the
        // request as declined, and the callback must not be called.
        mUploadMsgForAndroid5 = filePathCallback;
        boolean result = true;
        if (mActivity != null && hasExternalStoragePermission(mActivity.getApplicationContext())) {
            selectImage();
        } else {
            LogHelper.i(TAG, "No 'android.permission.WRITE_EXTERNAL_STORAGE' Permissions!");
            if (CommonUtils.isValidActivity(mActivity)) {
                ToastUtil.toastByData(mActivity, "No Permissions!");
            }
            result = false;
        }
        return result;
    }

    public static boolean hasExternalStoragePermission(Context context) {
        // checkCallingOrSelfPermission reports the app's own grant outside an IPC call.
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 图片选择
     *
     */
    protected void selectImage() {
        // The directory on external storage is created if missing. The file name uses the current
        // time in milliseconds, giving e.g. .../RiverSDK/temp/12345_compress.png.
        compressPath = Environment.getExternalStorageDirectory().getPath() + "/RiverSDK/temp";
        File image = null;
        File dir = new File(compressPath);
        if (!dir.exists())
            dir.mkdirs();
        compressPath = compressPath + File.separator + CommonUtils.getSystemTimeMillis() + "_compress.png";
        image = new File(compressPath);
        // A leftover file at that path is deleted so the camera writes a fresh one.
        if (image.exists())
            image.delete();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        // Cancelling the dialog answers the callbacks with null through destroyUploadMsg; picking
        // an item does not trigger this.
        alertDialog.setOnCancelListener(new OnCancelListener());
        String picTitle = mActivity.getString(ResourceUtils.getStringId(mActivity, "r1_select_pic"));
        String album = mActivity.getString(ResourceUtils.getStringId(mActivity, "r1_album_string"));
        String camera = mActivity.getString(ResourceUtils.getStringId(mActivity, "r1_camera_string"));
        alertDialog.setTitle(picTitle);

        final File finalFile = image;
        String[] tempItems = new String[]{album, camera};
        alertDialog.setItems(tempItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the album and item 1 the camera, matching the order of tempItems.
                if (which == 0) {
                    try {
                        mSourceIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        mActivity.startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
                    } catch (Exception e) {
                        // If the picker cannot be started, the callbacks are answered with null at
                        // once.
                        LogHelper.e(TAG, "choose album error:" + e.getMessage());
                        destroyUploadMsg();
                    }
                } else {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mPhotoUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", finalFile);
                        } else {
                            mPhotoUri = Uri.fromFile(finalFile);
                        }
                        mSourceIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        mSourceIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                        mActivity.startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
                    } catch (Exception e) {
                        LogHelper.e(TAG, "choose Camera error:" + e.getMessage());
                        destroyUploadMsg();
                    }
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Answers each pending callback with null, then clears it so it is not answered twice.
     */
    protected void destroyUploadMsg() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        }

        if (mUploadMsgForAndroid5 != null) {
            mUploadMsgForAndroid5.onReceiveValue(null);
            mUploadMsgForAndroid5 = null;
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Any non-OK result, cancel included, gives both callbacks null.
        if (resultCode != Activity.RESULT_OK) {
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
            }
            if (mUploadMsgForAndroid5 != null) {
                mUploadMsgForAndroid5.onReceiveValue(null);
            }
            return;
        }
        Uri uri = null;
        // Other request codes fall through without answering either callback.
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
                uri = afterChosePic(data);
                handleUri(uri);
                break;
            case REQUEST_CODE_IMAGE_CAPTURE:
                // On N and later the photo is at the FileProvider Uri in mPhotoUri and is passed
                // on without compression. Below N, afterChosePic finds the file through
                // mSourceIntent's file EXTRA_OUTPUT and compresses it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = mPhotoUri;
                } else {
                    uri = afterChosePic(data);
                }
                handleUri(uri);
                break;
        }

    }

    /**
     * 将选择的图片的uri传给h5
     *
     * @param uri
     */
    private void handleUri(Uri uri) {
        try {
            // Before Lollipop the single-Uri callback is answered. Otherwise the array callback
            // gets a one-element array, or null when no Uri was found.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(uri);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mUploadMsgForAndroid5 != null) {
                        mUploadMsgForAndroid5.onReceiveValue(uri == null ? null : new Uri[]{uri});
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Finds the local path in two steps. First it uses the returned intent's Uri; then a
     * file-scheme EXTRA_OUTPUT on mSourceIntent overrides it. An album pick carries no
     * EXTRA_OUTPUT, so only the first step applies there. With no path the result is null.
     */
    protected Uri afterChosePic(Intent data) {
        String imagePath = null;
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null && uri.toString().startsWith(CONTENT_PHOTOS_URI_PREFIX)) {
                uri = getImageUrlWithAuthority(mActivity, uri);
            }
            imagePath = getRealFilePath(uri);
        }
        if (mSourceIntent != null) {
            Uri uri = mSourceIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (uri != null) {
                String scheme = uri.getScheme();
                if (scheme != null && scheme.startsWith("file")) {
                    imagePath = uri.getPath();
                }
            }
        }
        if (imagePath == null) {
            return null;
        }

        // 压缩文件沿用原图的扩展名
        String compressType = null;
        // The extension is the text after the last dot, e.g. /sdcard/DCIM/a.jpg gives jpg.
        // compressPath keeps everything before its first dot, so .../12345_compress.png becomes
        // .../12345_compress.jpg.
        String[] typeArray = imagePath.split("\\.");
        if (typeArray != null) {
            compressType = typeArray[typeArray.length - 1];
        }
        if (compressType != null) {
            String strBase = compressPath.split("\\.")[0];
            compressPath = strBase + "." + compressType;
        }

        // 使用Luban压缩图片
        File targetFile;
        try {
            // Luban.get() compresses synchronously on the calling thread and returns the output
            // files; the first one is used. Any exception, an empty list included, yields null.
            targetFile = Luban.with(mActivity).load(imagePath).get().get(0);
            Log.d(TAG, "----afterChosePic:" + targetFile.getAbsolutePath());
        } catch (Exception e) {
            Log.d(TAG, "----exception:" + e.getMessage());
            targetFile = null;
        }
        return targetFile == null ? null : Uri.fromFile(targetFile);
    }

    /**
     * 读取Uri对应的图片，写入系统相册并返回新图片的Uri
     *
     * @param context The context.
     * @param uri     The Uri to read.
     */
    public Uri getImageUrlWithAuthority(Context context, Uri uri) {
        InputStream is = null;
        // A Uri without an authority gives null. Otherwise the whole image is decoded into memory
        // and inserted into MediaStore. Only FileNotFoundException is caught, yielding null, and
        // the stream is closed on every path.
        if (uri.getAuthority() != null) {
            try {
                is = context.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(is);
                return bmp == null ? null : writeToTempImageAndGetPathUri(context, bmp);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage adds the bitmap to the device gallery under the title "Title". It returns
        // its content Uri as a string, or null when the insert fails.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    /**
     * 通过Uri获取文件路径
     *
     * @param uri
     * @return
     */
    public String getRealFilePath(final Uri uri) {
        // file: and scheme-less Uris give their path directly. content: Uris are queried for the
        // MediaStore DATA column of the first row. Any other scheme, or a query with no rows,
        // gives null.
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = mActivity.getApplication().getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Only hides the progress bar; stored callbacks are left untouched.
     */
    public void onDestory() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Attached to the chooser dialog so that cancelling it answers the page with null.
     */
    protected class OnCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            destroyUploadMsg();
        }
    }
}
