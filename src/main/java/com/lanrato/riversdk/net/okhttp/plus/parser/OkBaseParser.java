package com.lanrato.riversdk.net.okhttp.plus.parser;

import java.io.IOException;

import okhttp3.Response;

/**
 * 把响应体解析成 T
 */
public abstract class OkBaseParser<T> {

    public abstract T parse(Response response) throws IOException;
}
