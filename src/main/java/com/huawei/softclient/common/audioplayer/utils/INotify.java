package com.huawei.softclient.common.audioplayer.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 消息通知类
 */
@SuppressLint("HandlerLeak")
public abstract class INotify
{
    
    /**
     * 跨线程通知对象
     */
    private Handler mHandler = new Handler()
    {
        /**
         * @see android.os.Handler#handleMessage(Message msg)
         * @param msg Message
         */
        public void handleMessage(Message msg)
        {
            handleMsg(msg.what, msg.obj);
        }
    };
    
    /**
     * 同步消息通知
     * @param what int
     * @param arg Object
     */
    public final void notify(int what, Object arg)
    {
        handleMsg(what, arg);
    }
    
    /**
     * 异步消息通知
     * @param what int
     * @param arg Object
     */
    public final void notifyAsync(int what, Object arg)
    {
        Message msg = getMsg(what, arg);
        msg.sendToTarget();
    }
    
    /**
     * 移除尚未发出去的消息通知
     */
    public void removeCallbacksAndMessages()
    {
        mHandler.removeCallbacksAndMessages(null);
    }
    
    /**
     * 获取消息
     * @param what int
     * @param arg Object
     * @return Message 消息对象
     */
    private Message getMsg(int what, Object arg)
    {
        return mHandler.obtainMessage(what, arg);
    }
    
    /**
     * 处理消息
     * @param what int
     * @param arg Object
     */
    protected abstract void handleMsg(int what, Object arg);
    
}
