/*
 * An Android service that is started rather than bound, since onBind returns null. It logs how
 * often it is created and started, and logs the home-key extra of each start intent. staisticsInfo
 * saves a statistics model taken from an intent into the statistics database.
 */
package com.telleria.shopping.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telleria.shopping.Constant;
import com.telleria.shopping.database.StatisticsDatabase;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.model.VNStatisticsModel;

import java.util.Timer;

public class StatisticsService extends Service {
	int time = 0;
	private Timer mTimer;
	private long startTime;
	private long endTime;
	private int loopTime =3000;
	private final int delayTime = 10;
	/**
	 * These are instance counters, so each newly created service object counts from zero and its
	 * first log reads 1.
	 */
	int createCount = 0;
	int startCommandCount = 0;
	int temp = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startTime = System.currentTimeMillis();
		createCount += 1;
		NSLog.e(this, "service is onCreate" + createCount);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startCommandCount += 1;
		NSLog.e(this, "service is onStartCommand" + startCommandCount);
		// 系统Home键
		if (intent != null) {
			// Only the values 101 and 104 are logged, as home and back exit; any other value,
			// including the default 0, is ignored.
			int homeKey = intent.getIntExtra(Constant.SYSTEM_HOME_KEY, 0);
			if (homeKey == 101) {
				NSLog.e(this, "onStartCommand = home");
			} else if (homeKey == 104) {
				NSLog.e(this, "onStartCommand = back exit");
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 统计信息
	 */
	public void staisticsInfo(Intent intent) {
		VNStatisticsModel statistics = (VNStatisticsModel) intent
				.getSerializableExtra("STATISTICS");
		StatisticsDatabase mStatisticsDatabase = new StatisticsDatabase(this);
		mStatisticsDatabase.save(statistics);
	}
}
