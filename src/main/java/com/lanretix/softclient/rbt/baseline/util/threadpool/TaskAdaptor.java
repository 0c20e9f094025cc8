/*
 * Lets a thread pool run a TaskObject as a Callable by passing each TaskObject callback to the
 * wrapped object, skipping it when that object is null. call() fixes the order: start the timeout
 * timer, run the task, report success, then stop the timer and return true.
 */
package com.lanretix.softclient.rbt.baseline.util.threadpool;

import java.util.TimerTask;
import java.util.concurrent.Callable;

/**
 * 类TaskAdaptor.java的实现描述：任务适配器
 */

public class TaskAdaptor implements Callable<Object>,TaskObject {
	
	/**
	 * The task adaptee.
	 */
	private TaskObject taskAdaptee;
	
	
	/**
	 * Instantiates a new task adapter.
	 *
	 * @param taskAdaptee the task adaptee
	 */
	public TaskAdaptor(TaskObject taskAdaptee) {			
		super();			
		// May be null, in which case every method below does nothing and call() simply returns
		// true.
		this.taskAdaptee = taskAdaptee;
	}		

	/* (non-Javadoc)
	 * @see com.lanretix.softclient.rbt.baseline.util.threadpool.TaskObject#runTask()
	 */
	public void runTask() throws InterruptedException{	
		if(taskAdaptee != null){
			taskAdaptee.runTask();
		}
	}

	/* (non-Javadoc)
	 * @see com.lanretix.softclient.rbt.baseline.util.threadpool.TaskObject#onTaskResponse(int)
	 */
	public void onTaskResponse(int responseState) {	
		if(taskAdaptee != null){
			taskAdaptee.onTaskResponse(responseState);
		}

	}

	/* (non-Javadoc)
	 * @see com.lanretix.softclient.rbt.baseline.util.threadpool.TaskObject#onCancelTask()
	 */
	public void onCancelTask() {	
		if(taskAdaptee != null){
			taskAdaptee.onCancelTask();
		}		
	}
	
	/* (non-Javadoc)
	 * @see com.lanretix.softclient.rbt.baseline.util.threadpool.TaskObject#setTimeoutTask(java.util.TimerTask)
	 */
	public void setTimeoutTask(TimerTask timeoutTask){
		if(taskAdaptee != null){
			taskAdaptee.setTimeoutTask(timeoutTask);
		}		
	}
	
	public void startTimeoutTimer(){
		if(taskAdaptee != null){
			taskAdaptee.startTimeoutTimer();
		}
	}
	
	public void stopTimeoutTimer(){
		if(taskAdaptee != null){
			taskAdaptee.stopTimeoutTimer();
		}
	}

	/* (non-Javadoc)
	 * @see java.util.concurrent.Callable#call()
	 */
	public Object call() throws InterruptedException {	
		// Started before runTask so that the timeout set through setTimeoutTask applies to the run
		// itself.
		startTimeoutTimer();
		// If runTask throws, for example InterruptedException after a timeout cancel, the
		// exception leaves call(), and neither the success response nor stopTimeoutTimer runs.
		runTask();	
		if(taskAdaptee != null){
			taskAdaptee.onTaskResponse(TaskObject.RESPONSE_SUCCESS);
		}	
		stopTimeoutTimer();
		return Boolean.valueOf(true);
	}	
	
	
}
