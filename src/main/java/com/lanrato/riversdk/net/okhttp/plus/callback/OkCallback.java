package com.lanrato.riversdk.net.okhttp.plus.callback;

import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.net.okhttp.plus.parser.OkBaseParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 请求回调: 用 parser 解析响应体, 结果在主线程回调
 */
public abstract class OkCallback<T> implements Callback {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final OkBaseParser<T> mParser;

    public OkCallback(OkBaseParser<T> parser) {
        mParser = parser;
    }

    @Override
    public void onResponse(Call call, Response response) {
        final int code = response.code();
        try {
            final T result = mParser.parse(response);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(code, result);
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

    public abstract void onSuccess(int code, T result);

    public abstract void onFailure(Throwable e);
}
