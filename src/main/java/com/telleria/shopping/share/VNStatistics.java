/*
 * Records screen-time and event statistics into StatisticsDatabase. onResume or onPageStart stamps
 * a start time, and onPause or onPageEnd stamps an end time. A background thread then saves a
 * record with the user, the device and the screen codes from ActivityFromFlagInt, and onEvent
 * saves a click record the same way. One pair of static timestamps is shared by every activity and
 * fragment, so the latest start call of either kind supplies the start of the next saved record.
 */
package com.telleria.shopping.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.telleria.shopping.database.StatisticsDatabase;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.utils.ToolsJson;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.model.EventModel;
import com.telleria.shopping.model.VNStatisticsModel;

public class VNStatistics {
	private static long startTime = 0;
	private static long endTime = 0;

	public static void update(Context cxt) {
	}

	public static void onResume(Context cxt) {
		startTime = System.currentTimeMillis();
	}

	public static void onPause(Context cxt) {
		endTime = System.currentTimeMillis();
		int parentMark = ActivityFromFlagInt.activityFromInt(cxt);
		// An activity record has childMark 0; for example, pausing a HomeActivity saves parent 1,
		// child 0.
		onStatistics(cxt, parentMark, 0);

	}

	public static void onPageStart(Context cxt, FragmentSupport fragment) {
		startTime = System.currentTimeMillis();
	}

	public static void onPageEnd(Context cxt, FragmentSupport fragment) {
		endTime = System.currentTimeMillis();
		int childMark = ActivityFromFlagInt.fragmentFromInt(fragment);
		int parentMark = ActivityFromFlagInt.activityFromInt(cxt);
		onStatistics(cxt, parentMark, childMark);
	}
	
	public static void senderStrategy() {
	}

	public static void onEvent(final Context context, final int eventId,
			final EventModel map) {
		new Thread() {
			@Override
			public void run() {
				event(context, eventId, map);
			}
		}.start();
	}
	
	/**
	 * Runs on the thread started by onEvent. The record gets status 2, the event id as childMark
	 * and the current time as start, and no end time is set; the map, when given, is stored as
	 * JSON in the message. A decode failure throws ChannelProgramException, which nothing here
	 * catches, so it ends that thread and no record is saved.
	 */
	private static void event(final Context context, final int eventId,
			final EventModel map){
		String userId;
		String device;
		VNStatisticsModel mClickEventModel = new VNStatisticsModel();
		StatisticsDatabase mStatisticsDatabase = null;
		SharedPreferences mSharedPreferences = context.getSharedPreferences("sharedset", Context.MODE_PRIVATE);
		userId = mSharedPreferences.getString("userUId", null);
		// An empty or missing stored id skips decoding and is saved as is.
		if (!ToolsKit.isEmpty(userId)) {
			try {
				userId = ToolsSecret.decode(userId);
			} catch (Exception e) {
				throw new ChannelProgramException(context, e);
			}
		}
		int parentMark = ActivityFromFlagInt.activityFromInt(context);
		device = ToolsKit.getDeviceInfo(context);
		mStatisticsDatabase = new StatisticsDatabase(context);
		mClickEventModel.setParentMark(parentMark);
		mClickEventModel.setChildMark(eventId);
		mClickEventModel.setUserId(userId);
		mClickEventModel.setDeviceId(device);
		mClickEventModel.setStatus(2);
		long time=System.currentTimeMillis();
		mClickEventModel.setStartTime(time+"");
		mClickEventModel.setDeviceId(device);
		if (map != null)
			mClickEventModel.setMessage(ToolsJson.toJson(map));
		mStatisticsDatabase.save(mClickEventModel);
	}

	/**
	 * The timestamps are read when this is called, before the thread starts, so a later start
	 * call does not change the saved start time.
	 */
	public static void onStatistics(final Context cxt, final int parentMark,
			final int childMark) {
		final long start = startTime;
		final long end = endTime;
		new Thread() {
			@Override
			public void run() {
				statistics(cxt, parentMark, childMark, start, end);
			}
		}.start();
	}
	
	private static void statistics(final Context cxt, final int parentMark,
			final int childMark, final long start, final long end){
		// Every exception, including the ChannelProgramException thrown for an id that fails to
		// decode, is caught and dropped, so a failure here saves no record and leaves the caller
		// unaffected.
		try {
			String userId;
			String device;
			StatisticsDatabase mStatisticsDatabase = null;
			if (cxt == null)return;
			SharedPreferences mSharedPreferences = cxt.getSharedPreferences("sharedset", Context.MODE_PRIVATE);
			userId = mSharedPreferences.getString("userUId", null);
			if (!ToolsKit.isEmpty(userId)) {
				try {
					userId = ToolsSecret.decode(userId);
				} catch (Exception e) {
					throw new ChannelProgramException(cxt, e);
				}
			}
			mStatisticsDatabase = new StatisticsDatabase(cxt);
			device = ToolsKit.getDeviceInfo(cxt);
			VNStatisticsModel mStatisticsModel = new VNStatisticsModel();
			mStatisticsModel.setStartTime(start + "");
			mStatisticsModel.setEndTime(end + "");
			mStatisticsModel.setUserId(userId);
			mStatisticsModel.setDeviceId(device);
			mStatisticsModel.setParentMark(parentMark);
			mStatisticsModel.setChildMark(childMark);
			mStatisticsDatabase.save(mStatisticsModel);
		} catch (Exception e) {
		}
	}
}
