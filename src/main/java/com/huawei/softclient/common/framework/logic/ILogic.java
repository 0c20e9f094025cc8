/*
 * Contract for business-logic objects: Handlers can be added and removed, and init receives an
 * Android Context.
 */
package com.huawei.softclient.common.framework.logic;

import android.content.Context;
import android.os.Handler;

/**
 * 业务逻辑层。
 */
public interface ILogic {

  public void addHandler(Handler handler);

  /**
   * 初始化操作
   * 
   * @param context
   */
  public void init(Context context);

  public void removeHandler(Handler handler);

}
