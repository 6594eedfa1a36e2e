package com.lanrato.riversdk.net.okhttp.plus.builder;

import com.lanrato.riversdk.net.okhttp.plus.callback.OkCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET / POST 请求: GET 的参数拼在 query 上, POST 的参数放在表单里
 */
public class RequestBuilder {

    private final OkHttpClient mClient;
    private final String mMethod;
    private String mUrl;
    private Object mTag;
    private Map<String, String> mParams;

    public RequestBuilder(OkHttpClient client, String method) {
        mClient = client;
        mMethod = method;
    }

    public RequestBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public RequestBuilder tag(Object tag) {
        mTag = tag;
        return this;
    }

    public RequestBuilder setParams(Map<String, String> params) {
        mParams = params;
        return this;
    }

    public void enqueue(OkCallback<?> callback) {
        mClient.newCall(buildRequest()).enqueue(callback);
    }

    public Response execute() throws IOException {
        return mClient.newCall(buildRequest()).execute();
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder().tag(mTag);
        if ("POST".equals(mMethod)) {
            FormBody.Builder form = new FormBody.Builder();
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            builder.url(mUrl).post(form.build());
        } else {
            HttpUrl.Builder urlBuilder = HttpUrl.get(mUrl).newBuilder();
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            builder.url(urlBuilder.build()).get();
        }
        return builder.build();
    }
}
