/*
 * Timer task that, once fired, cancels a task's future and reports a running timeout to the task.
 */
package com.lanretix.softclient.rbt.baseline.util.threadpool;

import java.util.TimerTask;
import java.util.concurrent.Future;

/**
 * 任务超时处理器
 */
public class TaskTimeOutProcessor extends TimerTask{
	
	/** 待执行的任务对象 */
	private TaskObject taskObject;
	
	/** 待执行的任务结果对象 */
	private Future<Object> futureTask;

	public TaskTimeOutProcessor(TaskObject taskObject, Future<Object> futureTask) {
		this.taskObject=taskObject;
		this.futureTask=futureTask;
	}

	public void run() {
		if(taskObject!=null){
			// With true, a running pool thread is interrupted, so call() exits by exception before
			// its success response.
			futureTask.cancel(true);//尝试中断任务执行状态
			taskObject.onTaskResponse(TaskObject.RESPONSE_TIMEOUT_RUNNING);
		}
	}
}
