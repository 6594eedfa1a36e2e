package com.lanrato.riversdk.games37.model;

/**
 * 回调页面 js 方法的参数: {"result":"1","msg":"...","data":{...}}
 */
public class Games37JSParams {

    private String result;

    private String msg;

    private Games37PageInfo data;

    public void setResult(String result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(Games37PageInfo data) {
        this.data = data;
    }
}
