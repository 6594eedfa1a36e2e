package com.lanrato.riversdk.net.okhttp.plus;

import com.lanrato.riversdk.net.okhttp.plus.builder.RequestBuilder;
import com.lanrato.riversdk.net.okhttp.plus.builder.UploadBuilder;
import com.lanrato.riversdk.net.okhttp.plus.listener.DownloadListener;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * okhttp 的简单封装: 所有请求共用一个 OkHttpClient, 便于按 tag 取消
 */
public class OkHttpProxy {

    private static final OkHttpClient sClient = new OkHttpClient();

    public RequestBuilder get() {
        return new RequestBuilder(sClient, "GET");
    }

    public RequestBuilder post() {
        return new RequestBuilder(sClient, "POST");
    }

    public UploadBuilder upload() {
        return new UploadBuilder(sClient);
    }

    /**
     * 下载文件, 保存到 listener 指定的目录和文件名
     */
    public void download(String url, DownloadListener listener) {
        Request request = new Request.Builder().url(url).tag(url).build();
        sClient.newCall(request).enqueue(listener);
    }

    /**
     * 取消 tag 对应的排队中和执行中的请求
     */
    public void cancel(Object tag) {
        for (Call call : sClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : sClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
