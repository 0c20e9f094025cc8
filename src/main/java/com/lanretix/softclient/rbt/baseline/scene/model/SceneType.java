package com.lanretix.softclient.rbt.baseline.scene.model;

public enum SceneType {
	/**
	 * 空场景
	 */
	EMPTY,
	/**
	 * 开车
	 */
	DRIVING,
	/**
	 * 坐车
	 */
	TAKING_BUS,
	/**
	 * 开会
	 */
	MEETING,
	/**
	 * 睡觉
	 */
	SLEEPING,
	/**
	 * 排队
	 */
	QUEUEING,
	/**
	 * 等人
	 */
	WAITING,
	/**
	 * 度假
	 */
	HOLIDAY,
	/**
	 * 工作
	 */
	WORKING;
}
