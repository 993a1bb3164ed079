/*
 * Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members the app calls.
 */
package com.lidroid.xutils.util;

public class LogUtils {

    public static boolean allowE = true;
}
