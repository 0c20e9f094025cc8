/*
 * Tab activity counterpart of BaseActivity that routes messages through a HandlerMediator to
 * handleStateMessage. Its LogicBuilder is static, so one builder set through setLogicBuilder
 * serves every instance.
 */
package com.huawei.softclient.common.framework.ui;

import android.app.TabActivity;
import android.os.Handler;
import android.os.Message;

import com.huawei.softclient.common.framework.logic.BaseLogic;
import com.huawei.softclient.common.framework.logic.LogicBuilder;

/**
 * Handler消息机制
 */
public abstract class BaseTabActivity extends TabActivity implements IFrameworkActivityAdapter {

  private static LogicBuilder mLogicBuilder = null;

  private Handler mHandler = null;

  @Override
  public void handleStateMessage(Message message) {

  }

  protected Handler getHandler() {
    if (mHandler == null) {
      mHandler = new HandlerMediator(this);
    }
    return mHandler;
  }

  /**
   * Requires setLogicBuilder to have been called, otherwise mLogicBuilder is null and this throws
   * NullPointerException; isInit reports whether it was set.
   */
  protected final BaseLogic getLogic(Class<? extends BaseLogic> t) {
    BaseLogic baseLogic = mLogicBuilder.buildLogicByClass(t, this);
    return baseLogic;
  }

  protected final boolean isInit() {
    return mLogicBuilder != null;
  }

  protected final void setLogicBuilder(LogicBuilder logicBuilder) {
    BaseTabActivity.mLogicBuilder = logicBuilder;
  }

}
