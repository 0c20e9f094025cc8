/*
 * Holds the task state in a volatile field that starts at START, so a change made on one thread is
 * seen by other threads.
 */
package com.huawei.tep.component.task;

/**
 * 任务基类，保存任务状态，初始为START
 */
public abstract class BaseTask implements ITask
{
    private volatile State mState = State.START;

    public State getState()
    {
        return mState;
    }

    public void setState(State state)
    {
        mState = state;
    }
}
