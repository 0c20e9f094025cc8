/*
 * Extends the shared RbtCommonResp with a list of SceneInfo entries plus the imgpack and
 * updateflag strings, all held as given with no parsing.
 */
package com.lanretix.softclient.rbt.baseline.scene.model.resp;

import com.lanretix.softclient.rbt.baseline.model.RbtCommonResp;

import java.util.List;

public class SceneListResp extends RbtCommonResp {
	/**
	 * Stored and returned as the same list reference the setter received; null until set.
	 */
	private List<SceneInfo> sceneinfo;
	private String imgpack;
	private String updateflag;

	public List<SceneInfo> getSceneinfo() {
		return sceneinfo;
	}

	public void setSceneinfo(List<SceneInfo> sceneinfo) {
		this.sceneinfo = sceneinfo;
	}

	public String getImgpack() {
		return imgpack;
	}

	public void setImgpack(String imgpack) {
		this.imgpack = imgpack;
	}

	public String getUpdateflag() {
		return updateflag;
	}

	public void setUpdateflag(String updateflag) {
		this.updateflag = updateflag;
	}

}
