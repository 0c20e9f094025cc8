package com.huawei.softclient.common.audioplayer.utils;

import java.util.Random;

/**
 * 随机工具类
 */
public class RandomUtils 
{

	/**
	 * 获得指定范围内的随机数
	 * @param maxExclusive 上限(不包含)
	 * @return 0到maxExclusive-1之间的随机数
	 */
	public static int getRandom(int maxExclusive)
	{
		Random random = new Random();
		// Random.nextInt throws IllegalArgumentException when maxExclusive is zero or negative.
		return random.nextInt(maxExclusive);
	}
	
}
