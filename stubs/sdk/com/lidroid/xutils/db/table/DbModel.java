/*
 * Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members the app calls.
 */
package com.lidroid.xutils.db.table;

/** Only named as the element type of DbUtils.findDbModelAll's result. */
public class DbModel {
}
