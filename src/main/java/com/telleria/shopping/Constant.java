package com.telleria.shopping;

import android.os.Environment;

/**
 * 全局常量
 */
public class Constant {

	private static final String ROOT_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/telleria";

	/** 图片缓存目录 */
	public static String CACHE_DIR_PATH = ROOT_DIR_PATH + "/cache";

	/** 头像缓存目录 */
	public static String CACHE_DIR_PATH_HEADER = ROOT_DIR_PATH + "/header";

	/** 日志目录 */
	public static String LOG_DIR_PATH = ROOT_DIR_PATH + "/log";

	/** 数据库目录 */
	public static String DB_DIR_PATH = ROOT_DIR_PATH + "/db";

	/** 统计服务的按键 extra: 101 Home 键, 104 返回退出 */
	public static String SYSTEM_HOME_KEY = "system_home_key";
}
