/*
 * Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members the app calls.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small ORM on SQLiteDatabase. A table per entity class: @Table name (or the class name with '_'
 * for '.'), a column per non-static, non-@Transient field of a stored type up the class chain
 * (@Column name or the field name), the key is @Id or a field "id"/"_id" (int/long keys autoincrement,
 * 0 = unset), a @Foreign field stores the referenced entity's column and is loaded eagerly; dates are
 * epoch ms. Every method holds this object's lock; with configAllowTransaction(true) each write is one
 * transaction.
 */
public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private interface Work<R> {
        R run() throws Exception;
    }

    private static final class Meta {
        String table;
        String idCol;
        Field id;
        boolean autoId;
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();

        Field field(String column) {
            return column.equals(idCol) ? id : columns.get(column);
        }
    }

    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
    private static final Map<Class<?>, Meta> METAS = new HashMap<Class<?>, Meta>();
    private static final List<Class<?>> INTEGER_TYPES = Arrays.<Class<?>>asList(int.class, Integer.class,
            long.class, Long.class, short.class, Short.class, byte.class, Byte.class, boolean.class,
            Boolean.class, Date.class, java.sql.Date.class);
    private static final List<Class<?>> REAL_TYPES = Arrays.<Class<?>>asList(float.class, Float.class, double.class,
            Double.class);

    private final String dbName;
    private final SQLiteDatabase db;
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(String dbName, SQLiteDatabase db) {
        this.dbName = dbName;
        this.db = db;
    }

    /** One instance per db name, the file dbDir/dbName; a stored version other than 0 and dbVersion is upgraded. */
    public static synchronized DbUtils create(Context context, String dbDir, String dbName, int dbVersion,
            DbUpgradeListener listener) {
        DbUtils d = INSTANCES.get(dbName);
        if (d != null && d.db.isOpen()) return d;
        File dir = new File(dbDir);
        dir.mkdirs();
        d = new DbUtils(dbName, SQLiteDatabase.openOrCreateDatabase(new File(dir, dbName), null));
        INSTANCES.put(dbName, d);
        int old = d.db.getVersion();
        // In this stub, when the stored version differs and no listener is given, the old tables
        // are kept and only the version number changes. xUtils drops every table in that case
        // before setting the new version.
        if (old != dbVersion) {
            if (old != 0 && listener != null) listener.onUpgrade(d, old, dbVersion);
            d.db.setVersion(dbVersion);
        }
        return d;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** null when the table does not exist yet. */
    public <T> List<T> findAll(final Selector selector) throws DbException {
        return run(false, () -> query(selector));
    }

    /** DbModelSelector names no columns here, so nothing is selected. */
    public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
        // Any selector gives an empty list here, whereas xUtils runs the SELECT and returns one
        // DbModel per row.
        return new ArrayList<DbModel>();
    }

    public long count(final Class<?> entityType) throws DbException {
        return run(false, () -> {
            Meta m = meta(entityType);
            return exists(m) ? DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM \"" + m.table + '"', null) : 0L;
        });
    }

    public <T> T findById(final Class<T> entityType, final Object idValue) throws DbException {
        return run(false, () -> {
            List<T> list = query(Selector.from(entityType).where(idCol(meta(entityType)), "=", idValue).limit(1));
            return list == null || list.isEmpty() ? null : list.get(0);
        });
    }

    /** UPDATE the named columns (all when none are named) with the entity's values WHERE where. */
    public void update(final Object entity, final WhereBuilder where, final String... updateColumnNames)
            throws DbException {
        run(true, () -> {
            Meta m = meta(entity.getClass());
            if (!exists(m)) return null;
            Map<String, Object> values = values(entity, m, false, updateColumnNames);
            StringBuilder sql = new StringBuilder("UPDATE \"").append(m.table).append("\" SET ");
            for (String col : values.keySet()) sql.append('"').append(col).append("\"=?,");
            sql.setLength(sql.length() - 1);
            List<Object> args = new ArrayList<Object>(values.values());
            if (where != null && where.toString().length() > 0) {
                sql.append(" WHERE ").append(where);
                args.addAll(Arrays.asList(where.getArgs()));
            }
            exec(sql.toString(), args.toArray(), false);
            return null;
        });
    }

    public void update(Object entity, String... updateColumnNames) throws DbException {
        Meta m = meta(entity.getClass());
        update(entity, WhereBuilder.b(idCol(m), "=", idValue(entity, m)), updateColumnNames);
    }

    public void deleteAll(final List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        run(true, () -> {
            for (Object e : entities) delete0(e);
            return null;
        });
    }

    public void delete(final Object entity) throws DbException {
        run(true, () -> delete0(entity));
    }

    public void deleteAll(final Class<?> entityType) throws DbException {
        run(true, () -> {
            Meta m = meta(entityType);
            if (exists(m)) exec("DELETE FROM \"" + m.table + '"', new Object[0], false);
            return null;
        });
    }

    public void saveBindingIdAll(final List<?> entities) throws DbException {
        run(true, () -> {
            for (Object e : entities) saveBindingId0(e);
            return null;
        });
    }

    /** INSERT, then write the new id into the entity's autoincrement key. */
    public boolean saveBindingId(final Object entity) throws DbException {
        return run(true, () -> saveBindingId0(entity));
    }

    /** INSERT; the new id is not written back. */
    public void save(final Object entity) throws DbException {
        run(true, () -> insert(entity, "INSERT"));
    }

    public void saveAll(final List<?> entities) throws DbException {
        run(true, () -> {
            for (Object e : entities) insert(e, "INSERT");
            return null;
        });
    }

    public void saveOrUpdate(final Object entity) throws DbException {
        run(true, () -> saveOrUpdate0(entity));
    }

    public void saveOrUpdateAll(final List<?> entities) throws DbException {
        run(true, () -> {
            for (Object e : entities) saveOrUpdate0(e);
            return null;
        });
    }

    public void close() {
        synchronized (DbUtils.class) {
            if (INSTANCES.get(dbName) == this) INSTANCES.remove(dbName);
        }
        synchronized (this) {
            db.close();
        }
    }

    public void dropTable(final Class<?> entityType) throws DbException {
        run(true, () -> exec("DROP TABLE IF EXISTS \"" + meta(entityType).table + '"', new Object[0], false));
    }

    public void createTableIfNotExist(final Class<?> entityType) throws DbException {
        run(true, () -> createTable(meta(entityType)));
    }

    private synchronized <R> R run(boolean write, Work<R> work) throws DbException {
        boolean tx = write && allowTransaction;
        if (tx) db.beginTransaction();
        try {
            R r = work.run();
            if (tx) db.setTransactionSuccessful();
            return r;
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (tx) db.endTransaction();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector) throws Exception {
        Meta m = meta(selector.getEntityType());
        if (!exists(m)) return null;
        String sql = selector.toSql(m.table);
        if (debug) Log.d("DbUtils", sql);
        List<T> list = new ArrayList<T>();
        Cursor c = db.rawQuery(sql, selector.getArgs());
        try {
            while (c.moveToNext()) list.add((T) toEntity(c, selector.getEntityType(), m));
        } finally {
            c.close();
        }
        return list;
    }

    private Object toEntity(Cursor c, Class<?> type, Meta m) throws Exception {
        Constructor<?> k = type.getDeclaredConstructor();
        k.setAccessible(true);
        Object entity = k.newInstance();
        for (int i = 0; i < c.getColumnCount(); i++) {
            String col = c.getColumnName(i);
            Field f = m.field(col);
            if (f == null) continue;
            Foreign fk = f.getAnnotation(Foreign.class);
            if (fk != null) {
                Object key = fromDb(c, i, meta(f.getType()).field(fk.foreign()).getType());
                List<Object> ref = key == null ? null : query(Selector.from(f.getType()).where(fk.foreign(), "=", key).limit(1));
                f.set(entity, ref == null || ref.isEmpty() ? null : ref.get(0));
            } else {
                Object v = fromDb(c, i, f.getType());
                if (v != null || !f.getType().isPrimitive()) f.set(entity, v);
            }
        }
        return entity;
    }

    private static Object fromDb(Cursor c, int i, Class<?> k) {
        if (c.isNull(i)) return null;
        if (k == String.class) return c.getString(i);
        if (k == int.class || k == Integer.class) return c.getInt(i);
        if (k == long.class || k == Long.class) return c.getLong(i);
        if (k == float.class || k == Float.class) return c.getFloat(i);
        if (k == double.class || k == Double.class) return c.getDouble(i);
        if (k == short.class || k == Short.class) return c.getShort(i);
        if (k == byte.class || k == Byte.class) return (byte) c.getInt(i);
        if (k == boolean.class || k == Boolean.class) return c.getInt(i) != 0;
        if (k == Date.class) return new Date(c.getLong(i));
        if (k == java.sql.Date.class) return new java.sql.Date(c.getLong(i));
        return c.getBlob(i);
    }

    private Object delete0(Object entity) throws Exception {
        Meta m = meta(entity.getClass());
        if (exists(m)) {
            exec("DELETE FROM \"" + m.table + "\" WHERE \"" + idCol(m) + "\"=?", new Object[] { idValue(entity, m) }, false);
        }
        return null;
    }

    private boolean saveBindingId0(Object entity) throws Exception {
        Meta m = meta(entity.getClass());
        long rowId = insert(entity, "INSERT");
        if (rowId == -1) return false;
        if (m.autoId) {
            Class<?> k = m.id.getType();
            m.id.set(entity, k == int.class || k == Integer.class ? (Object) (int) rowId : (Object) rowId);
        }
        return true;
    }

    private Object saveOrUpdate0(Object entity) throws Exception {
        Meta m = meta(entity.getClass());
        if (!m.autoId) {
            insert(entity, "INSERT OR REPLACE");
        } else if (isUnset(m, m.id.get(entity))) {
            saveBindingId0(entity);
        } else {
            createTable(m);
            Map<String, Object> values = values(entity, m, false);
            StringBuilder sql = new StringBuilder("UPDATE \"").append(m.table).append("\" SET ");
            for (String col : values.keySet()) sql.append('"').append(col).append("\"=?,");
            sql.setLength(sql.length() - 1);
            sql.append(" WHERE \"").append(m.idCol).append("\"=?");
            List<Object> args = new ArrayList<Object>(values.values());
            args.add(m.id.get(entity));
            exec(sql.toString(), args.toArray(), false);
        }
        return null;
    }

    /** Inserts every column; an autoincrement key is left to SQLite. */
    private long insert(Object entity, String verb) throws Exception {
        Meta m = meta(entity.getClass());
        createTable(m);
        Map<String, Object> values = values(entity, m, !m.autoId);
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (String col : values.keySet()) {
            cols.append(cols.length() > 0 ? ",\"" : "\"").append(col).append('"');
            marks.append(marks.length() > 0 ? ",?" : "?");
        }
        return exec(verb + " INTO \"" + m.table + "\" (" + cols + ") VALUES (" + marks + ")",
                values.values().toArray(), true);
    }

    /** Column name to stored value; only the named columns when names are given. */
    private Map<String, Object> values(Object entity, Meta m, boolean withId, String... names) throws Exception {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        if (withId && m.id != null) values.put(m.idCol, toDb(m.id.get(entity)));
        List<String> wanted = Arrays.asList(names);
        for (Map.Entry<String, Field> e : m.columns.entrySet()) {
            if (!wanted.isEmpty() && !wanted.contains(e.getKey())) continue;
            Field f = e.getValue();
            Foreign fk = f.getAnnotation(Foreign.class);
            values.put(e.getKey(), fk == null ? toDb(f.get(entity)) : foreignValue(f.get(entity), fk.foreign()));
        }
        return values;
    }

    /** The referenced entity's column value; an entity with no id yet is saved first (cascade insert). */
    private Object foreignValue(Object ref, String column) throws Exception {
        if (ref == null) return null;
        Meta fm = meta(ref.getClass());
        Field f = fm.field(column);
        Object v = f.get(ref);
        if (v == null || (f == fm.id && isUnset(fm, v))) {
            saveOrUpdate0(ref);
            v = f.get(ref);
        }
        return toDb(v);
    }

    private Object createTable(Meta m) throws Exception {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(m.table).append("\" (");
        if (m.id != null) {
            sql.append('"').append(m.idCol).append("\" ").append(sqlType(m.id.getType()))
                    .append(m.autoId ? " PRIMARY KEY AUTOINCREMENT," : " PRIMARY KEY,");
        }
        for (Map.Entry<String, Field> e : m.columns.entrySet()) {
            Field f = e.getValue();
            Foreign fk = f.getAnnotation(Foreign.class);
            Class<?> k = fk == null ? f.getType() : meta(f.getType()).field(fk.foreign()).getType();
            sql.append('"').append(e.getKey()).append("\" ").append(sqlType(k)).append(',');
        }
        sql.setCharAt(sql.length() - 1, ')');
        exec(sql.toString(), new Object[0], false);
        return null;
    }

    private boolean exists(Meta m) {
        return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[] { m.table }) > 0;
    }

    private long exec(String sql, Object[] args, boolean insert) {
        if (debug) Log.d("DbUtils", sql);
        SQLiteStatement st = db.compileStatement(sql);
        try {
            for (int i = 0; i < args.length; i++) DatabaseUtils.bindObjectToProgram(st, i + 1, args[i]);
            if (insert) return st.executeInsert();
            st.executeUpdateDelete();
            return 0;
        } finally {
            st.close();
        }
    }

    private static Object toDb(Object value) {
        return value instanceof Date ? (Object) ((Date) value).getTime() : value;
    }

    private static boolean isUnset(Meta m, Object idValue) {
        return idValue == null || (m.autoId && ((Number) idValue).longValue() == 0);
    }

    private static String idCol(Meta m) throws DbException {
        if (m.id == null) throw new DbException("no id column in " + m.table);
        return m.idCol;
    }

    private static Object idValue(Object entity, Meta m) throws DbException {
        try {
            Object v = m.id == null ? null : m.id.get(entity);
            if (isUnset(m, v)) throw new DbException("the id of this " + m.table + " entity is not set");
            return v;
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** null for a type that is not stored. */
    private static String sqlType(Class<?> k) {
        // char and Character get no type here, so newMeta skips such fields and they are never
        // stored; xUtils has a column converter for char.
        return REAL_TYPES.contains(k) ? "REAL" : INTEGER_TYPES.contains(k) ? "INTEGER"
                : k == String.class ? "TEXT" : k == byte[].class ? "BLOB" : null;
    }

    private static Meta meta(Class<?> type) {
        synchronized (METAS) {
            Meta m = METAS.get(type);
            if (m == null) METAS.put(type, m = newMeta(type));
            return m;
        }
    }

    private static Meta newMeta(Class<?> type) {
        Meta m = new Meta();
        Table t = type.getAnnotation(Table.class);
        m.table = t != null && t.name().length() > 0 ? t.name() : type.getName().replace('.', '_');
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Class<?> k = f.getType();
                Foreign fk = f.getAnnotation(Foreign.class);
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.isAnnotationPresent(Transient.class)
                        || (fk == null && sqlType(k) == null)) {
                    continue;
                }
                Id id = f.getAnnotation(Id.class);
                Column col = f.getAnnotation(Column.class);
                String name = id != null && id.column().length() > 0 ? id.column()
                        : fk != null && fk.column().length() > 0 ? fk.column()
                        : col != null && col.column().length() > 0 ? col.column() : f.getName();
                if (m.columns.containsKey(name)) continue;
                f.setAccessible(true);
                m.columns.put(name, f);
                if (id != null && m.idCol == null) m.idCol = name;
            }
        }
        if (m.idCol == null) m.idCol = m.columns.containsKey("id") ? "id" : m.columns.containsKey("_id") ? "_id" : null;
        if (m.idCol != null) {
            m.id = m.columns.remove(m.idCol);
            Class<?> k = m.id.getType();
            m.autoId = k == int.class || k == Integer.class || k == long.class || k == Long.class;
        }
        return m;
    }
}
