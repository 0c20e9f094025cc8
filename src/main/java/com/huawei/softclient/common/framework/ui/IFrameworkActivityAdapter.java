/*
 * Callback through which HandlerMediator delivers each Handler message to an activity.
 */
package com.huawei.softclient.common.framework.ui;

import android.os.Message;

/**
 * activity的回调方法.
 */
public interface IFrameworkActivityAdapter {
  public void handleStateMessage(Message message);
}
