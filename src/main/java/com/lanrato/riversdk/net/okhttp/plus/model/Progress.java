package com.lanrato.riversdk.net.okhttp.plus.model;

/**
 * 上传/下载进度: 已传字节数和总字节数
 */
public class Progress {

    private final long mCurrentBytes;
    private final long mTotalBytes;

    public Progress(long currentBytes, long totalBytes) {
        mCurrentBytes = currentBytes;
        mTotalBytes = totalBytes;
    }

    public long getCurrentBytes() {
        return mCurrentBytes;
    }

    public long getTotalBytes() {
        return mTotalBytes;
    }
}
