package com.selranex.zombie.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.selranex.zombie.GameContext;
import com.selranex.zombie.Native;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 上传头像时选图: 相册, 拍照, 其他应用/文件.
 * 选中的图片复制到应用私有目录 files/head_<uid>_<idx>.<ext>, 把文件路径交给游戏 (Native.nativeSendHeadImgUrl)
 */
public class PhotoPicker {
    private static final String TAG = PhotoPicker.class.getName();

    private static final int REQUEST_ALBUM = 0x5a01;
    private static final int REQUEST_CAMERA = 0x5a02;
    private static final int REQUEST_CONTENT = 0x5a03;

    private static PhotoPicker instance;

    private int uid;
    private int idx;

    public static synchronized PhotoPicker getInstance() {
        if (instance == null) {
            instance = new PhotoPicker();
        }
        return instance;
    }

    private PhotoPicker() {
    }

    // 相册
    public void showAlbumPicker(int uid, int idx) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, REQUEST_ALBUM, uid, idx);
    }

    // 拍照 (相机返回的缩略图, 头像够用)
    public void showCameraPicker(int uid, int idx) {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA, uid, idx);
    }

    // 其他应用或文件里的图片
    public void showContentPicker(int uid, int idx) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        start(intent, REQUEST_CONTENT, uid, idx);
    }

    public void onPhotoActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA && requestCode != REQUEST_CONTENT) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            Log.d(TAG, "onPhotoActivityResult: no picture, resultCode=" + resultCode);
            return;
        }
        Activity activity = GameContext.getGameActivity();
        String name = "head_" + uid + "_" + idx;
        try {
            File file;
            if (requestCode == REQUEST_CAMERA) {
                Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                if (bitmap == null) {
                    Log.d(TAG, "onPhotoActivityResult: camera returned no picture");
                    return;
                }
                file = new File(activity.getFilesDir(), name + ".jpg");
                OutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
            } else {
                Uri uri = data.getData();
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
                file = new File(activity.getFilesDir(), name + "." + (ext == null ? "jpg" : ext));
                InputStream in = activity.getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
            final String path = file.getAbsolutePath();
            Log.d(TAG, "onPhotoActivityResult: " + path);
            GameContext.getGameActivity().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Native.nativeSendHeadImgUrl(path);
                }
            });
        } catch (IOException e) {
            Log.e(TAG, "onPhotoActivityResult", e);
        }
    }

    private void start(Intent intent, int requestCode, int uid, int idx) {
        this.uid = uid;
        this.idx = idx;
        GameContext.getGameActivity().startActivityForResult(intent, requestCode);
    }
}
