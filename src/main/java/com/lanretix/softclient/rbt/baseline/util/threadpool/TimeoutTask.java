package com.lanretix.softclient.rbt.baseline.util.threadpool;

import java.util.TimerTask;

/**
 * 类TimeoutTask.java的实现描述：超时任务处理
 */
public class TimeoutTask extends TimerTask {
	
	/** 任务队列 */
	private TaskQueue taskQueue = null;

	/** 任务句柄 */
	private TaskHandleImpl taskHandle = null;

	/**
	 * Instantiates a new timeout task.
	 * @param taskQueue the task queue
	 * @param taskHandle the task handle
	 */
	protected TimeoutTask(TaskQueue taskQueue, TaskHandleImpl taskHandle) {
		this.taskQueue = taskQueue;
		this.taskHandle = taskHandle;
	}

	/* (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	public void run() {	
		if (taskHandle != null && taskQueue != null) {
			switch (taskHandle.getState()) {
			case TaskHandle.TASK_STATE_WAITING:
				taskQueue.removeTask(taskHandle);
				taskHandle.getTaskObject().onTaskResponse(TaskObject.RESPONSE_TIMEOUT_UNRUN);
				break;
			case TaskHandle.TASK_STATE_RUNNING: 
				taskHandle.terminateTaskRunning();
				taskHandle.getTaskObject().onTaskResponse(TaskObject.RESPONSE_TIMEOUT_RUNNING);
				break;
			default:
				break;
			}
		}	
	}
}
