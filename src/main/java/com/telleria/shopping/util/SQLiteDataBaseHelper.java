/*
 * Wraps one xUtils DbUtils database, telleria.db, behind a single instance that getInstance
 * creates lazily from the application context. The constructor opens the database at version 20
 * and registers the helper itself as the upgrade listener, so onUpgrade rebuilds the same tables
 * the other methods read and write. Every query and write method forwards to DbUtils. Except
 * findAll(Selector), each one logs a DbException and rethrows it as ChannelProgramException;
 * findAll(Selector) returns an empty list instead.
 */
package com.telleria.shopping.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.telleria.shopping.Constant;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.model.VNStatisticsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：对外访问数据库提供接口
 */
public class SQLiteDataBaseHelper<T> implements DbUtils.DbUpgradeListener {

	/**
	 * Holds the one helper that getInstance hands out; nothing in this class ever clears it.
	 */
	private static SQLiteDataBaseHelper<?> mSQLiteDataBaseHelper;

	/**
	 * Kept only to build ChannelProgramException when a database call fails.
	 */
	private Context mContext;

	private DbUtils dbase;

	/**
	 * Private so instances come only from getInstance. Because the database is opened here, the
	 * first getInstance call pays that cost on its calling thread.
	 */
	private SQLiteDataBaseHelper(Context pContext) {

		mContext = pContext;
		createDBase(pContext);
	}

	/**
	 * 创建或打开数据库，可能是一个比较耗时的操作，最好不要在UI中操作，最好放在后台操作。
	 * 
	 * @param pContext
	 */
	private void createDBase(Context pContext) {

		String path = Constant.DB_DIR_PATH;
		// Version 20 is passed to the upgrade listener as newVersion when an older stored database
		// is opened, which leads to onUpgrade below.
		dbase = DbUtils.create(pContext, path, "telleria.db",
				20, this);
		// Lets DbUtils wrap its batch operations in transactions; debug mode turns on its logging.
		dbase.configAllowTransaction(true);
		dbase.configDebug(true);
	}

	/**
	 * 方法描述：获取数据库操作对象
	 * 
	 * @return
	 */
	public static SQLiteDataBaseHelper getInstance(Context pContext) {
		if (mSQLiteDataBaseHelper == null) {
			NSLog.e("--", "2==" + mSQLiteDataBaseHelper);
			// Uses the application context so the shared helper does not keep a reference to
			// whatever Activity the caller passed in.
			mSQLiteDataBaseHelper = new SQLiteDataBaseHelper<Object>(
					pContext.getApplicationContext());
		}
		NSLog.e("--", "2==" + mSQLiteDataBaseHelper);
		return mSQLiteDataBaseHelper;
	}

	/**
	 * 方法描述：指定条件查询所有的符合条件的记录，查询失败时返回空列表
	 * 
	 * （警告：输入参数 的类型 一定要和 数据库所查的表一致。）
	 * 
	 * @param selector
	 *            表结构一定要和类型一致
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> List<T> findAll(Selector selector) {
		List findAll = null;
		try {
			findAll = dbase.findAll(selector);
		} catch (DbException e) {
			NSLog.e(this, e.getMessage());
			// On failure the caller gets an empty list, which looks the same as a query that
			// matched nothing.
			findAll = new ArrayList<Object>();
		}

		// The unchecked cast checks nothing at runtime. If T does not match the selector's table,
		// a ClassCastException appears only where elements are read.
		return (List<T>) findAll;
	}

	/**
	 * 方法描述：查询对应表中的所有记录集
	 * 
	 * @param cls
	 *            表结构一定要和类型一致
	 * @return
	 */
	public <T> List<T> findAll(Class<T> cls) {
		try {
			return dbase.findAll(Selector.from(cls));
		} catch (DbException e) {
			NSLog.e(this, e.getMessage());
			// A failure here is rethrown as ChannelProgramException, which must be unchecked
			// because the method declares no throws clause.
			throw new ChannelProgramException(mContext, e);
		}

	}

	/**
	 * 方法描述：用于在不指定类型时查询所有记录
	 * 
	 * @param modelSelector
	 * @return
	 */
	public List<DbModel> findDbModelAll(DbModelSelector modelSelector) {
		try {
			return dbase.findDbModelAll(modelSelector);
		} catch (DbException e) {
			NSLog.e(this, e.getMessage());
			throw new ChannelProgramException(mContext, e);
		}

	}

	/**
	 * 方法描述：获取表的数据量。
	 * 
	 * @param cls
	 * @return
	 */
	public long count(Class<?> cls) {
		try {
			return dbase.count(cls);
		} catch (DbException e) {
			NSLog.e(this, e.getMessage());
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * 方法描述：根据表字段上的ID的值，去查询对应的行记录
	 * 
	 * @param cls
	 * @param idValue
	 *            指定注解（@ID）的字段名为ID列
	 * @return
	 */
	public <T> T findById(Class<T> cls, Object idValue) {
		try {
			return dbase.findById(cls, idValue);
		} catch (DbException e) {
			NSLog.e(this, e.getMessage());
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * 按条件更新记录的指定列
	 * 
	 * @param entity
	 * @param whereBuilder
	 * @param updateColumnNames
	 */
	public void update(Object entity, WhereBuilder whereBuilder,
			String... updateColumnNames) {

		try {
			dbase.update(entity, whereBuilder, updateColumnNames);
		} catch (DbException e) {
			NSLog.e(this, e.getMessage());
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * 更新指定表和记录
	 * 
	 * @param entity
	 * @param updateColumnNames
	 */
	public void update(Object entity, String... updateColumnNames) {

		try {
			dbase.update(entity, updateColumnNames);
		} catch (DbException e) {
			NSLog.e(this, e.getMessage());
			throw new ChannelProgramException(mContext, e);
		}

	}

	/**
	 * 删除指定的行
	 * 
	 * @param list
	 */
	public void deleteAll(List<?> list) {
		try {
			dbase.deleteAll(list);
		} catch (DbException e) {
			NSLog.e(this, e.getMessage());
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * 删除这条记录
	 * 
	 * @param entity
	 */
	public void delete(Object entity){
		try {
			dbase.delete(entity);
		} catch (DbException e) {
			NSLog.e(this, e.getMessage());
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * 根据表类删除这个表中的所有记录
	 * 
	 * @param cls
	 */
	public void deleteAll(Class<T> cls) {
		// Takes the class-level T, not a method type parameter. Because getInstance returns the
		// raw type, callers can pass any Class here.
		try {
			dbase.deleteAll(cls);
		} catch (DbException e) {
			NSLog.e(this, e.getMessage());
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * 存储对象列表，并将生成的ID（@ID）的值更新到传入的对象中。
	 * 
	 * @param list
	 */
	public void saveBindingIdAll(List<?> list) {
		try {
			dbase.saveBindingIdAll(list);
		} catch (DbException e) {
			NSLog.e(this, e.getMessage());
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * 存储对象，并将生成的ID（@ID）的值更新到传入的对象中。
	 * 
	 * @param entity
	 */
	public boolean saveBindingId(Object entity) {
		try {
			return dbase.saveBindingId(entity);
		} catch (DbException e) {
			NSLog.e(this, e.getMessage());
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * 将对象存到数据库表中
	 * 
	 * @param entity
	 */
	public void save(Object entity) {
		try {
			dbase.save(entity);
		} catch (DbException e) {
			NSLog.e(this, e.getMessage());
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * 将对象列表存到数据库中
	 * 
	 * @param list
	 */
	public void saveAll(List<?> list) {
		try {
			dbase.saveAll(list);
		} catch (DbException e) {
			NSLog.e(this, e.getMessage());
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * 保存或者更新这条记录
	 * 
	 * @param entity
	 */
	public void saveOrUpdate(Object entity) {
		try {
			dbase.saveOrUpdate(entity);
		} catch (DbException e) {
			NSLog.e(this, e.getMessage());
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * 保存或者更新这些记录
	 * 
	 * @param list
	 */
	public void saveOrUpdateAll(List<?> list) {
		try {
			dbase.saveOrUpdateAll(list);
		} catch (DbException e) {
			NSLog.e(this, e.getMessage());
			throw new ChannelProgramException(mContext, e);
		}
	}

	/**
	 * 方法描述：关闭数据库
	 */
	public void close() {
		// Closes the shared DbUtils but leaves mSQLiteDataBaseHelper set, so later getInstance
		// calls return this same helper.
		dbase.close();
	}

	@Override
	public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {

		// Any version increase, for example from 19 to 20, drops these three tables and recreates
		// them empty from the current model classes, so all their rows are lost. Tables of other
		// models are not touched.
		if (newVersion > oldVersion) {
			try {
				db.dropTable(ShopModel.class);
				db.dropTable(ShopCarModel.class);
				db.dropTable(VNStatisticsModel.class);
				db.createTableIfNotExist(ShopModel.class);
				db.createTableIfNotExist(ShopCarModel.class);
				db.createTableIfNotExist(VNStatisticsModel.class);
			} catch (DbException e) {
				throw new ChannelProgramException(mContext, e);
			}
		}
	}

}
