package com.telleria.shopping.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.utils.ToolsPhoto;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 剪切: 取图片("path")居中的正方形, 缩到最多 ToolsPhoto.MAX_SIDE 像素, 存入头像目录, 以"path"返回
 */
public class CropActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		Bitmap cropped = Bitmap.createScaledBitmap(square, Math.min(side, ToolsPhoto.MAX_SIDE), Math.min(side, ToolsPhoto.MAX_SIDE), true);
		File out = new File(ToolsPhoto.headerFilePath());
		try (FileOutputStream stream = new FileOutputStream(out)) {
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		} catch (Exception e) {
			throw new ChannelProgramException(this, e);
		}
		setResult(RESULT_OK, new Intent().putExtra("path", out.getPath()));
		finish();
	}
}
