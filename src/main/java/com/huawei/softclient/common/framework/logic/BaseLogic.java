/*
 * Broadcasts message codes from a logic object to a set of registered Handlers. Immediate sends
 * post to every registered Handler at once. Delayed sends first pass through an internal
 * SendHandler. When a delayed message comes due, a single background thread runs
 * dispatchAllMessage, which calls a subclass hook and then posts to each Handler. init must run
 * before any delayed send, because it creates the internal Handler.
 */
package com.huawei.softclient.common.framework.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 
 * 逻辑层的基类 该类的实现类型未必可以保证所有的逻辑照常执行，如果逻辑已经被发送了消息，便不会再次执行，直至该次消息被处理后，才可以再次拿起这个消息，上次执行。
 */ 
public abstract class BaseLogic implements ILogic {
  /**
   * Add, remove and every broadcast lock on this set, since dispatch runs on the executor thread
   * while registration may happen elsewhere.
   */
  private final Set<Handler> mHandlerSet = new HashSet<Handler>();

  private Context mContext;

  private Handler mHandler;

  @Override
  public final void addHandler(Handler handler) {
    if (handler != null) {
      synchronized (mHandlerSet) {
        mHandlerSet.add(handler);
      }
    }
  }

  public Context getContext() {
    return mContext;
  }

  @Override
  public void init(Context context) {
    this.mContext = context;
    // Without this, mHandler stays null and both delayed send methods throw.
    mHandler = new SendHandler(this);
  }

  @Override
  public final void removeHandler(Handler handler) {
    synchronized (mHandlerSet) {
      mHandlerSet.remove(handler);
    }
  }

  public void sendEmptyMessage(int what) {
    synchronized (mHandlerSet) {
      for (Handler handler : mHandlerSet) {
        handler.sendEmptyMessage(what);
      }
    }
  }

  public void sendEmptyMessageDelayed(int what, long delayMillis) {
    // Pending delayed messages are coalesced: if what=5 is already waiting, a second call with 5
    // is dropped, so only one dispatch happens.
    if (mHandler.hasMessages(what)) {
      return;
    }
    mHandler.sendEmptyMessageDelayed(what, delayMillis);
  }

  public void sendMessage(int what, Object obj) {
    synchronized (mHandlerSet) {
      for (Handler handler : mHandlerSet) {
        if (obj == null) {
          handler.sendEmptyMessage(what);
        } else {
          Message m = new Message();
          m.what = what;
          m.obj = obj;
          handler.sendMessage(m);
        }
      }
    }
  }

  public void sendMessageDelayed(int what, Object obj, long delayMillis) {
    // Same coalescing, so the obj of a dropped call is lost and the earlier obj is the one
    // delivered.
    if (mHandler.hasMessages(what)) {
      return;
    }
    Message m = new Message();
    m.what = what;
    m.obj = obj;
    mHandler.sendMessageDelayed(m, delayMillis);
  }

  /**
   * 延时空消息分发给各Handler之前的回调。
   * 
   * @param what
   */
  protected void onSendEmptyMessageDelayed(int what) {

  }

  /**
   * 延时消息分发给各Handler之前的回调。
   * 
   * @param message
   */
  protected void onSendMessageDelayed(Message message) {

  }

  /**
   * 将延时消息分发给所有Handler
   * 
   * @param what
   * @param obj
   */
  private void dispatchAllMessage(int what, Object obj) {
    synchronized (mHandlerSet) {
      Message m = null;
      if (obj == null) {
        onSendEmptyMessageDelayed(what);
      } else {
        m = new Message();
        m.what = what;
        m.obj = obj;
        onSendMessageDelayed(m);
      }
      /** 同一类的cmd已在队列中则跳过，保证传递的是唯一一个 **/
      for (Handler handler : mHandlerSet) {
        // Handlers that already have this code queued are skipped, so each Handler holds at most
        // one pending message per code.
        if (handler.hasMessages(what)) {
          continue;
        }
        if (m == null) {
          handler.sendEmptyMessage(what);
        } else {
          // Each Handler gets a fresh copy, because a single Message instance cannot be queued on
          // several Handlers.
          Message newM = new Message();
          newM.what = m.what;
          newM.obj = m.obj;
          handler.sendMessage(newM);
        }
      }
    }
  }

  static class SendHandler extends Handler {
    /**
     * Static, so one worker thread serves all BaseLogic instances and their dispatches run one
     * after another.
     */
    private static final Executor mThreadPoolExecutor = Executors.newFixedThreadPool(1);

    private BaseLogic logic;

    SendHandler(BaseLogic logic) {
      this.logic = logic;
    }

    @Override
    public void handleMessage(Message msg) {
      // what and obj are copied out because msg is recycled once handleMessage returns.
      SendTask task = new BaseLogic.SendTask(msg.what, msg.obj, logic);
      mThreadPoolExecutor.execute(task);
    }

  }

  static class SendTask implements Runnable {
    private int mWhat;

    private BaseLogic logic;

    private Object mObj;

    public SendTask(int what, Object obj, BaseLogic logic) {
      this.mWhat = what;
      this.mObj = obj;
      this.logic = logic;
    }

    public void run() {
      logic.dispatchAllMessage(mWhat, mObj);
    }

  }
}
