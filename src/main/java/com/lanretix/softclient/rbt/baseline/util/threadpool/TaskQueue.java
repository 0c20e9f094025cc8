package com.lanretix.softclient.rbt.baseline.util.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 类TaskQueue.java的实现描述：任务队列, 最多同时运行指定个数的任务, 其余排队等待
 */
public class TaskQueue {

	/** 执行任务的线程池 */
	private ThreadPoolExecutor executor;

	/**
	 * Instantiates a new task queue.
	 *
	 * @param maxCount 同时运行的最大任务数
	 */
	public TaskQueue(int maxCount) {
		executor = new ThreadPoolExecutor(maxCount, maxCount, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>());
	}

	/**
	 * 任务入队, 并开始超时计时(任务通过setTimeoutTask拿到超时处理)
	 *
	 * @param taskObject 任务
	 * @return 任务句柄
	 */
	public TaskHandle addTask(TaskObject taskObject) {
		TaskHandleImpl taskHandle = new TaskHandleImpl(this, taskObject);
		taskObject.setTimeoutTask(new TimeoutTask(this, taskHandle));
		taskHandle.setState(TaskHandle.TASK_STATE_WAITING);
		taskObject.startTimeoutTimer();
		executor.execute(taskHandle);
		return taskHandle;
	}

	/**
	 * 把还未运行的任务移出队列
	 *
	 * @param taskHandle 任务句柄
	 */
	public void removeTask(TaskHandleImpl taskHandle) {
		executor.remove(taskHandle);
	}
}
