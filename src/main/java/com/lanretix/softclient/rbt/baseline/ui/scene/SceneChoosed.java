/*
 * Plain holder for one row of the scene choice list: a type string, a display name, and the
 * isCurrent and userUsed flags. Each field has a getter and a setter, and the class has no other
 * logic.
 */
package com.lanretix.softclient.rbt.baseline.ui.scene;

/**
 * 情景模式选择列表中的一项
 */
public class SceneChoosed {

	/** 情景类型, "0"为标准模式 */
	private String sceneType;

	private String sceneName;

	/** 是否为当前使用的情景 */
	private boolean isCurrent;

	/** 用户是否使用过(已设置)该情景 */
	private boolean userUsed;

	public String getSceneType() {
		return sceneType;
	}

	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public boolean getIsCurrent() {
		return isCurrent;
	}

	public void setIsCurrent(boolean isCurrent) {
		this.isCurrent = isCurrent;
	}

	public boolean isUserUsed() {
		return userUsed;
	}

	public void setUserUsed(boolean userUsed) {
		this.userUsed = userUsed;
	}
}
