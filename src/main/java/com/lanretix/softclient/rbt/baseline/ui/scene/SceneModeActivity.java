/*
 * Runs the scene-mode screen. onCreate wraps the window's decor view in a SceneMediator and
 * registers it with the PureMVC facade, and onDestroy unregisters the mediator's receiver and
 * removes it from the facade. onResume skips the resume that comes right after creation. On later
 * resumes it refreshes the mediator if the user-cookie refresh flag is set; otherwise it only sets
 * the flag again, so the next resume will refresh.
 */
package com.lanretix.softclient.rbt.baseline.ui.scene;

import android.os.Bundle;

import com.lanretix.softclient.rbt.baseline.application.RBTApplication;
import com.lanretix.softclient.rbt.baseline.ui.BaseActivity;
import com.lanretix.softclient.rbt.shanxi.R;

import org.puremvc.java.patterns.facade.Facade;

public class SceneModeActivity extends BaseActivity {
	private boolean isRunOncreate = false;
	private SceneMediator mViewMediator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
		// Set after the views exist, so that the first onResume can tell it directly follows
		// onCreate and skip a second load.
		isRunOncreate = true;
		mViewMediator = new SceneMediator(getWindow().getDecorView());
		Facade.getInstance().registerMediator(mViewMediator);
	}
	
	@Override
	protected void initViews() {
	}
	
	@Override
	protected int getActivityLayout() {
		return R.layout.scenemode_main;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isRunOncreate) {
			isRunOncreate = false;
		} else {
			if (null != mViewMediator) {
				boolean isNeedRefresh = RBTApplication.getInstance().getUserCookies().getIsNeedRefreshSceneMode();
				if (isNeedRefresh) {
					mViewMediator.refreshMediator();
				} else {
					RBTApplication.getInstance().getUserCookies().setIsNeedRefreshSceneMode(true);
				}
			}			
		}
	}
	
	@Override
	public void doResume() {
		super.doResume();
	}
	
	@Override
	protected void onDestroy() {
		if(mViewMediator != null) {
			mViewMediator.unregisterReceiver();
		}
		// Removal goes by this name string, so it only matches if SceneMediator registers under
		// exactly "SceneMediator".
		Facade.getInstance().removeMediator("SceneMediator");
		super.onDestroy();
	}
}
