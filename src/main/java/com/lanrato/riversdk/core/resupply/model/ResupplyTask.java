/*
 * Sends one stored purchase report to the server on the SDK executor and retries on failure, up to
 * MAX_RESUPPLY_TIME attempts. execute stores the activity, queue manager and callback, then
 * runTask submits a Runnable that bumps the attempt counters and calls doRequest. The network
 * callback leads to afterExecuteSuccess, which deletes the saved file, or to afterExecuteFailure.
 * That method either requeues and resubmits the task or, on the final attempt, writes the info to
 * a file. Both finishing paths call destory, remove the task from the QueueManager and only then
 * invoke the caller's callback.
 */
package com.lanrato.riversdk.core.resupply.model;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.executors.SDKExecutorService;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.core.resupply.callback.ResupplyCallback;
import com.lanrato.riversdk.core.resupply.manager.QueueManager;
import com.lanrato.riversdk.core.resupply.util.PurchaseFileUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 *  实现补发订单的队列任务对象
 */
public class ResupplyTask {

	public static final String TAG = "ResupplyTask";
	//最大重试次数
	public static final int MAX_RESUPPLY_TIME = 3;

	//立刻执行 游戏触发
	public static final int REINGAME = 1;
	//内购触发
	public static final int PURCHASE = 2;



	/**
	 * Replaced on each execute call. It is passed to the request, and its application context is
	 * used to save or delete the order file afterwards.
	 */
	private Activity mActivity;
	//补发次数
	private AtomicInteger mSupplyTimes = new AtomicInteger(0);

	//是否正在执行
	private AtomicBoolean mIsRunning = new AtomicBoolean(false);
	//补发上报是否成功
	private AtomicBoolean mIsSuccess = new AtomicBoolean(false);

	//位置
	private int mRunPos = PURCHASE;
	//任务
	private Runnable mTask = null;
	//补发结果回调
	private ResupplyCallback<JSONObject> mCallback;

	/**
	 * The task adds itself back to this manager on a failure that will be retried and removes
	 * itself once it finishes either way.
	 */
	private QueueManager mQueueManager = null;

	private ResupplyPurchaseInfo mPurchaseInfo = null;

	/**
	 * pos should be REINGAME or PURCHASE. PURCHASE shows a loading indicator during the request,
	 * and REINGAME lets loop run the task again while the queue is non-empty.
	 */
	public ResupplyTask(int pos,ResupplyPurchaseInfo info){
		mRunPos = pos;
		mPurchaseInfo = info;
	}


	public void execute(Activity act,QueueManager q){
		execute(act,q,null);
	}

	public void execute(Activity act,QueueManager q,ResupplyCallback<JSONObject> callback){
		// With an invalid activity or a null manager, the call returns and the callback is never
		// invoked.
		if(!CommonUtils.isValidActivity(act)){
			return;
		}
		if(q == null){
			return;
		}
		LogHelper.i(TAG,"execute task isSuccess = "+isSuccess()+" times = "+getSupplyTimes());
		mActivity = act;
		mCallback = callback;
		mQueueManager = q;
		runTask();
	}


	private void runTask(){
		// The Runnable is built once and resubmitted on every retry; destory sets it back to null.
		if(mTask == null ){
			mTask = new Runnable() {
				
				@Override
				public void run() {
					if(mIsRunning !=  null){
						mIsRunning.set(true);	
					}
					if(mSupplyTimes != null){
						// The counter is incremented before the request. After the first attempt
						// it is 1, and it reaches 3 on the third.
						mSupplyTimes.getAndIncrement();
					}
					if(mPurchaseInfo != null){
						// Also bumps the info's own counter, which goes out as the "retry"
						// parameter and is saved to disk along with the info.
						mPurchaseInfo.setRetry();
					}
					doRequest();
				}
			};
		}
		SDKExecutorService.getInstance().execute(mTask);
	}

	private void doRequest(){
		// When the info is missing, the URL is empty or there are no parameters, it returns with
		// mIsRunning still true and no callback.
		if(mPurchaseInfo == null || !StringVerifyUtil.isNotEmpty(mPurchaseInfo.getUrl()) || mPurchaseInfo.getPurchaseRequestEntity() == null ){
			return;
		}
		boolean isShowLoading = getRunPosition() == PURCHASE ? true : false;
		NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
			@Override
			public void callbackSuccess(JSONObject response) {
				if (mIsSuccess != null){
					mIsSuccess.set(true);
				}
				if(mIsRunning !=  null){
					mIsRunning.set(false);
				}
				LogHelper.d(TAG, "doRequest callbackSuccess result = "+ (response !=null ? response.toString() : ""));
				afterExecuteSuccess(response);
			}

			@Override
			public void callbackError(String error) {
				if (mIsSuccess != null){
					mIsSuccess.set(false);
				}
				if(mIsRunning !=  null){
					mIsRunning.set(false);
				}
				LogHelper.d(TAG, "doRequest callbackError error = "+ (error));
				afterExecuteFailure(error);
			}
		};
		//重试次数，好统计
		mPurchaseInfo.getPurchaseRequestEntity().put("retry", String.valueOf(mPurchaseInfo.getRetryTime()));
		// 发起请求
		DoRequestUtil.getInstance().doPostRequest(mActivity, mPurchaseInfo.getUrl(), mPurchaseInfo.getPurchaseRequestEntity(), isShowLoading, netCallback);
	}

	/**
	 * For a REINGAME task with a non-empty queue, it runs this task again with the stored activity
	 * and manager and no callback. Otherwise it clears the task's state.
	 */
	private void loop(){
		if(getRunPosition() == REINGAME && mQueueManager!=null && mQueueManager.getQueueSize()>0){
			execute(mActivity, mQueueManager);
		}else{
			destory();
		}
	}

	/**
	 * The file name must be read before destory, because destory nulls mPurchaseInfo.
	 */
	private void afterExecuteSuccess(JSONObject json){
		//删除文件
		PurchaseFileUtils.deleteFile(mActivity.getApplicationContext(), getPurchaseInfo().getFileName());
		//结束
		destory();
		mQueueManager.remove(this);
		//回调
		if(mCallback != null){
			mCallback.onResupplySuccess(json);
		}
		
	}

	private void afterExecuteFailure(String error){
		int supplyTime = getSupplyTimes();
		// Trace: attempts 1 and 2 fail, so the task is requeued and rerun. Attempt 3 fails, so the
		// counter equals 3, the info is saved to a file and the callback gets the error.
		if(supplyTime == MAX_RESUPPLY_TIME){
			//保存到缓存目录中，以备后续补发
			PurchaseFileUtils.saveDataInFile(mActivity.getApplicationContext(), getPurchaseInfo());
			//结束
			destory();
			mQueueManager.remove(this);
			//回调
			if(mCallback != null){
				mCallback.onResupplyFailure(error);			
			}
		}else{
			// The counters keep their values across requeues, so the next run counts as attempt
			// n+1.
			mQueueManager.add(this);
			runTask();			
		}
	}

	public Runnable getTask(){
		return mTask;
	}

	public int getSupplyTimes(){
		// Returns 0 after destory has nulled the counter; the other accessors likewise fall back
		// to defaults.
		return mSupplyTimes == null ? 0 : mSupplyTimes.get();
	}

	public boolean isRunning(){
		return mIsRunning == null ? false : mIsRunning.get();
	}

	public boolean isSuccess(){
		return mIsSuccess == null ? false : mIsSuccess.get();
	}

	public int getRunPosition(){
		return mRunPos;
	}

	public ResupplyPurchaseInfo getPurchaseInfo(){
		return mPurchaseInfo;
	}

	/**
	 * Nulls every stateful field, which is why the accessors and the Runnable check for null
	 * before use.
	 */
	public void destory(){
		mTask = null;
		mPurchaseInfo = null;
		mSupplyTimes = null;
		mIsSuccess = null;
		mIsRunning = null;
	}

}
