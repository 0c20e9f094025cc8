/*
 * Handler that forwards every received message to the activity adapter's handleStateMessage,
 * dropping it when the adapter is null.
 */
package com.huawei.softclient.common.framework.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 封装Handler回调方法
 */
public class HandlerMediator extends Handler {
  private IFrameworkActivityAdapter activityAdapter;

  public HandlerMediator(IFrameworkActivityAdapter activityAdapter) {
    this.activityAdapter = activityAdapter;
  }

  @Override
  public void handleMessage(Message msg) {
    if (activityAdapter != null) {
      activityAdapter.handleStateMessage(msg);
    }
  }

}
