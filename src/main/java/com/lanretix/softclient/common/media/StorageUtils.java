/*
 * Reports how many bytes are free and how many in total on the file system holding a given path,
 * using StatFs. The external and internal wrappers pick the external storage directory or the data
 * directory and pass that path to getAvailableStorage or getTotalStorage, which multiply a block
 * count by the block size. checkExternalStorage reports whether external storage is mounted.
 */
package com.lanretix.softclient.common.media;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储工具类，该类提供了如下功能： <br/>
 * 1. 获取指定路径可用存储空间大小，包括内部存储、外部存储（SD卡）路径；<br/>
 * 2. 获取指定路径所在的存储设备总存储容量；<br/>
 * 3. 判断外部存储卡是否已经就绪；
 */
public final class StorageUtils {

	/**
	 * The private constructor blocks instantiation, so the class is used only through its static
	 * methods.
	 */
	private StorageUtils() {
	}

	/**
	 * 获取SD卡可用空间大小
	 * 
	 * @return 可用存储空间大小(bytes)
	 */

	@SuppressWarnings("deprecation")
	public static long getExternalAvailableStorage() {
		String externalDir = Environment.getExternalStorageDirectory()
				.getPath(); // 获取SD卡路径（外部存储设备）
		long availableSize = getAvailableStorage(externalDir);
		return availableSize;
	}

	/**
	 * 获取内部存储可用空间大小
	 * 
	 * @return 可用存储空间大小(bytes)
	 */
	@SuppressWarnings("deprecation")
	public static long getInternalAvailableStorage() {
		String internalDir = Environment.getDataDirectory().getPath(); // 获取内部存储路径
		long availableSize = getAvailableStorage(internalDir);
		return availableSize;
	}

	/**
	 * 获取指定存储路径的可用空间大小
	 * 
	 * @param path
	 *            待查看的路径
	 * @return 存储路径可用空间大小(bytes)
	 */
	@SuppressWarnings("deprecation")
	public static long getAvailableStorage(String path) {
		StatFs statFs = new StatFs(path); // 获取存储空间状态
		long blocSize = statFs.getBlockSize(); // 获取块大小
		long availaBlock = statFs.getAvailableBlocks(); // 获取可用块数

		// Both factors are already long, so the product cannot overflow int: 4096-byte blocks
		// times 1,000,000 available blocks gives 4,096,000,000 bytes, which is more than int can
		// hold.
		return availaBlock * blocSize; // 可用存储空间大小，单位bytes
	}

	/**
	 * 获取外部存储容量大小（SD卡）
	 * 
	 * @return 外部存储容量空间大小(bytes)
	 */
	@SuppressWarnings("deprecation")
	public static long getExternalTotalStorage() {
		String externalDir = Environment.getExternalStorageDirectory()
				.getPath(); // 获取SD卡路径（外部存储设备）
		long totalSize = getTotalStorage(externalDir);
		return totalSize;
	}

	/**
	 * 获取内部存储容量大小
	 * 
	 * @return 内部存储容量空间大小(bytes)
	 */
	@SuppressWarnings("deprecation")
	public static long getInternalTotalStorage() {
		String internalDir = Environment.getDataDirectory().getPath(); // 获取内部存储路径
		long totalSize = getTotalStorage(internalDir);
		return totalSize;
	}

	/**
	 * 获取指定存储路径对应存储设备的总容量
	 * 
	 * @param path
	 *            需查询的存储路径
	 * @return 该存储设备容量大小(bytes)
	 */
	@SuppressWarnings("deprecation")
	public static long getTotalStorage(String path) {
		StatFs statFs = new StatFs(path); // 获取存储空间状态
		long blocSize = statFs.getBlockSize(); // 获取块大小
		long totalBlock = statFs.getBlockCount(); // 获取总块数

		// The same long multiplication, using the total block count rather than the available
		// count, so the result is never smaller than getAvailableStorage for the same path.
		return totalBlock * blocSize; // 总存储空间大小，单位bytes
	}

	/**
	 * 检查外部存储设备（SD卡）是否就绪
	 * 
	 * @return true, 外部存储设备已经就位（外部存储设备可写，且可读）；false, 外部存储设备没有就绪
	 */
	public static boolean checkExternalStorage() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts as ready, so a read-only mount returns false. Calling equals
		// on the constant means a null state also returns false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}
}
