/*
 * Plain int codes for download states, numbered 0 to 6 with no gaps, so each value is distinct and
 * compared with ==.
 */
package com.huawei.softclient.common.download;

/**
 *  文件下载请求状态. <br/>
 *
 */
public class DownloadState
{
	public static final int INIT = 0;

	public static final int RUNNING = 1;

	public static final int PAUSED = 2;

	public static final int CANCELED = 3;

	public static final int COMPLETED = 4;

	public static final int ERROR = 5;

	public static final int WAIT = 6;
}
