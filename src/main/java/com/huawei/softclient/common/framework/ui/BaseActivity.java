/*
 * Base activity group that routes Handler messages back to itself and builds logic objects tied to
 * that Handler. getHandler lazily creates a HandlerMediator that delivers each message to
 * handleStateMessage, empty here for subclasses to override. getLogic goes through a lazily made
 * LogicBuilder holding the same Handler, and the send and post helpers use it too, so messages
 * from logic objects and from the activity arrive in one place.
 */
package com.huawei.softclient.common.framework.ui;

import android.app.ActivityGroup;
import android.os.Handler;
import android.os.Message;

import com.huawei.softclient.common.framework.logic.BaseLogic;
import com.huawei.softclient.common.framework.logic.LogicBuilder;

/**
 * Handler消息机制
 */
public abstract class BaseActivity extends ActivityGroup implements IFrameworkActivityAdapter {

  /**
   * Process-wide flag that SystemLauncher reads and sets so initSystem runs only while it is
   * false.
   */
  static boolean isSystemInited = false;

  private Handler mHandler;

  private LogicBuilder mLogicBuilder = null;

  @Override
  public void handleStateMessage(Message message) {

  }

  LogicBuilder getLogicBuilder() {
    if (mLogicBuilder == null) {
      mLogicBuilder = new LogicBuilder(getHandler());
    }
    return mLogicBuilder;
  }

  /**
   * Each call creates and initializes a new logic instance; nothing is cached.
   */
  protected final <T extends BaseLogic> T getLogic(Class<T> t) {
    return getLogicBuilder().buildLogicByClass(t, this);
  }

  /**
   * HandlerMediator's implicit Handler() constructor binds to the Looper of the thread that first
   * calls this, normally the main thread.
   */
  protected final Handler getHandler() {
    if (mHandler == null) {
      mHandler = new HandlerMediator(this);
    }
    return mHandler;
  }

  protected final void postRunnable(Runnable runnable) {
    if (getHandler() != null) {
      getHandler().post(runnable);
    }
  }

  protected final void sendEmptyMessage(int what) {
    if (getHandler() != null) {
      getHandler().sendEmptyMessage(what);
    }
  }

  protected final void sendEmptyMessageDelayed(int what, long delayMillis) {
    if (getHandler() != null) {
      getHandler().sendEmptyMessageDelayed(what, delayMillis);
    }
  }

  protected final void sendMessage(Message m) {
    if (getHandler() != null) {
      getHandler().sendMessage(m);
    }
  }

  protected final void sendMessageDelayed(Message m, long delayMillis) {
    if (getHandler() != null) {
      getHandler().sendMessageDelayed(m, delayMillis);
    }
  }

}
