/*
 * A process-wide singleton that runs SDK background work on a fixed pool of five threads and posts
 * work to the main thread through a Handler bound to the main Looper. Both submit and execute go
 * through run, which drops null tasks, rebuilds the pool if destory has cleared it, and only logs
 * when the pool is already shut down. getExecutorService and destory are synchronized on the
 * instance, so pool teardown and re-creation do not interleave.
 */
package com.lanrato.riversdk.core.executors;

import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SDKExecutorService {
	final public static  int MAX_THREAD_NUM=5;
	private ExecutorService newFixedThreadPool=null;
	
	public final static String TAG= "SDKExecutorService";
	private Handler handler= new Handler(Looper.getMainLooper());

	 /**
	  * The field is volatile so that the double-checked lock in getInstance never hands out a
	  * partly built instance.
	  */
	 private volatile static SDKExecutorService instance=null;
	 private SDKExecutorService(){
		 newFixedThreadPool = Executors.newFixedThreadPool(MAX_THREAD_NUM);
	 }

	 public static SDKExecutorService getInstance() {
	        if (instance == null) {
	            synchronized (SDKExecutorService.class) {
	                if (instance == null) {
	                    instance = new SDKExecutorService();
	                }
	            }
	        }
	        return instance;
	 }
	 
	public void submit(Runnable runable){
		run(runable,false);
	}
	public void execute(Runnable runable){
		run(runable,true);
	}
	/**
	 * The execute flag picks ExecutorService.execute or submit. With submit, an exception thrown
	 * by the task is captured in the returned Future, which is discarded here, so the exception
	 * does not reach the thread's handler.
	 */
	private void run(Runnable runable,boolean execute){
		
		if (runable==null){
			LogHelper.e(TAG, "the runnable is null!");
			return;
		}
		
		ExecutorService service=getExecutorService();
		
		if(service==null){
			// A bare thread is used only when getExecutorService could not create a pool.
			new Thread(runable).start();

		}else{
			if(service.isTerminated()||service.isShutdown()){
					 LogHelper.e(TAG, "the executor is shutDown!");
			}else{
				if (execute){
					service.execute(runable);
				}else{
					service.submit(runable);
				}
			}
	 	
		}
		
	}
	private synchronized ExecutorService getExecutorService() {
		 if (newFixedThreadPool==null){
			 try {
					 newFixedThreadPool=Executors.newFixedThreadPool(MAX_THREAD_NUM);
			} catch (Exception e) {
				 LogHelper.e(TAG, "create thread service error:"+e.getMessage());
			}
		 }
		 return newFixedThreadPool;
	}
	
	
	public void executeInMainThread(Runnable runnable){
		if (handler==null){
			handler= new Handler(Looper.getMainLooper());
		}
		handler.post(runnable);
	}
	
	/**
	 * shutdownNow interrupts running tasks and drops queued ones. Clearing the field means the
	 * next submit or execute builds a fresh pool instead of hitting the shut-down check.
	 */
	public synchronized void destory(){
		if (newFixedThreadPool!=null){
			newFixedThreadPool.shutdownNow();
		}
		newFixedThreadPool=null;
	}
}
