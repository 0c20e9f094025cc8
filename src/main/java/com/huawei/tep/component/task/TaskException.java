/*
 * Checked exception whose message is "task error " followed by the given error code.
 */
package com.huawei.tep.component.task;

/**
 * 任务执行异常，带错误码
 */
public class TaskException extends Exception
{
    private static final long serialVersionUID = 1L;

    public TaskException(int errorCode)
    {
        super("task error " + errorCode);
    }
}
