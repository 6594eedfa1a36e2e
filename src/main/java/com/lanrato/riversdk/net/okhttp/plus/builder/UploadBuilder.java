package com.lanrato.riversdk.net.okhttp.plus.builder;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.lanrato.riversdk.net.okhttp.plus.listener.UploadListener;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * multipart 上传: 文件放在它的 key 下, 其余参数作为表单字段; 上传进度回调在主线程
 */
public class UploadBuilder {

    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    private final OkHttpClient mClient;
    private String mUrl;
    private Object mTag;
    private Pair<String, File> mFile;
    private Map<String, String> mParams;

    public UploadBuilder(OkHttpClient client) {
        mClient = client;
    }

    public UploadBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public UploadBuilder tag(Object tag) {
        mTag = tag;
        return this;
    }

    public UploadBuilder file(Pair<String, File> file) {
        mFile = file;
        return this;
    }

    public UploadBuilder setParams(Map<String, String> params) {
        mParams = params;
        return this;
    }

    public void start(final UploadListener<?> listener) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (mParams != null) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        multipart.addFormDataPart(mFile.first, mFile.second.getName(), RequestBody.create(FILE_TYPE, mFile.second));
        Request request = new Request.Builder()
                .url(mUrl)
                .tag(mTag)
                .post(new ProgressRequestBody(multipart.build(), listener))
                .build();
        mClient.newCall(request).enqueue(listener);
    }

    // 写出请求体时统计已写字节数, 切到主线程回调 onUIProgress
    private static class ProgressRequestBody extends RequestBody {

        private final RequestBody mBody;
        private final UploadListener<?> mListener;
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        ProgressRequestBody(RequestBody body, UploadListener<?> listener) {
            mBody = body;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
                private long mCurrent = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    mCurrent += byteCount;
                    final Progress progress = new Progress(mCurrent, total);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onUIProgress(progress);
                        }
                    });
                }
            });
            mBody.writeTo(countingSink);
            countingSink.flush();
        }
    }
}
