/*
 * Entry activity that triggers one-time system setup before its own creation and calls
 * releaseSystem from ILaunchable once destroyed.
 */
package com.huawei.softclient.common.framework.ui;

import android.os.Bundle;

/**
 * 启动Activity
 */
public abstract class LauncheActivity extends BaseActivity implements ILaunchable {
  private SystemLauncher launcher = new SystemLauncher(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Runs before super.onCreate so setup is done before the activity group initializes.
    launcher.launchSystem(getApplicationContext());
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    releaseSystem(getApplicationContext());
  }
}
