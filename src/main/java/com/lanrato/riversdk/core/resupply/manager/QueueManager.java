/*
 * Wraps a ResupplyQueue so that every access goes through synchronized methods on this manager,
 * which lets tasks be added, inserted, popped and removed from several threads. Null tasks are
 * ignored, and each mutating call and pop is logged. ResupplyManager inserts purchase tasks at
 * position 0 and drains the queue by popping until the size reads 0.
 */
package com.lanrato.riversdk.core.resupply.manager;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.resupply.model.ResupplyQueue;
import com.lanrato.riversdk.core.resupply.model.ResupplyTask;

/**
 * 描述：任务队列管理类
 */
public class QueueManager {

    public static final String TAG = "QueueManager";

    /**
     * Created in the constructor and never reassigned in this class, so the null checks below
     * always find a queue.
     */
    private ResupplyQueue mResupplyQueue;

    public QueueManager() {
        mResupplyQueue = new ResupplyQueue();
    }

    /**
     * 向队列中添加尾部
     */
    public synchronized void add(ResupplyTask task) {
        LogHelper.i(TAG, "add");
        if (task != null && mResupplyQueue != null) {
            mResupplyQueue.add(task);
        }
    }

    /**
     * 向队列的指定位置插入
     */
    public synchronized void insert(ResupplyTask task, int pos) {
        LogHelper.i(TAG, "insert pos = " + pos);
        if (task != null && mResupplyQueue != null) {
            // The position is passed through unchecked; ResupplyManager uses 0 to put a task at
            // the head.
            mResupplyQueue.insert(task, pos);
        }
    }

    /**
     * 在队列中获取并删除顶部内容
     */
    public synchronized ResupplyTask pop() {
        LogHelper.i(TAG, "pop");
        // Returns null only if the queue is null; what an empty queue returns is up to
        // ResupplyQueue.pop.
        ResupplyTask task = mResupplyQueue != null ? mResupplyQueue.pop() : null;
        return task;
    }

    /**
     * 根据对象删除队列中的对应对象
     */
    public synchronized void remove(ResupplyTask task) {
        LogHelper.i(TAG, "remove");
        if (task != null && mResupplyQueue != null) {
            mResupplyQueue.remove(task);
        }
    }

    /**
     * 删除队列中所有的内容
     */
    public synchronized void clear() {
        LogHelper.i(TAG, "clear");
        if (mResupplyQueue != null) {
            mResupplyQueue.clear();
        }
    }

    /**
     * 获取队列的长度
     */
    public synchronized int getQueueSize() {
        return mResupplyQueue != null ? mResupplyQueue.size() : 0;
    }
}
