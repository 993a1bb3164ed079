/*
 * Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members the app calls.
 */
package com.lidroid.xutils.db.sqlite;

/** SELECT * of one entity's table with an optional where, ORDER BY and LIMIT. */
public class Selector {

    private final Class<?> entityType;
    private final WhereBuilder where = new WhereBuilder();
    private String orderBy;
    private int limit;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        return and(columnName, op, value);
    }

    public Selector and(String columnName, String op, Object value) {
        where.and(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy = '"' + columnName + '"' + (desc ? " DESC" : "");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String[] getArgs() {
        return where.getArgs();
    }

    /**
     * The caller supplies the table name, where xUtils's Selector takes it from the entity class.
     */
    public String toSql(String tableName) {
        String w = where.toString();
        return "SELECT * FROM \"" + tableName + '"' + (w.length() > 0 ? " WHERE " + w : "")
                + (orderBy != null ? " ORDER BY " + orderBy : "") + (limit > 0 ? " LIMIT " + limit : "");
    }
}
