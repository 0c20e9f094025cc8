package com.huawei.softclient.common.audioplayer.lyric;

import com.huawei.softclient.common.audioplayer.utils.CommonUtils;
import com.huawei.softclient.common.audioplayer.utils.UTF8Charset;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

/**
 * the abstract of a lyric
 * 
 */
public class Lyric {

	private static final int LYRIC_ID_TAG = -1;

	private static final int LYRIC_NOT_TAG = -2;

	private static final String COLON = ":";

	private int mDuration = 0;

	private SortedMap<String, String> mIDTags;

	private SortedMap<Integer, String> mTimeTags;

	private boolean mHasLyric = false;

	private long mOffset = 0;

	private Lyric() {
	}

	public Lyric(String lyricPath, int musicDuration) {
		mDuration = musicDuration;
		parseLyricFile(lyricPath);
	}

	/**
	 * check whether a string is a tag
	 * 
	 * @param text
	 * @return
	 */
	private static boolean isTag(String text) {
		if (text == null) {
			return false;
		}
		// Any text with a colon counts, time tags and ID tags alike.
		return (text.indexOf(COLON) != -1);
	}

	/**
	 * transfer a byte array to its utf-8 string
	 * 
	 * @param buf
	 * @param offset
	 *            offset to start converting from
	 * @return translated string
	 */
	public final String bytesToUTF8(byte[] buf, int offset) {

		Charset cs = Charset.forName("UTF-8");
		// The returned buffer's backing array can be longer than its content, so only the first
		// length chars are used.
		CharBuffer cb = cs.decode(ByteBuffer.wrap(buf, offset, buf.length - offset));

		int len = cb.length();
		char[] c = cb.array();

		return new String(c, 0, len);
	}

	/**
	 * get the value of all time tags
	 * 
	 * @return value of all time tags
	 */
	public String getAllTimeTagsValue() {

		String result = null;

		if (mHasLyric && !mTimeTags.isEmpty()) {

			StringBuilder info = new StringBuilder();
			String currentType;
			for (Map.Entry<Integer, String> entry : mTimeTags.entrySet()) {
				currentType = entry.getValue();
				// Texts join in time order with carriage returns removed.
				info.append(currentType.replaceAll("\r", ""));
			}

			result = info.toString();
		}

		return result;
	}

	/**
	 * get lyric entry by index
	 * 
	 * @param index
	 *            start by 1, 0 may lead to error
	 * @return sorted map with only one entry , it will be null if input index overflows
	 */
	public SortedMap<Integer, String> getLRCByIndex(int index) {
		String segment = "";
		int segmentime = 0;

		SortedMap<Integer, String> hash = new TreeMap<Integer, String>();

		if (mHasLyric && !mTimeTags.isEmpty()) {
			if (index <= mTimeTags.size()) {
				int idx = 0;
				for (Map.Entry<Integer, String> entry : mTimeTags.entrySet()) {
					idx++;
					if (idx == index) {
						segmentime = entry.getKey();
						segment = entry.getValue();
						break;
					}
				}
			} else {
				// An index beyond the tag count gives null.
				return null;
			}

			// An index of 0 or less matches nothing and falls back to the first entry.
			if (segmentime != 0) {
				hash.put(segmentime, segment);
			} else {
				int key = mTimeTags.firstKey();
				hash.put(key, mTimeTags.get(key));
			}
		} else {
			hash = null;
		}

		return hash;
	}

	/**
	 * get lyric index for a given time
	 * 
	 * @return lyric index for a given time
	 */
	public int getLRCIndex(long time) {

		int index = 0;

		if (mHasLyric && !mTimeTags.isEmpty()) {
			for (Map.Entry<Integer, String> entry : mTimeTags.entrySet()) {
				int key = entry.getKey();
				// The count of tags at or before time plus offset matches the 1-based index of
				// getLRCByIndex. It is 0 before the first tag and -1 without a lyric.
				if (key > mOffset + time) {
					break;
				}
				index++;
			}
		} else {
			index = -1;
		}

		return index;
	}

	/**
	 * get lyrics by a certain point of time
	 * 
	 * @param time
	 *            the time
	 * @return lyrics at the time, it will be the default lyric if cannot find one
	 *         It will be null only if the corresponding lyric not existed
	 */
	public SortedMap<Integer, String> getLRCInTime(long time) {

		SortedMap<Integer, String> hash = new TreeMap<Integer, String>();

		String segment = "";
		int segmentime = 0;

		if (mHasLyric && !mTimeTags.isEmpty()) {
			for (Map.Entry<Integer, String> entry : mTimeTags.entrySet()) {
				int key = entry.getKey();

				if (key > mOffset + time) {
					break;
				}
				segmentime = key;
				segment = entry.getValue();
			}

			// A time before the first tag, or a match on the tag at 0 ms, both give the first
			// entry.
			if (segmentime != 0) {
				hash.put(segmentime, segment);
			} else {
				int key = mTimeTags.firstKey();
				hash.put(key, mTimeTags.get(key));
			}

		} else {
			hash = null;
		}

		return hash;
	}

	/**
	 * get next time in milliseconds
	 * 
	 * @param time
	 *            current time in milliseconds
	 * @return next time in milliseconds
	 */
	public int getNextLyricTime(int time) {

		int nextime = -1;

		if (mHasLyric && !mTimeTags.isEmpty()) {
			for (Map.Entry<Integer, String> entry : mTimeTags.entrySet()) {
				nextime = entry.getKey();
				// This gives the first tag after time. If none is later, it gives the last tag, or
				// -1 without a lyric.
				if (nextime > time) {
					break;
				}
			}
		}
		return nextime;
	}

	/**
	 * get the offset
	 * 
	 * @return offset in milliseconds
	 */
	public long getOffset() {
		return mOffset;
	}

	/**
	 * whether has the lyric
	 * 
	 * @return true if has the lyric,otherwise,false
	 */
	public boolean hasLyric() {
		return mHasLyric;
	}

	/**
	 * reset offset
	 */
	public synchronized void resetOffset() {
		mOffset = getLyricOffset();
	}

	/**
	 * set offset
	 * 
	 * @param offsetParam
	 *            offset in milliseconds
	 */
	public synchronized void setOffset(int offsetParam) {

		if (mHasLyric) {
			// Offsets add up across calls. resetOffset puts back the file's own [offset:] value.
			mOffset += offsetParam;
		}
	}

	/**
	 * transform a byte array to string
	 * 
	 * @param ba
	 * @param reverse
	 * @return the string
	 */
	private String byteArrayToString(byte[] ba, boolean reverse) {

		int tmp, i;

		if (ba == null) {
			return null;
		}

		// The first two bytes are the byte-order mark and are skipped, so 10 bytes give 4 chars.
		// An odd trailing byte is dropped.
		char[] c = new char[ba.length / 2 - 1];

		if (reverse) {
			for (i = 2; i + 1 < ba.length; i = i + 2) {
				tmp = (ba[i + 1] & 0xFF) << 8 | ba[i] & 0xFF;
				c[i / 2 - 1] = (char) (tmp & 0xFFFF);
			}
		} else {
			for (i = 2; i + 1 < ba.length; i = i + 2) {
				tmp = (ba[i] & 0xFF) << 8 | ba[i + 1] & 0xFF;
				c[i / 2 - 1] = (char) (tmp & 0xFFFF);
			}
		}

		return new String(c);
	}

	/**
	 * get offset value according to LRC label
	 * 
	 * @return offset value
	 */
	private int getLyricOffset() {
		int offset = 0;

		if (mHasLyric && !mIDTags.isEmpty()) {
			// A non-numeric offset value is ignored and leaves 0.
			String offsetValue = mIDTags.get("offset");

			if ((null != offsetValue) && !"".equals(offsetValue)) {
				try {
					offset = Integer.parseInt(offsetValue);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		return offset;
	}

	/**
	 * parse information in LRC file
	 * 
	 * @param mLrc string. LRC information
	 */
	private void parseLyric(String mLrc) {
		String lrc = mLrc;

		if ((lrc == null) || (lrc.length() == 0)) {
			lrc = "";
		}

		String temp = lrc;
		boolean hasTimeTag = false;
		Vector<Integer> times = new Vector<Integer>();

		try {
			while (lrc != null) {
				int bPos = lrc.indexOf("[");
				int ePos = lrc.indexOf("]");

				String segment = null;

				if (bPos != -1) {
					if (ePos <= lrc.length() && bPos + 1 <= lrc.length() && bPos + 1 <= ePos) {
						segment = lrc.substring(bPos + 1, ePos);
					} else {
						break;
					}

					int time = segmentProcess(segment);

					if ((time != LYRIC_NOT_TAG) && (time != LYRIC_ID_TAG)) {
						hasTimeTag = true;
						// Several time tags before one text collect here, and all of them get that
						// same text once it is found.
						times.add(time);
					}
				}

				if (ePos > -1) {
					lrc = lrc.substring(ePos + 1, lrc.length());
					ePos = lrc.indexOf("[");
					if (ePos > -1) {

						// The text runs up to the next bracket whose content has a colon. Brackets
						// without a colon stay in the text.
						while (ePos > -1) {
							int endPos = lrc.indexOf("]", ePos);
							if (endPos > -1) {
								String tmp = lrc.substring(ePos + 1, endPos);
								if (isTag(tmp)) {
									segment = lrc.substring(0, ePos);
									break;
								}
								ePos = lrc.indexOf("[", endPos);
							} else {
								segment = lrc;
								break;
							}

						}
						if (ePos == -1) {
							segment = lrc;
						}
					} else {
						segment = lrc;
					}

					// An empty text keeps the collected times, so they go to the next non-empty
					// text.
					if (!segment.equals("")) {

						int size = times.size();
						for (int i = 0; i < size; i++) {
							int t = times.get(i);
							mTimeTags.put(t, segment);
						}
						times.clear();
					}
				} else {
					break;
				}
			}

			// With no time tags, each line is timed evenly over the song. For example, 60000 ms
			// and 4 lines give 0, 15000, 30000 and 45000.
			if (!hasTimeTag) {
				Vector<String> lines = new Vector<String>();
				while (temp != null) {

					int ePos = temp.indexOf("\n");
					String line;
					if (ePos > -1) {
						line = temp.substring(0, ePos);
						lines.add(line + "\n");
						temp = temp.substring(ePos + 1, temp.length());
					} else {
						if (temp.length() > 0) {
							lines.add(temp + "\n");
						}
						break;
					}

				}

				for (int i = 0; i < lines.size(); i++) {
					String str = lines.get(i);
					int bPos = str.indexOf("[");
					int ePos = str.indexOf("]");

					if (bPos > -1) {
						String segment = str.substring(bPos + 1, ePos);
						if (segment != null) {
							int pos = segment.indexOf(COLON);
							if (pos != -1) {
								String tag = segment.substring(0, pos);
								if (tag.equals("ar") || tag.equals("ti") || tag.equals("al") || tag.equals("by")
										|| tag.equals("offset")) {
									// Step back so the line shifted into slot i is checked too.
									lines.remove(i);
									i--;

								}
							}
						}
					}
				}

				int time = 0, step = 0;

				if (lines.size() != 0) {
					step = mDuration / lines.size();
				}

				for (int i = 0; i < lines.size(); i++) {
					mTimeTags.put(time, lines.get(i));
					time = time + step;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * parse the LRC file
	 * 
	 * @param songPath path of LRC file
	 */
	private void parseLyricFile(String songPath) {

		if (songPath == null) {
			mHasLyric = false;
			return;
		}
		File file = new File(songPath);
		if (!file.exists() || file.length() == 0) {
			mHasLyric = false;
			return;
		}

		// Set before reading, so a file that exists but fails to read still counts as having a
		// lyric, with all-zero data.
		mHasLyric = true;

		// These maps exist only when a lyric file was found. Every reader checks mHasLyric first,
		// so the null maps are never touched.
		mIDTags = new TreeMap<String, String>();
		mTimeTags = new TreeMap<Integer, String>();

		int fileLen = (int) file.length();
		byte[] data = new byte[fileLen];
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			bis.read(data, 0, fileLen);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		String lrc = null;
		try {

			// A byte-order mark picks the decoding: EF BB BF is UTF-8 and those 3 bytes are
			// skipped, FE FF is big-endian UTF-16 and FF FE is little-endian UTF-16.
			if ((data.length > 3) && (data[0] == (byte) 0xEF) && (data[1] == (byte) 0xBB) && (data[2] == (byte) 0xBF)) {
				lrc = bytesToUTF8(data, 3);
			} else if ((data.length > 2) && (data[0] == (byte) 0xFE) && (data[1] == (byte) 0xFF)) {
				lrc = byteArrayToString(data, false);
			} else if ((data.length > 2) && (data[0] == (byte) 0xFF) && (data[1] == (byte) 0xFE)) {
				lrc = byteArrayToString(data, true);
			} else {
				UTF8Charset charsetParser = new UTF8Charset(data);
				String charSet = charsetParser.getCharset(0);

				// When the detector returns null, the bytes are read as GBK. Otherwise they are
				// read as UTF-8.
				if (null == charSet) {
					lrc = new String(data, "GBK");
				} else {
					lrc = bytesToUTF8(data, 0);
				}
			}
			parseLyric(lrc);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mOffset = getLyricOffset();
	}

	/**
	 * parse milliseconds
	 * 
	 * @param strMS string. millisecond field in LRC file
	 * @return the coverted millisecond
	 */
	private int parseMillisecond(String strMS) {
		// in LRC file, milliseconds field is made up of 2(1),3,4 bits, and should be coverted to milliseconds.
		if (!CommonUtils.isNumericString(strMS)) {
			return 0;
		}
		int ms = 0;
		String num;
		double factor;
		for (int i = 0; i < strMS.length(); i++) {

			num = strMS.substring(i, i + 1);
			// Digit i is weighted 100 / 10^i, so "45" gives 450 ms, "5" gives 500 ms, and "1234"
			// gives 123 ms because the 0.4 is truncated.
			factor = 100 / Math.pow(10, i);

			ms = (int) (ms + Integer.parseInt(num, 10) * factor);
		}

		return ms;
	}

	/**
	 * process a line in LRC file
	 * 
	 * @param segment String
	 * @return milliseconds of this line in LRC, -1 if is an information line, -2 if is not a tag
	 */
	private int segmentProcess(String segment) {

		if (segment != null) {
			int pos = segment.indexOf(COLON);
			if (pos != -1) {
				String tag = segment.substring(0, pos);
				String value = segment.substring(pos + 1, segment.length());
				if (tag.equals("ar") || // Lyric (by) artist.
						tag.equals("ti") || // Lyric title.
						tag.equals("al") || // Lyric album.
						tag.equals("by") || // Lyricist.
						tag.equals("offset")) { // Lyric timing correction.
					mIDTags.put(tag, value);
					return LYRIC_ID_TAG;
				} else if (CommonUtils.isNumericString(tag)) {

					// For example "01:23.45" gives 60000 + 23000 + 450 = 83450 ms.
					int t = Integer.parseInt(tag) * 60 * 1000;
					int dot = value.indexOf(".");
					if (dot > -1) {
						t += Integer.parseInt(value.substring(0, dot)) * 1000 + parseMillisecond(value.substring(dot
								+ 1, value.length()));
					} else {
						t += Integer.parseInt(value) * 1000;
					}
					return t;
				} else {
					// Any other tag containing a colon is treated like an ID tag, so it is skipped
					// and not timed.
					return LYRIC_ID_TAG;
				}
			} else {
				return LYRIC_NOT_TAG;
			}
		}
		return LYRIC_NOT_TAG;
	}
}
