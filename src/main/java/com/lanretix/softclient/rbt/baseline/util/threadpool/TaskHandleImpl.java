/*
 * Wraps a TaskObject as the Runnable that TaskQueue's executor runs, and tracks its life cycle in
 * a state field guarded by the object's monitor. A handle must be WAITING when the executor
 * reaches it, because run() does nothing in any other state. run() moves it to RUNNING and, if the
 * task returns normally and was not cancelled meanwhile, to FINISHED and reports success. cancel()
 * either pulls a waiting handle off the queue or interrupts the running thread, and in both cases
 * stops the timeout timer and notifies the task.
 */
package com.lanretix.softclient.rbt.baseline.util.threadpool;

/**
 * 类TaskHandleImpl.java的实现描述：任务句柄, 在任务队列的线程中运行任务并记录任务状态
 */
public class TaskHandleImpl implements TaskHandle, Runnable {

	/** 所在的任务队列 */
	private TaskQueue taskQueue;

	/** 任务对象 */
	private TaskObject taskObject;

	/** 任务状态 */
	private int state = TASK_STATE_INITIALIZE;

	/** 运行任务的线程 */
	private Thread runningThread;

	protected TaskHandleImpl(TaskQueue taskQueue, TaskObject taskObject) {
		this.taskQueue = taskQueue;
		this.taskObject = taskObject;
	}

	public void run() {
		synchronized (this) {
			// A handle cancelled or finished before the executor reaches it returns here without
			// running.
			if (state != TASK_STATE_WAITING) {
				return;
			}
			state = TASK_STATE_RUNNING;
			// Remembered so terminateTaskRunning can interrupt this thread.
			runningThread = Thread.currentThread();
		}
		boolean succeeded = false;
		try {
			taskObject.runTask();
			succeeded = true;
		} catch (InterruptedException e) {
			// 任务被取消或超时中断
		}
		synchronized (this) {
			runningThread = null;
			// Success only counts if no cancel changed the state from RUNNING while the task ran.
			succeeded = succeeded && state == TASK_STATE_RUNNING;
			if (state == TASK_STATE_RUNNING) {
				state = TASK_STATE_FINISHED;
			}
		}
		// The callbacks run outside the lock so they cannot block cancel or getState.
		if (succeeded) {
			taskObject.stopTimeoutTimer();
			taskObject.onTaskResponse(TaskObject.RESPONSE_SUCCESS);
		}
	}

	/**
	 * WAITING: removed from the executor queue and marked CANCEL; RUNNING: interrupted and marked
	 * CANCELRUNNING; any other state returns false with no callbacks.
	 */
	public synchronized boolean cancel() {
		switch (state) {
		case TASK_STATE_WAITING:
			taskQueue.removeTask(this);
			state = TASK_STATE_CANCEL;
			break;
		case TASK_STATE_RUNNING:
			terminateTaskRunning();
			break;
		default:
			return false;
		}
		// Reached only for the two cancelled cases; these callbacks run while the lock is held.
		taskObject.stopTimeoutTimer();
		taskObject.onCancelTask();
		return true;
	}

	public synchronized int getState() {
		return state;
	}

	public TaskObject getTaskObject() {
		return taskObject;
	}

	public synchronized void finish() {
		state = TASK_STATE_FINISHED;
	}

	/**
	 * 中断正在运行的任务
	 */
	protected synchronized void terminateTaskRunning() {
		// Only a running task is interrupted; other states are left alone.
		if (state == TASK_STATE_RUNNING) {
			state = TASK_STATE_CANCELRUNNING;
			if (runningThread != null) {
				runningThread.interrupt();
			}
		}
	}

	synchronized void setState(int state) {
		this.state = state;
	}
}
