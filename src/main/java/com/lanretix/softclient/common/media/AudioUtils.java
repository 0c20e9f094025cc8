/*
 * Estimates the playing time, in whole seconds, of an 8 kHz mono recording from its file size. It
 * removes the 44-byte header for wave formats and divides by bytes per second; format must not be
 * null, because a switch on a null enum throws NullPointerException.
 */
package com.lanretix.softclient.common.media;

import java.io.File;

/**
 * 录音文件工具
 */
public final class AudioUtils {

	/** 采样频率 */
	private static final int SAMPLE_RATE = 8000;

	/** WAV文件头长度 */
	private static final int WAVE_HEADER_LENGTH = 44;

	/**
	 * 按文件长度计算8k单声道录音的时长
	 *
	 * @param path 录音文件
	 * @param format 录音格式
	 * @return 时长(秒)
	 */
	public static long caculateTimeLength(String path, OutputAuidoFormat format) {
		long length = new File(path).length();
		int bytesPerSample = 1;
		switch (format) {
		case PCM_RAW_8K_16BIT:
			bytesPerSample = 2;
			break;
		case PCM_WAVE_8K_16BIT:
			bytesPerSample = 2;
			length -= WAVE_HEADER_LENGTH;
			break;
		case PCM_WAVE_8K_8BIT:
		case ALAW_WAVE_8K_8BIT:
			length -= WAVE_HEADER_LENGTH;
			break;
		default:
			break;
		}
		// Example: a 16-bit WAV of 160,044 bytes gives (160044 - 44) / 16000 = 10. Integer
		// division truncates, and max keeps files shorter than the header at 0.
		return Math.max(length, 0) / (SAMPLE_RATE * bytesPerSample);
	}

	private AudioUtils() {
	}
}
