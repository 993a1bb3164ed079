/*
 * File helpers that check external storage, create directories, clear a directory, and measure and
 * format sizes. Both recursive methods treat a null listFiles result as a plain file or an
 * unreadable directory.
 */
package com.telleria.shopping.library.utils;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 文件工具
 */
public class ToolsFile {

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void createDirFile(String dir) {
		new File(dir).mkdirs();
	}

	/**
	 * 删除目录下的全部内容, 保留目录本身
	 */
	public static void delAllFile(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		// A subdirectory is emptied first because File.delete fails on a non-empty directory.
		for (File file : files) {
			if (file.isDirectory()) {
				delAllFile(file.getPath());
			}
			file.delete();
		}
	}

	public static long getFileSize(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File child : files) {
			size += getFileSize(child);
		}
		return size;
	}

	/**
	 * Below 1024 the size is shown in bytes, below 1024 * 1024 in KB with two decimals, otherwise
	 * in MB, e.g. 1536 gives 1.50KB.
	 */
	public static String formetFileSize(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format(Locale.CHINA, "%.2fKB", size / 1024f);
		}
		return String.format(Locale.CHINA, "%.2fMB", size / 1024f / 1024f);
	}
}
