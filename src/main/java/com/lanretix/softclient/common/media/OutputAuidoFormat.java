package com.lanretix.softclient.common.media;

/**
 * Android 支持的录音格式
 */
public enum OutputAuidoFormat {
	/**
	 * 16位pcm数据编码,采样频率8k
	 */
	PCM_RAW_8K_16BIT,
	/**
	 * 16位pcm数据编码wav包装,采样频率8k
	 */
	PCM_WAVE_8K_16BIT,
	/**
	 * 8位pcm数据编码,采样频率8k
	 */
	PCM_RAW_8K_8BIT,
	/**
	 * 8位pcm数据编码wav包装,采样频率8k
	 */
	PCM_WAVE_8K_8BIT,
	/**
	 * A律编码算法WAV包装
	 */
	ALAW_WAVE_8K_8BIT;
}
