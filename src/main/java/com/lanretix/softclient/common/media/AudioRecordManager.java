/*
 * Records 8 kHz mono 16-bit microphone audio on a background thread into a file, stored as raw
 * 16-bit PCM or as WAV holding 16-bit PCM, 8-bit PCM or A-law data, and plays the latest recording
 * back with MediaPlayer. startRecord starts the thread that runs record. stopRecord, close and the
 * next startRecord end that thread by clearing the volatile mRecording flag and then joining it in
 * finishRecord. The record loop posts volume and elapsed seconds to the shared Handler for each
 * buffer, and stops itself once mMaxTime seconds are reached. For WAV output a blank 44-byte
 * header is written first and filled in after recording, once the data length is known.
 */
package com.lanretix.softclient.common.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;

import com.huawei.softclient.common.util.log.LogX;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音管理: 用麦克风以8k单声道录音到文件(pcm/wav/A律wav), 并可回放录音.
 * 通过界面的Handler通知: 回放结束、音量、录满最长时长、录音不足最短时长、已录秒数.
 */
public class AudioRecordManager {

	private static final String TAG = "AudioRecordManager";

	/** 回放结束 */
	public static final int MSG_PLAY_COMPLETE = 500001;

	/** 当前音量, obj为音量的字符串 */
	public static final int MSG_VOLUME = 500002;

	/** 已录满最长时长, 录音已停止 */
	public static final int MSG_REACH_MAX_TIME = 500003;

	/** 停止时不足最短时长 */
	public static final int MSG_TIME_INSUFFICIENT = 500004;

	/** 已录秒数, obj为Long */
	public static final int MSG_RECORD_TIME = 500005;

	private static final int SAMPLE_RATE = 8000;

	private static final int WAVE_HEADER_LENGTH = 44;

	private static AudioRecordManager instance;

	private Handler mHandler;

	private long mMinTime;

	/**
	 * Long.MAX_VALUE means no upper limit until setRecordTimeRange is called; mMinTime starts at
	 * 0, so no recording counts as too short.
	 */
	private long mMaxTime = Long.MAX_VALUE;

	private volatile boolean mRecording;

	private Thread mRecordThread;

	/**
	 * Whole seconds recorded, written by the record thread and read by other threads, hence
	 * volatile.
	 */
	private volatile long mRecordTimeLength;

	private String mRecordPath;

	private OutputAuidoFormat mFormat;

	private MediaPlayer mPlayer;

	private boolean mPause;

	/**
	 * 取得录音管理器, 之后的通知发给handler
	 *
	 * @param handler 界面的Handler
	 * @param context 上下文
	 * @param sdCardDir 存储卡上的录音目录
	 * @param phoneDir 手机内存中的录音目录
	 */
	public static synchronized AudioRecordManager getIntance(Handler handler, Context context,
			String sdCardDir, String phoneDir) {
		if (instance == null) {
			instance = new AudioRecordManager();
		}
		// The single instance is shared, so each call sends all later messages to the latest
		// handler.
		instance.mHandler = handler;
		return instance;
	}

	/**
	 * 设置录音时长范围(秒)
	 */
	public void setRecordTimeRange(long minTime, long maxTime) {
		mMinTime = minTime;
		mMaxTime = maxTime;
	}

	/**
	 * 开始录音
	 *
	 * @param format 输出格式
	 * @param path 输出文件
	 */
	public synchronized void startRecord(OutputAuidoFormat format, String path) {
		if (mRecording) {
			throw new IllegalRecordStateException("already recording");
		}
		// finishRecord joins the old thread, and the join returns at once if that thread has
		// already ended.
		if (mRecordThread != null) {
			// 上次录满自动停止的录音线程可能还在写文件
			finishRecord();
		}
		// Any playback is released before recording starts.
		stopAudio();
		mFormat = format;
		mRecordPath = path;
		mRecordTimeLength = 0;
		mRecording = true;
		mRecordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		}, TAG);
		mRecordThread.start();
	}

	/**
	 * 停止录音, 录音不足最短时长时通知界面
	 */
	public void stopRecord() {
		// After an automatic stop at the maximum, mRecording is already false, so this returns
		// without checking the length.
		if (!mRecording) {
			return;
		}
		finishRecord();
		// This is checked after the join, so mRecordTimeLength holds the final count. With a
		// minimum of 3, stopping at 2 seconds posts MSG_TIME_INSUFFICIENT.
		if (mRecordTimeLength < mMinTime) {
			mHandler.sendEmptyMessage(MSG_TIME_INSUFFICIENT);
		}
	}

	public boolean isRecording() {
		return mRecording;
	}

	/**
	 * @return 已录秒数
	 */
	public long getRecordTimeLength() {
		return mRecordTimeLength;
	}

	/**
	 * 从头回放最近的录音
	 */
	public void playAudio() {
		stopAudio();
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopAudio();
				// The player is released before the message is posted, so isRecordPlaying is
				// already false when the UI handles it.
				mHandler.sendEmptyMessage(MSG_PLAY_COMPLETE);
			}
		});
		try {
			mPlayer.setDataSource(mRecordPath);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			LogX.getInstance().e(TAG, "play record failed: " + mRecordPath, e);
			stopAudio();
			// A failure is reported as completion too, so the UI leaves its playing state either
			// way.
			mHandler.sendEmptyMessage(MSG_PLAY_COMPLETE);
		}
	}

	/**
	 * 回放中暂停, 已暂停则继续
	 */
	public void pauseAudio() {
		if (mPlayer == null) {
			return;
		}
		if (mPause) {
			mPlayer.start();
		} else {
			mPlayer.pause();
		}
		// mPause flips on every call, so calls alternate between pause and resume.
		mPause = !mPause;
	}

	/**
	 * @return 是否在回放(包括暂停中)
	 */
	public boolean isRecordPlaying() {
		return mPlayer != null;
	}

	public boolean isPause() {
		return mPause;
	}

	/**
	 * 停止录音和回放, 不再通知界面
	 */
	public void close() {
		if (mRecording) {
			finishRecord();
		}
		stopAudio();
	}

	private void finishRecord() {
		// Clearing the flag ends the record loop after its current read; the join then waits for
		// the header write and the file close.
		mRecording = false;
		try {
			mRecordThread.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the method then returns without waiting any further.
			Thread.currentThread().interrupt();
		}
	}

	private void stopAudio() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPause = false;
	}

	private void record() {
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = null;
		RandomAccessFile out = null;
		// Only the three WAV formats reserve and later write a header; PCM_RAW_8K_16BIT gets bare
		// samples.
		boolean wave = mFormat == OutputAuidoFormat.PCM_WAVE_8K_16BIT
				|| mFormat == OutputAuidoFormat.PCM_WAVE_8K_8BIT
				|| mFormat == OutputAuidoFormat.ALAW_WAVE_8K_8BIT;
		boolean reachMaxTime = false;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			// 存储卡上的临时目录由这里建立
			new File(mRecordPath).getParentFile().mkdirs();
			out = new RandomAccessFile(mRecordPath, "rw");
			// Truncates any earlier file at this path before writing.
			out.setLength(0);
			if (wave) {
				// Placeholder for the header, later overwritten by writeWaveHeader.
				out.write(new byte[WAVE_HEADER_LENGTH]);
			}
			audioRecord.startRecording();
			// bufferSize is in bytes and each 16-bit sample takes two, so the short buffer has
			// half as many entries.
			short[] buffer = new short[bufferSize / 2];
			long samples = 0;
			while (mRecording) {
				int read = audioRecord.read(buffer, 0, buffer.length);
				// A read of zero or a negative error code ends the recording.
				if (read <= 0) {
					LogX.getInstance().e(TAG, "read record data failed: " + read);
					break;
				}
				out.write(encode(buffer, read));
				samples += read;
				mHandler.obtainMessage(MSG_VOLUME, String.valueOf(volume(buffer, read))).sendToTarget();
				// At 8000 samples a second, 20000 samples give 2 seconds; MSG_RECORD_TIME is
				// posted only when this whole number changes.
				long seconds = samples / SAMPLE_RATE;
				if (seconds != mRecordTimeLength) {
					mRecordTimeLength = seconds;
					mHandler.obtainMessage(MSG_RECORD_TIME, Long.valueOf(seconds)).sendToTarget();
				}
				// Reaching the maximum clears the flag here, so the loop ends at its next check
				// without any stopRecord call.
				if (seconds >= mMaxTime) {
					reachMaxTime = true;
					mRecording = false;
				}
			}
			audioRecord.stop();
			if (wave) {
				writeWaveHeader(out);
			}
		} catch (IOException e) {
			LogX.getInstance().e(TAG, "record failed: " + mRecordPath, e);
		} catch (IllegalStateException e) {
			// AudioRecord throws IllegalStateException when it is used without having initialized;
			// this is logged the same way as an I/O failure.
			LogX.getInstance().e(TAG, "record failed: " + mRecordPath, e);
		} finally {
			// This also runs on failure, so isRecording turns false and a later startRecord is not
			// refused.
			mRecording = false;
			if (audioRecord != null) {
				audioRecord.release();
			}
			FileHelper.closeStream(out);
		}
		// 文件写完后再通知界面, 界面收到后即可回放或保存
		if (reachMaxTime) {
			mHandler.sendEmptyMessage(MSG_REACH_MAX_TIME);
		}
	}

	private byte[] encode(short[] samples, int count) {
		byte[] data;
		switch (mFormat) {
		case PCM_RAW_8K_16BIT:
		case PCM_WAVE_8K_16BIT:
			data = new byte[count * 2];
			for (int i = 0; i < count; i++) {
				// Little-endian order: sample 0x1234 becomes byte 0x34 followed by 0x12.
				data[i * 2] = (byte) samples[i];
				data[i * 2 + 1] = (byte) (samples[i] >> 8);
			}
			break;
		case ALAW_WAVE_8K_8BIT:
			data = new byte[count];
			for (int i = 0; i < count; i++) {
				data[i] = linearToALaw(samples[i]);
			}
			break;
		default:
			// 8位PCM为无符号数
			data = new byte[count];
			for (int i = 0; i < count; i++) {
				// Keeps the high byte and adds 128 to make it unsigned: -32768 maps to 0, 0 maps
				// to 128, and 32767 maps to 255.
				data[i] = (byte) ((samples[i] >> 8) + 128);
			}
			break;
		}
		return data;
	}

	/**
	 * G.711 A律编码
	 */
	private static byte linearToALaw(short sample) {
		// Drops the sample to 13 bits. Negative values use mask 0x55 and are folded to the
		// magnitude -pcm-1; other values use 0xD5.
		int pcm = sample >> 3;
		int mask = 0xD5;
		if (pcm < 0) {
			mask = 0x55;
			pcm = -pcm - 1;
		}
		int seg = 0;
		// Finds the segment whose range (32 << seg) holds pcm. Sample 800 gives pcm 100, which is
		// past 31 and 63 but within 127, so seg is 2.
		while (seg < 8 && pcm > (0x20 << seg) - 1) {
			seg++;
		}
		if (seg >= 8) {
			return (byte) (0x7F ^ mask);
		}
		// Keeps four mantissa bits. For pcm 100: (2 << 4) | ((100 >> 2) & 0x0F) = 32 | 9 = 41, and
		// 41 ^ 0xD5 = 0xFC.
		int aval = (seg << 4) | ((seg < 2 ? pcm >> 1 : pcm >> seg) & 0x0F);
		return (byte) (aval ^ mask);
	}

	/**
	 * 平均振幅
	 */
	private static double volume(short[] samples, int count) {
		long sum = 0;
		for (int i = 0; i < count; i++) {
			sum += Math.abs(samples[i]);
		}
		// Mean absolute amplitude: samples 100 and -300 give 200. count is positive here because
		// the loop ends before any non-positive read reaches this point.
		return (double) sum / count;
	}

	private void writeWaveHeader(RandomAccessFile out) throws IOException {
		// Everything after the 44-byte header is sample data.
		int dataLength = (int) out.length() - WAVE_HEADER_LENGTH;
		int bitsPerSample = mFormat == OutputAuidoFormat.PCM_WAVE_8K_16BIT ? 16 : 8;
		// In the WAV format field, tag 6 marks A-law data and tag 1 marks plain PCM.
		int formatTag = mFormat == OutputAuidoFormat.ALAW_WAVE_8K_8BIT ? 6 : 1;
		int blockAlign = bitsPerSample / 8;
		out.seek(0);
		out.writeBytes("RIFF");
		// RandomAccessFile writes big-endian, so each number is byte-reversed into the
		// little-endian WAV layout. The RIFF size counts the 36 header bytes after this field plus
		// the data, so 48000 data bytes give 48036.
		out.writeInt(Integer.reverseBytes(dataLength + 36));
		out.writeBytes("WAVEfmt ");
		// The fmt chunk body is 16 bytes long.
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) formatTag));
		// One channel, for mono.
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
		// Byte rate is the sample rate times the bytes per sample: 16000 for 16-bit and 8000 for
		// 8-bit.
		out.writeInt(Integer.reverseBytes(SAMPLE_RATE * blockAlign));
		out.writeShort(Short.reverseBytes((short) blockAlign));
		out.writeShort(Short.reverseBytes((short) bitsPerSample));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(dataLength));
	}

	/**
	 * The private constructor leaves getIntance as the only way to get an instance.
	 */
	private AudioRecordManager() {
	}
}
