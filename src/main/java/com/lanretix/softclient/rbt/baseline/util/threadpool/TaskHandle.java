package com.lanretix.softclient.rbt.baseline.util.threadpool;

/**
 * 类TaskHandle.java的实现描述：任务句柄定义
 */
public interface TaskHandle {	
	
	/**
	 * Cancel the task. 
	 * If the thread of task not enter in execute environment,So the task maybe was not executed.
	 * 
	 * If cancel operation was success, return true.
	 * If cancel operation was failed, return false. for example the task was finished.
	 *
	 * @return true, if cancel was success,otherwise return false
	 */
	boolean cancel();
	
	/**
	 * Gets the task state.
	 *
	 * @return the task state
	 */
	int getState();
	
	/**
	 * Gets the task object.
	 *
	 * @return the task object
	 */
	TaskObject getTaskObject();
	
	/**
	 * the handle of task was finished.
	 */
	void finish();
	
	
	  /** task of initialize state. */
	 int TASK_STATE_INITIALIZE = 0;  
	 
	 
	  /** task of waiting for running state. */
	 int TASK_STATE_WAITING = 1;
	
	 /** task of running state. */
	 int TASK_STATE_RUNNING = 2;
	 
	 /** task of finished state. */
	 int TASK_STATE_FINISHED = 3;
	 
	 /** task of cancel state. */
	 int TASK_STATE_CANCEL = 4;

	 /** task of canceling running state. */
	 int TASK_STATE_CANCELRUNNING = 5;
}
