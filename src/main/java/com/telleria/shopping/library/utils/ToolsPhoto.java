/*
 * Starts gallery, camera and crop activities from an Activity or a Fragment, with the same request
 * codes either way, so one onActivityResult can dispatch on them. The camera writes to a fresh
 * file under the header cache directory. Its path is returned for the caller to keep until the
 * result arrives, since the camera result is read from that file. bitmapIsLarge tells whether a
 * picture must be cropped before use.
 */
package com.telleria.shopping.library.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.telleria.shopping.Constant;
import com.telleria.shopping.activity.user.CropActivity;

import java.io.File;

/**
 * 相册/拍照/剪切. 请求码: 0 相册, 1 拍照, 2 剪切
 */
public class ToolsPhoto {

	/**
	 * Longest side in pixels; above it bitmapIsLarge reports true, e.g. 1024x600 is large and
	 * 800x800 is not.
	 */
	public static final int MAX_SIDE = 800;

	public static void selectPhoto(Activity activity) {
		activity.startActivityForResult(pickIntent(), 0);
	}

	public static void selectPhotoFragment(Fragment fragment) {
		fragment.startActivityForResult(pickIntent(), 0);
	}

	public static String takePicture(Activity activity) {
		String path = headerFilePath();
		activity.startActivityForResult(cameraIntent(path), 1);
		return path;
	}

	public static String takePictureFragment(Fragment fragment) {
		String path = headerFilePath();
		fragment.startActivityForResult(cameraIntent(path), 1);
		return path;
	}

	public static Bitmap getBitmapFromFile(String path) {
		// Decodes at full size, so large photos use full memory; a null path gives null.
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	/**
	 * @return true 图片过大, 需先剪切
	 */
	public static boolean bitmapIsLarge(Bitmap bitmap) {
		return bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) > MAX_SIDE;
	}

	/**
	 * activity builds the intent and result starts it, so request code 2 comes back to result's
	 * onActivityResult.
	 */
	public static void cropPhoto(Activity activity, Activity result, String path) {
		result.startActivityForResult(cropIntent(activity, path), 2);
	}

	public static void cropPhotoFragment(Activity activity, Fragment result, String path) {
		result.startActivityForResult(cropIntent(activity, path), 2);
	}

	private static Intent pickIntent() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	/** 头像目录下的新文件 (拍照与剪切的输出) */
	public static String headerFilePath() {
		File dir = new File(Constant.CACHE_DIR_PATH_HEADER);
		dir.mkdirs();
		// A millisecond timestamp name keeps successive captures from overwriting each other.
		// mkdirs makes sure the directory exists before the camera writes.
		return new File(dir, System.currentTimeMillis() + ".jpg").getPath();
	}

	private static Intent cameraIntent(String path) {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
	}

	private static Intent cropIntent(Activity activity, String path) {
		return new Intent(activity, CropActivity.class).putExtra("path", path);
	}
}
