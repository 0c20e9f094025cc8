/*
 * Runs the ILaunchable's initSystem once per process, guarded by the static
 * BaseActivity.isSystemInited flag.
 */
package com.huawei.softclient.common.framework.ui;

import android.content.Context;
import android.util.Log;

/**
 * 启动平台
 */
public class SystemLauncher {

  private static final String TAG = "SystemLauncher";
  private ILaunchable launchable;

  public SystemLauncher(ILaunchable launchable) {
    this.launchable = launchable;
  }

  /**
   * 启动平台
   * 
   * @param context
   */
  public void launchSystem(Context context) {
    if (!BaseActivity.isSystemInited) {
      // The flag is set only after initSystem returns, so if initSystem throws, the next launch
      // tries again.
      launchable.initSystem(context);
      BaseActivity.isSystemInited = true;
      Log.i(TAG, "System inited.");
    }
  }
}
