package com.lanretix.softclient.rbt.baseline.util.threadpool;

import java.util.TimerTask;

/**
 * 类TaskObject.java的实现描述：任务抽象接口定义
 */
public interface TaskObject {
	
	/** 响应结果——成功**/
	public  final static int RESPONSE_SUCCESS = 0;
	
	/** 响应结果——排队中超时**/
	public  final static int RESPONSE_TIMEOUT_UNRUN = 1;
	
	/** 响应结果——运行中超时**/
	public  final static int RESPONSE_TIMEOUT_RUNNING = 2;
	
	/**
	 * Do task.
	 * 
	 * @throws InterruptedException 
	 */
	public void runTask() throws InterruptedException;
	
	/**
	 * 响应状态
	 *
	 * @param responseState RESPONSE_SUCCESS/RESPONSE_TIMEOUT_UNRUN/RESPONSE_TIMEOUT_RUNNING
	 */
	public void onTaskResponse(int responseState);
	
	/**
	 * 取消任务执行
	 */
	public void onCancelTask();

	/**
	 * 设置超时任务
	 * @param timeoutTask
	 */
	public void setTimeoutTask(TimerTask timeoutTask);

	/**
	 * 开始超时定时
	 */
	public void startTimeoutTimer();

	/**
	 * 停止超时定时
	 */
	public void stopTimeoutTimer();
 }
