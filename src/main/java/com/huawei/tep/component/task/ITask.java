/*
 * A Runnable that also exposes a settable State, so a thread pool can run it and callers can track
 * or change its phase.
 */
package com.huawei.tep.component.task;

/**
 * 可由TaskManager执行的任务
 */
public interface ITask extends Runnable
{
    /**
     * 任务状态
     */
    enum State
    {
        START, RUNNING, PAUSE, CANCEL, FINISH, ERROR
    }

    State getState();

    void setState(State state);
}
