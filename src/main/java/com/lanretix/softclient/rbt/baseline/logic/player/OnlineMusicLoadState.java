/*
 * Integer codes for the load state of online music: idle, loading, loaded, or failed with an
 * error.
 */
package com.lanretix.softclient.rbt.baseline.logic.player;

public class OnlineMusicLoadState {
    /**
     * 空闲状态
     */
    public static final int NORMAL = 0;
    /**
     * 正在加载
     */
    public static final int LOADING = 1;
    /**
     * 加载已完成
     */
    public static final int LOADED = 2;
    /**
     * 加载时出现错误
     */
    public static final int ERROR = 3;
}
