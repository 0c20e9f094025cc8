/*
 * Static file utilities for the app's storage: creating, appending to, reading, copying, renaming
 * and deleting files and directories, plus free-space queries and permission changes. The write
 * paths create their target through createFile and, on an I/O failure, hand off to checkSD, which
 * always throws one of two SD-card exceptions depending on whether external storage is mounted.
 * Readers log through LogX and return empty or null results instead of throwing. copyFile uses
 * getLen to split the transfer into chunks and closeStream for cleanup, and makeDirInAppDir builds
 * its path with getAppPath before changing its mode through changeFileMode.
 */
package com.lanretix.softclient.common.media;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.huawei.softclient.common.exception.SDNotEnouchSpaceException;
import com.huawei.softclient.common.exception.SDUnavailableException;
import com.huawei.softclient.common.util.StringUtils;
import com.huawei.softclient.common.util.log.LogX;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public final class FileHelper {
	/**
	 * Chunk size in bytes for each read in readFile.
	 */
	private static final int MAX_LENTH = 1024;

	public static final int ERROR = -1;

	public static final int NONE = 0;

	public static final int RESFILE = 0;

	public static final int DOWNLOADFILE = 1;

	public static final int INSTALLFILE = 2;

	public static final int SYSTEMLOG = 3;

	public static final int UPGRADE = 4;

	/**
	 * Start of the app data path that getAppPath completes with the package name.
	 */
	private static final String APP_PATH_PREFIX = "/data/data/";

	private static final String TAG = "FileHelper";
	
	/**
	 * 文件复制缓冲区大小
	 */
	private static final int BUFFER_SIZE = 100 * 1024;

	private FileHelper() {
	}

	/**
	 * Plain string concatenation, so resubYMD must end with a separator, e.g. "/sdcard/res/" +
	 * "a.png"; the parent directory must already exist, because createFile makes only the file.
	 */
	public static File createResFile(String resubYMD, String resFileName)
			throws SDNotEnouchSpaceException {
		String path = resubYMD + resFileName;
		File resFile = createFile(path);
		return resFile;
	}

	/**
	 * Same as createResFile: the directory and name are joined without adding a separator.
	 */
	public static File createDownloadFile(String datafilesYMD,
			String downloadFileName) throws SDNotEnouchSpaceException {
		String path = datafilesYMD + downloadFileName;
		File downloadFile = createFile(path);
		return downloadFile;
	}

	/**
	 * Returns an existing file untouched or creates an empty one; an IOException from
	 * createNewFile, such as a missing parent directory, is rethrown as SDNotEnouchSpaceException.
	 */
	private static File createFile(String fullFileName)
			throws SDNotEnouchSpaceException {
		File file = new File(fullFileName);
		if (isFileExist(file) == false) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				throw new SDNotEnouchSpaceException(e.getMessage(), e);
			}
		}
		return file;
	}

	/**
	 * 
	 * @param context
	 * @param io
	 * @param fullFileName
	 * @return
	 * @throws SDUnavailableException
	 * @throws SDNotEnouchSpaceException
	 */
	public static int writeFile(Context context, byte[] io, String fullFileName)
			throws SDUnavailableException, SDNotEnouchSpaceException {
		// Appends io to the end of the file, creating the file first if needed, and returns
		// io.length; a null array writes nothing and returns 0.
		int writeLen = 0;
		if (io != null) {
			RandomAccessFile outputStream = null;
			try {
				outputStream = new RandomAccessFile(createFile(fullFileName),
						"rw");
				// Seeking to the current length makes each call append instead of overwriting from
				// offset 0.
				outputStream.seek(outputStream.length());
				outputStream.write(io);
				writeLen = io.length;
			} catch (IOException e) {
				LogX.getInstance().e(TAG, "::writeFile: fail");
				writeLen = -1;
				// checkSD always throws, so an I/O failure reaches the caller as an SD exception
				// once finally has closed the file.
				checkSD(context, io);
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						LogX.getInstance().e(TAG,
								"::writeFile: " + e.getMessage());
					}
				}
			}

		}
		return writeLen;
	}

	/**
	 * Appends to a stream the caller opened and still owns; it is not closed here, so repeated
	 * calls can share one open file. Returns io.length, or 0 for a null array.
	 */
	public static int writeFile(Context context, RandomAccessFile outputStream,
			byte[] io) throws SDUnavailableException,
			SDNotEnouchSpaceException {
		if (io != null) {
			// A missing stream is treated like a failed write and routed to checkSD.
			if (outputStream == null) {

				checkSD(context, io);
				return -1;
			}
			try {
				outputStream.seek(outputStream.length());
				outputStream.write(io);
			} catch (IOException e) {
				LogX.getInstance().e(TAG,
						"::writeFile(): " + e.getMessage());
				checkSD(context, io);
				return -1;
			}

			return io.length;
		}
		return 0;
	}

	/**
	 * Reads the whole file as text in MAX_LENTH-byte chunks, each decoded with the platform
	 * default charset. Opening through createFile in "rw" mode means a missing path is created
	 * empty and yields ""; on failure the error is logged and the text read so far is returned.
	 */
	public static String readFile(String path) {
		RandomAccessFile fis = null;
		byte[] data = new byte[MAX_LENTH];
		StringBuffer sb = new StringBuffer();
		try {
			fis = new RandomAccessFile(createFile(path), "rw");
			int len = 0;
			while ((len = fis.read(data)) != -1) {
				sb.append(new String(data, 0, len));
			}
		} catch (SDNotEnouchSpaceException e) {
			LogX.getInstance().e(
					TAG,
					"::readFile: " + e.getMessage() + " sd not enouch sapce");
		} catch (IOException e) {
			LogX.getInstance().e(TAG,
					"::readFile: " + e.getMessage() + " fail");
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					LogX.getInstance().e(
							TAG,
							"::readFile: " + e.getMessage()
									+ " fail");
				}
			}
		}

		return sb.toString();
	}

	/**
	 * A null file yields false.
	 */
	public static boolean isFileExist(File resFile) {
		if (resFile == null) {
			return false;
		}
		boolean ret = resFile.exists();
		return ret;
	}

	public static boolean delFileByAbsolutepath(String absolutePath) {
		return deleteFile(absolutePath);
	}

	/**
	 * Deletes only the regular files directly inside the directory, keeping subdirectories and the
	 * names accepted by checkName; a missing path or a plain file does nothing, and any exception
	 * is logged.
	 */
	public static void deleteFiles(String fileAbsolutepath) {
		try {
			File file = new File(fileAbsolutepath);
			if (!file.exists() || !file.isDirectory()) {
				return;
			}
			File[] f = file.listFiles();
			for (File fi : f) {
				if (fi.exists() && fi.isFile() && !checkName(fi)) {
					fi.delete();
				}
			}
		} catch (Exception e) {
			LogX.getInstance().e(TAG, e.toString());
		}
	}

	/**
	 * True for the five image names that deleteFiles keeps.
	 */
	private static boolean checkName(File fi) {
		return "default.png".equals(fi.getName())
				|| "home_left_door.png".equals(fi.getName())
				|| "home_right_door.png".equals(fi.getName())
				|| "home_app_icon.png".equals(fi.getName())
				|| "home_app_bg.png".equals(fi.getName());
	}

	/**
	 * A path that does not exist counts as success, so the result is false only when delete fails
	 * on an existing file.
	 */
	private static boolean deleteFile(String absolutepath) {
		File file = new File(absolutepath);
		boolean isComplete = true;
		if (file.exists()) {
			isComplete = file.delete();
		}

		return isComplete;
	}

	/**
	 * Length in bytes, or 0 when the file does not exist.
	 */
	public static long getLocalFileSize(String absolutePath) {
		long size = 0;
		File file = new File(absolutePath);
		if (isFileExist(file)) {
			size = file.length();
		}
		return size;
	}

	/**
	 * 删除缓存文件
	 * 
	 */
	public static void deleteResZip(Context context) {
		String fileName = null;
		deleteFile(fileName);
	}

	/**
	 * 检查SD卡状态：未挂载抛出SDUnavailableException，否则抛出SDNotEnouchSpaceException
	 */
	public static void checkSD(Context context, byte[] io)
			throws SDUnavailableException, SDNotEnouchSpaceException {
		// Always throws: a mounted card means the failure is taken as lack of space, while any
		// other state, read-only included, means the card is unavailable.
		String external = Environment.getExternalStorageState();
		if (external.equals(Environment.MEDIA_MOUNTED)) {
			throw new SDNotEnouchSpaceException();
		} else {
			throw new SDUnavailableException();
		}
	}

	@SuppressWarnings("deprecation")
	public static long getFreeSD() {
		// Free bytes on external storage as block size times available blocks, multiplied as
		// longs; e.g. 4096-byte blocks x 1000 free blocks = 4,096,000.
		StatFs st = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long lSize = st.getBlockSize();
		long lBlock = st.getAvailableBlocks();
		return lSize * lBlock;
	}

	// 关于system剩余空间的获取
	@SuppressWarnings("deprecation")
	public static long getFreePhone() {
		// Same calculation for the internal data partition.
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath()); 
		// 获取块大小
		long blockSize = stat.getBlockSize();
		// 获取可用块数量
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;
	}

	/**
	 * 根据绝对路径返回所在的目录路径
	 * 
	 * @param path
	 * @return
	 */
	public static String transAbsPathToDir(String path) {
		// Keeps everything up to and including the last '/': "/a/b/c.txt" gives "/a/b/", a path
		// already ending in '/' comes back unchanged, and a bare name such as "c.txt" or a null or
		// empty path gives "".
		String dir = "";
		int pos = 0;// 最后一个 ／的位置
		if (path == null || path.equals("")) {
			return dir;
		}
		if (path.endsWith("/")) {
			return path;
		}
		pos = path.lastIndexOf("/");
		if (pos != -1) {
			dir = path.substring(0, pos + 1);
		}
		return dir;
	}

	/**
	 * 创建目录
	 * 
	 * @param dir
	 * @return boolean
	 */
	public static boolean makeDir(String dir) {
		// True only when mkdirs creates the path on this call; an existing directory or file also
		// yields false.
		File f = new File(dir);
		boolean isComplete = false;
		if (!isFileExist(f)) {
			isComplete = f.mkdirs();
		}
		return isComplete;
	}

	/**
	 * Loads the whole file into memory through a 4 KiB buffer. A blank path throws
	 * IllegalArgumentException, while a missing file or a read error returns null after logging.
	 */
	public static byte[] getBytesFromFile(String filePath) {
		if (StringUtils.isBlank(filePath)) {
			throw new IllegalArgumentException("path can not be null.");
		}
		File file = new File(filePath);
		if (!file.exists()) {
			LogX.getInstance().e(TAG, "file does not exist.");
			return null;
		}
		FileInputStream in = null;
		byte[] result = null;
		ByteArrayOutputStream bOut = null;
		try {
			in = new FileInputStream(file);
			bOut = new ByteArrayOutputStream(1024 * 4);
			byte[] buf = new byte[1024 * 4];
			int len;
			while ((len = in.read(buf)) != -1) {
				bOut.write(buf, 0, len);
			}
			result = bOut.toByteArray();
		} catch (IOException e) {
			LogX.getInstance().e(TAG, e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogX.getInstance().e(TAG, "close file failed.");
				}
			}
			if (bOut != null) {
				try {
					bOut.close();
				} catch (IOException e) {
					LogX.getInstance()
							.e(TAG,
									"close byte array output stream failed.");
				}
			}
		}
		return result;
	}

	/**
	 * 重命名文件
	 * 
	 * @param filePath
	 * @param newName
	 * @return
	 */
	public static boolean rename(String filePath, String newName) {
		// Renames within the same directory: "/x/y/a.txt" with "b.txt" becomes "/x/y/b.txt". A
		// blank argument or a path without a separator returns false and leaves the file alone.
		boolean result = false;
		if (StringUtils.isBlank(filePath)) {
			LogX.getInstance().e(TAG,
					"file path can not be empty.");
			return false;
		}
		if (StringUtils.isBlank(newName)) {
			LogX.getInstance().e(TAG,
					"new file name can not be empty.");
			return false;
		}
		int spIndex = filePath.lastIndexOf(File.separator);
		if (spIndex < 0) {
			LogX.getInstance()
					.e(TAG,
							"file separator can not be null");
			return false;
		}
		String dir = filePath.substring(0, spIndex + 1);
		File file = new File(filePath);
		result = file.renameTo(new File(dir + newName));
		return result;
	}

	/**
	 * 复制文件
	 * 
	 * @param origin
	 * @param dest
	 */
	@SuppressWarnings("resource")
	public static boolean copyFile(File origin, File dest) {
		if ((origin == null) || (dest == null)) {
			return false;
		}
		// When the destination is missing, its parent directories and an empty file are created
		// first; either failure returns false.
		if (!dest.exists()) {
			File parentF = dest.getParentFile();
			if (!parentF.exists()) {
				boolean succ = parentF.mkdirs();
				if (!succ) {
					LogX.getInstance().i(TAG,
							"copyFile failed, cause mkdirs return false");
					return false;
				}
			}
			try {
				dest.createNewFile();
			} catch (Exception e) {
				LogX.getInstance().i(TAG,"copyFile failed, cause createNewFile failed");
				return false;
			}
		}
		FileInputStream in = null;
		FileOutputStream out = null;
		FileChannel inC = null;
		FileChannel outC = null;
		try {
			in = new FileInputStream(origin);
			// Opening the output stream truncates an existing destination, so the copy replaces
			// its old contents.
			out = new FileOutputStream(dest);
			inC = in.getChannel();
			outC = out.getChannel();

			// transferTo with an explicit position does not move the input channel, so the
			// position is advanced by hand; the loop ends once it reaches the channel size.
			while (true) {

				if (inC.position() == inC.size()) {
					break;
				}
				int length = getLen(inC);

				inC.transferTo(inC.position(), length, outC);

				inC.position(inC.position() + length);
			}
		} catch (Exception e) {
			// Any failure returns false; finally still closes both streams, which also closes
			// their channels.
			return false;
		} finally {
			FileHelper.closeStream(in);
			FileHelper.closeStream(out);
		}
		return true;
	}

	/**
	 * Bytes left, capped at BUFFER_SIZE: a 256000-byte file is copied as 102400, 102400 and 51200.
	 */
	private static int getLen(FileChannel inC) throws IOException {
		int length = 0;
		if (inC.size() - inC.position() < BUFFER_SIZE) {
			length = (int) (inC.size() - inC.position());
		} else
			length = BUFFER_SIZE;
		return length;
	}

	/**
	 * 关闭输出流
	 * 
	 * @param beCloseStream
	 */
	public static boolean closeStream(Closeable beCloseStream) {
		// True when the stream is null or closes normally; false only if close throws, which is
		// logged.
		boolean ret = true;
		if (beCloseStream != null) {
			try {
				beCloseStream.close();
			} catch (IOException e) {
				LogX.getInstance().d(TAG, "close stream error", e);
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * 获取app路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppPath(Context context) {
		// Builds "/data/data/<package>/app_", matching the "app_" prefix that Context.getDir gives
		// the directories it creates.
		String appPath = APP_PATH_PREFIX + context.getPackageName() + "/"
				+ "app_";
		return appPath;
	}

	/**
	 * 在应用目录下创建文件夹，增加可读权限
	 * 
	 * @param context
	 * @param fileDir
	 * @return
	 */
	public static boolean makeDirInAppDir(Context context, String fileDir) {

		// getDir creates "app_" + fileDir if missing; the path is then rebuilt by hand and set to
		// 755. Returns false when that path does not exist or chmod cannot be started.
		context.getDir(fileDir, Context.MODE_WORLD_READABLE);
		String appPath = getAppPath(context);
		String allPath = appPath + fileDir;
		boolean isComplete = false;
		File f = new File(allPath);
		if (f.exists()) {
			if (FileHelper.changeFileMode(allPath, "755")) {
				isComplete = true;
			} else {
				isComplete = false;
			}
		}
		return isComplete;
	}

	/**
	 * linux 命令修改文件或文件夹权限
	 * 
	 * @param filePath
	 * @param mode
	 *            如 "640"
	 * @return
	 */
	public static boolean changeFileMode(String filePath, String mode) {
		boolean success = true;
		// Runs chmod as a separate process; true means only that the process started, as its exit
		// status is not read.
		String[] cmd = { "chmod", mode, filePath };
		ProcessBuilder builder = new ProcessBuilder(cmd);
		try {
			builder.start();
		} catch (IOException e) {
			success = false;
			LogX.getInstance().e(TAG, e.toString());
		}

		return success;
	}
}
