/*
 * A list of ResupplyTask used first-in, first-out: add appends at the end and pop takes from the
 * head. Every method is synchronized on the instance, so calls from several threads cannot
 * interleave, and null tasks are ignored.
 */
package com.lanrato.riversdk.core.resupply.model;

import java.util.ArrayList;
import java.util.List;

/**
 *  线程安全的补发任务队列
 */
public class ResupplyQueue {

	public static final String TAG = "ResupplyQueue";

	private List<ResupplyTask> mResupplyQueue;

	public ResupplyQueue(){
		mResupplyQueue = new ArrayList<>();
		clear();
	}


	public synchronized void add(ResupplyTask q){
		if(q != null &&  mResupplyQueue != null){
			mResupplyQueue.add(q);
		}
	}

	/**
	 * On an empty list, location is ignored and the task is appended. Otherwise location must be
	 * within 0..size, or ArrayList throws IndexOutOfBoundsException.
	 */
	public synchronized void insert(ResupplyTask q,int location){
		if(q!=null && mResupplyQueue != null){
			if(mResupplyQueue.size()>0){
				mResupplyQueue.add(location, q);
			}else {
				mResupplyQueue.add(q);
			}
		}
	}

	/**
	 * Returns the argument whether or not it was in the list, so a non-null result does not mean
	 * anything was removed.
	 */
	public synchronized ResupplyTask remove(ResupplyTask q){
		if(q != null && mResupplyQueue!=null && mResupplyQueue.contains(q)){
			mResupplyQueue.remove(q);
		}
		return q;
	}

	public synchronized ResupplyTask pop(){
		if(mResupplyQueue!=null && mResupplyQueue.size()>0){
			return mResupplyQueue.remove(0);
		}
		// An empty queue yields null rather than an exception.
		return null;
	}

	public synchronized void clear(){
		if(mResupplyQueue != null){
			mResupplyQueue.clear();
		}
	}

	public synchronized int size(){
		return mResupplyQueue != null ? mResupplyQueue.size() : 0;
	}


}
