package com.lanrato.riversdk.net.okhttp.plus.listener;

import com.lanrato.riversdk.net.okhttp.plus.callback.OkCallback;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;
import com.lanrato.riversdk.net.okhttp.plus.parser.OkBaseParser;

/**
 * 上传回调: 结果和上传进度都在主线程回调
 */
public abstract class UploadListener<T> extends OkCallback<T> {

    public UploadListener(OkBaseParser<T> parser) {
        super(parser);
    }

    public abstract void onUIProgress(Progress progress);
}
