/*
 * Runs TaskObjects on a fixed-size pool: addTask wraps each in a TaskAdaptor and a FutureTask,
 * gives the task a timeout processor bound to that same future, then queues it.
 */
package com.lanretix.softclient.rbt.baseline.util.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 任务管理器
 */
public class TaskManager {

	/** 最大任务数 */
	private int taskMaxCount;	
	private ExecutorService executorService;

	public TaskManager(int taskMaxCount) {
		this.taskMaxCount = taskMaxCount;
		// At most taskMaxCount tasks run at once, and further ones wait in the queue.
		executorService = Executors.newFixedThreadPool(this.taskMaxCount);
	}
	
	public Future<Object> addTask(TaskObject taskObject) {
		if(executorService == null){
			throw new IllegalStateException("system error.");
		}
		TaskAdaptor taskAdaptor = new TaskAdaptor(taskObject);
		FutureTask<Object> futureTask = new FutureTask<Object>(taskAdaptor);	
		TaskTimeOutProcessor timeoutTask = new TaskTimeOutProcessor(taskObject, futureTask);
		// Done before execute so that the timeout task is already set when call() starts the
		// timer; a null taskObject fails here.
		taskObject.setTimeoutTask(timeoutTask);
		executorService.execute(futureTask);	
		
		return futureTask;
	}
	
	/**
	 * Shutdown.
	 */
	public void shutdown(){		
		if(executorService != null){
			// Queued tasks still run, but later addTask calls are rejected by the executor.
			executorService.shutdown();	
		}
	}
}
