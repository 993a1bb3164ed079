/*
 * Stores and looks up statistics records through a shared SQLite helper, keyed by parentMark,
 * childMark, deviceId and status, with eventChildId as an optional extra key. Each findById
 * overload returns the first matching row or null. Each update variant writes the count and
 * endTime columns into the rows that match the same key set. A caller looks a record up with one
 * overload and writes it back with the update method that uses the same keys.
 */
package com.telleria.shopping.database;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.model.VNStatisticsModel;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import java.util.List;

public class StatisticsDatabase {

	/**
	 * Fetched once in the constructor from SQLiteDataBaseHelper.getInstance and cast unchecked to
	 * the VNStatisticsModel element type.
	 */
	private SQLiteDataBaseHelper<VNStatisticsModel> dbase;
	private Context mContext;

	public StatisticsDatabase(Context context) {
		mContext = context;
		dbase = (SQLiteDataBaseHelper<VNStatisticsModel>) SQLiteDataBaseHelper.getInstance(mContext);
	}

	public void save(VNStatisticsModel statistics) {
		dbase.save(statistics);
	}

	public void update(VNStatisticsModel statistics) {
		// saveOrUpdate is used rather than an update, so a record that is not stored yet is
		// inserted instead of being skipped.
		dbase.saveOrUpdate(statistics);
	}

	public void delete(VNStatisticsModel statistics) {
		dbase.delete(statistics);
	}

	public void deleteAll() {
		dbase.deleteAll(VNStatisticsModel.class);
	}

	public List<VNStatisticsModel> findAll() {
		List<VNStatisticsModel> statistics = dbase.findAll(Selector.from(VNStatisticsModel.class));
		return statistics;
	}

	/**
	 * This lookup ignores eventChildId, so rows that differ only in eventChildId all match and the
	 * first one the query returns is taken. Null means no row matched.
	 */
	public VNStatisticsModel findById(int parentMark, int childMark,
			String deviceId, int status) {
		List<VNStatisticsModel> statistics = dbase.findAll(Selector.from(
				VNStatisticsModel.class).where("parentMark", "=", parentMark)
				.and("childMark", "=", childMark).and("deviceId", "=", deviceId)
				.and("status", "=", status));
		VNStatisticsModel statisticsModel = null;
		if (!ToolsKit.isEmpty(statistics)) {
			statisticsModel = statistics.get(0);
		}
		return statisticsModel;
	}

	/**
	 * Same lookup narrowed by eventChildId. It pairs with updateEventOrDate, which filters on the
	 * same five columns.
	 */
	public VNStatisticsModel findById(int parentMark, int childMark,
			int eventChildId, String deviceId, int status) {
		List<VNStatisticsModel> statistics = dbase.findAll(Selector.from(
				VNStatisticsModel.class).where("parentMark", "=", parentMark)
				.and("childMark", "=", childMark).and("deviceId", "=", deviceId)
				.and("status", "=", status)
				.and("eventChildId", "=", eventChildId));
		VNStatisticsModel statisticsModel = null;
		if (!ToolsKit.isEmpty(statistics)) {
			statisticsModel = statistics.get(0);
		}
		return statisticsModel;
	}

	public void updateOrDate(VNStatisticsModel statisticsModel) {
		// Only count and endTime are named as columns to write, into every row matching the
		// model's deviceId, parentMark, childMark and status. These are the same keys as the
		// four-argument findById, and the model's other fields are left unwritten.
		dbase.update(
				statisticsModel,
				WhereBuilder.b("deviceId", "=", statisticsModel.getDeviceId())
						.and("parentMark", "=", statisticsModel.getParentMark())
						.and("childMark", "=", statisticsModel.getChildMark())
						.and("status", "=", statisticsModel.getStatus()),
				"count", "endTime");
	}

	public void updateEventOrDate(VNStatisticsModel statisticsModel) {
		// Also matches eventChildId, so rows that share the other keys but have eventChildId 1 and
		// 2 keep separate counts. Only the row whose eventChildId equals the model's is changed.
		dbase.update(
				statisticsModel,
				WhereBuilder.b("deviceId", "=", statisticsModel.getDeviceId())
						.and("parentMark", "=", statisticsModel.getParentMark())
						.and("childMark", "=", statisticsModel.getChildMark())
						.and("status", "=", statisticsModel.getStatus())
						.and("eventChildId", "=", statisticsModel.getEventChildId()),
				"count", "endTime");
	}

}
