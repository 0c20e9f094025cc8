/*
 * Runs submitted tasks on a fixed pool of taskMaxCount threads; extra tasks wait in the pool's
 * queue, and runTask does not change task state.
 */
package com.huawei.tep.component.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务管理器，以固定数量的线程执行任务；任务被取消后由其自身在运行时回调取消
 */
public class TaskManager
{
    private final ExecutorService executor;

    public TaskManager(int taskMaxCount)
    {
        // Executors rejects a count below one with IllegalArgumentException.
        executor = Executors.newFixedThreadPool(taskMaxCount);
    }

    public void runTask(ITask task)
    {
        executor.execute(task);
    }
}
