/*
 * Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members the app calls.
 */
package com.lidroid.xutils.db.sqlite;

/** Only named as the parameter type of DbUtils.findDbModelAll; the app builds none. */
public class DbModelSelector {
}
