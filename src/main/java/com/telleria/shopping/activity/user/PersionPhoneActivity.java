/*
 * Scans MediaStore for JPEG and PNG images on a worker thread and groups their file paths by
 * parent folder name in mGruopMap. When the scan is done, it posts SCAN_OK to a main-thread
 * Handler. The handler dismisses the loading dialog and adds only the paths from a folder named
 * Camera, matched ignoring case, to the list that the grid adapter shows.
 */
package com.telleria.shopping.activity.user;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.adapter.user.PersionPhoneAdapter;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.weiget.dialog.FlippingLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PersionPhoneActivity extends ActivitySupport  {
	
	private List<String> list;
	@ViewInject(R.id.gridview)
	private GridView mGridView;
	private FlippingLoadingDialog mFlippingLoadingDialog;
	private PersionPhoneAdapter mPersionPhoneAdapter;
	/**
	 * Filled by the worker thread and read by the handler only after the SCAN_OK message, so the
	 * message orders the writes before the reads.
	 */
	private HashMap<String,List<String>> mGruopMap = new HashMap<String,List<String>>();
	private ContentResolver cr;
	private static final int SCAN_OK = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persion_phone);
		ViewUtils.inject(this);
		initWidget();
		initData();
	}
	@Override
	public void initWidget() {
		super.initWidget();
	}
	@OnItemClick(R.id.gridview)
	public void viewItemClick(AdapterView<?> parent, View view, int position){
		
	}
		
	@Override
	public void initData() {
		super.initData();
		list = new ArrayList<String>();
		String message = getResources().getString(R.string.loading);
		mFlippingLoadingDialog = new FlippingLoadingDialog(this, message);
		mFlippingLoadingDialog.show();
		// The handler is bound to the main thread's looper, so handleMessage cannot run before
		// this method returns and sets the adapter.
		new Thread(mRunnable).start();
		mPersionPhoneAdapter = new  PersionPhoneAdapter(this,list);
		mGridView.setAdapter(mPersionPhoneAdapter);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SCAN_OK: {
					mFlippingLoadingDialog.dismiss();
					Iterator<Map.Entry<String, List<String>>> iter = mGruopMap.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, List<String>> entry = iter.next();
						String key = entry.getKey();
						List<String> val = entry.getValue();
						NSLog.e(this,"key:"+key+";val:"+val);
						// Only the Camera group reaches the grid; the other folders are only
						// logged.
						if("Camera".equalsIgnoreCase(key)){
							list.addAll(val);
							mPersionPhoneAdapter.notifyDataSetChanged();
						}
					}
					break;
				}
			}
		};
	};
	
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver mContentResolver = getContentResolver();
			// Sorted by DATE_MODIFIED with no direction given, so each folder's list keeps that
			// order.
			Cursor mCursor = mContentResolver.query(mImageUri, null,
					MediaStore.Images.Media.MIME_TYPE + "=? or "
							+ MediaStore.Images.Media.MIME_TYPE + "=?",
					new String[] { "image/jpeg", "image/png" },
					MediaStore.Images.Media.DATE_MODIFIED);
			
			while (mCursor.moveToNext()) {
				String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
				// 获取改图片的父路径名
				String parentName = new File(path).getParentFile().getName();
				// The first path seen for a folder creates its list, and later paths are appended
				// to it.
				if (!mGruopMap.containsKey(parentName)) {
					NSLog.e(this, "parentName:"+parentName);
					List<String> chileList = new ArrayList<String>();
					chileList.add(path);
					mGruopMap.put(parentName, chileList);
				} else {
					mGruopMap.get(parentName).add(path);
				}
			}
			mCursor.close();
			// Sent after the cursor is closed, once every row has been grouped.
			mHandler.sendEmptyMessage(SCAN_OK);
		}
	};
}
