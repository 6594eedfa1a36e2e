package com.lanrato.riversdk.net.okhttp.plus.listener;

import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 下载回调: 把响应体写到 目录/文件名, 结果和下载进度都在主线程回调
 */
public abstract class DownloadListener implements Callback {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mFolder;
    private final String mFileName;

    public DownloadListener(String folder, String fileName) {
        mFolder = folder;
        mFileName = fileName;
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (!response.isSuccessful()) {
                throw new IOException("download failed, http code " + response.code());
            }
            final File file = new File(mFolder, mFileName);
            final long total = response.body().contentLength();
            long current = 0;
            byte[] buffer = new byte[8192];
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    final Progress progress = new Progress(current, total);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onUIProgress(progress);
                        }
                    });
                }
                out.flush();
            } finally {
                out.close();
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(file);
                }
            });
        } catch (IOException e) {
            onFailure(call, e);
        } finally {
            response.close();
        }
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }

    public abstract void onSuccess(File file);

    public abstract void onFailure(Exception e);

    public abstract void onUIProgress(Progress progress);
}
