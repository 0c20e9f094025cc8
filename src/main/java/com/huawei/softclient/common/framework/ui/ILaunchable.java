package com.huawei.softclient.common.framework.ui;

import android.content.Context;

/**
 * 业务对象启动和释放
 */
public interface ILaunchable {

  /**
   * 初始化系统
   * 
   * @param context
   */
  void initSystem(Context context);

  /**
   * 销毁系统
   * 
   * @param context
   */
  void releaseSystem(Context context);
}
